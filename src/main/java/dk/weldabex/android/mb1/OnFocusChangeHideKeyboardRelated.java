/*
 * Pincode-field listener that does the usual advance and, when typing in the last field, hides the
 * soft keyboard using the window token of the last-filled field.
 */
package dk.weldabex.android.mb1;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class OnFocusChangeHideKeyboardRelated extends OnFocusChangeRelated {

	public OnFocusChangeHideKeyboardRelated(int i, PincodeWatcher pinRef) {
		super(i, pinRef);
	}

	@Override
	public void addChar() {
		super.addChar();
		if (this.getI() == pincodeWatcher.all.length - 1) {
			hideKeyboard();
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) pincodeWatcher.ctx.getContext().getSystemService(
			Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pincodeWatcher.all[pincodeWatcher.lastFilled].getWindowToken(), 0);
	}
}
