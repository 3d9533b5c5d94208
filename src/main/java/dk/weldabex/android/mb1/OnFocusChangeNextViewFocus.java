/*
 * Pincode-field listener that, after typing in the last field, moves focus to the view named as
 * the last-filled field's next-focus-down target, if that view exists.
 */
package dk.weldabex.android.mb1;

import android.view.View;

public class OnFocusChangeNextViewFocus extends OnFocusChangeRelated {

	public OnFocusChangeNextViewFocus(int i, PincodeWatcher pinRef) {
		super(i, pinRef);
	}

	@Override
	public void addChar() {
		super.addChar();
		if (this.getI() == pincodeWatcher.all.length - 1) {
			focusNext();
		}
	}

	private void focusNext() {
		View v = pincodeWatcher.ctx.findViewById(pincodeWatcher.all[pincodeWatcher.lastFilled].getNextFocusDownId());
		if (v != null) {
			v.requestFocus();
		}
	}
}
