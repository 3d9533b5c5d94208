package dk.weldabex.android.mb1;

import android.text.method.PasswordTransformationMethod;

/**
 * Masks every character at once: unlike PasswordTransformationMethod it never shows the last
 * typed character.
 */
public class TruePasswordTransformationMethod extends PasswordTransformationMethod {

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// the superclass marks the typed character visible here
	}
}
