/*
 * Keeps a SeekBar in step with a numeric EditText: each edit parses the text and moves the bar,
 * and values outside 0..max are rewritten to the nearest bound.
 */
package dk.weldabex.android.mb1.swipp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;

class SwippTextWatcher implements TextWatcher {
	SeekBar seekBar;
	EditText editText;
	
	public SwippTextWatcher(SeekBar seekBar, EditText editText){
		this.seekBar = seekBar;
		this.editText = editText;
		
	}

	@Override
	public void afterTextChanged(Editable field) {
		// Empty or non-numeric text makes Float.valueOf throw; the exception is swallowed and the
		// bar keeps its position.
		try {
			Float theNum= Float.valueOf(field.toString());
			// With max 500, typing "750" sets the text to "500", which fires this watcher again
			// and moves the bar to 500; "-3" becomes "0"; "12.7" gives progress 12.
			if (theNum > seekBar.getMax()){
				editText.setText(seekBar.getMax() + "");
			}else if (theNum < 0){
				editText.setText("0");
			}else{
				seekBar.setProgress(theNum.intValue());
			}
			
		} catch (Exception e) {}
		return;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {			
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {		
	}
	
}
