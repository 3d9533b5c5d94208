/*
 * Listens to one field of a pincode row, identified by its index in pincodeWatcher.all. Typing one
 * character moves focus and lastFilled to the next field. Deleting clears this field and moves
 * both back one. onFocusChange pulls focus back to the last-filled field unless the move came from
 * requestCallingFocus, which sets focusCalled first.
 */
package dk.weldabex.android.mb1;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class OnFocusChangeRelated implements View.OnFocusChangeListener, TextWatcher,
		View.OnKeyListener {

	private int index;
	PincodeWatcher pincodeWatcher;

	public OnFocusChangeRelated(int i, PincodeWatcher pinRef) {
		index = i;
		pincodeWatcher = pinRef;
	}

	public int getI() {
		return index;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if ((v instanceof EditText) && hasFocus) {
			if (v.getId() != pincodeWatcher.all[pincodeWatcher.lastFilled].getId()) {
				// The flag is cleared only when the focused field differs from the last-filled
				// one.
				if (!pincodeWatcher.focusCalled) {
					pincodeWatcher.all[pincodeWatcher.lastFilled].requestFocus();
				} else {
					pincodeWatcher.focusCalled = false;
				}
			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void requestCallingFocus(View v) {
		pincodeWatcher.focusCalled = true;
		v.requestFocus();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only single-character insertions or deletions count, and other edits are ignored.
		if (count == 1 && before == 0) {
			addChar();
		}

		if (count == 0 && before == 1) {
			delChar();
		}

	}

	public void delChar() {
		if (getI() < pincodeWatcher.all.length + 1) {
			((EditText) pincodeWatcher.all[getI()]).setText("");
			if (getI() > 0) {
				requestCallingFocus(pincodeWatcher.all[getI() - 1]);
				pincodeWatcher.lastFilled = getI() - 1;
			}
		}
	}

	public void addChar() {
		// With four fields, index 2 sets lastFilled to 3 and focuses field 3, while index 3 does
		// nothing here.
		if (getI() < pincodeWatcher.all.length - 1) {
			Log.d(PincodeWatcher.TAG, "LstFilledStart:" + pincodeWatcher.lastFilled);
			pincodeWatcher.lastFilled = getI() + 1;
			requestCallingFocus(pincodeWatcher.all[getI() + 1]);
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (((EditText) view).getText().toString().length() == 1
				&& keyCode != KeyEvent.KEYCODE_DEL) {
			addChar();
		}

		if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
			delChar();
		}
		// Returning false leaves the key to normal handling.
		return false;
	}
}
