/*
 * Snaps a seekbar's user-dragged value to a multiple of the step size, writes it into the linked
 * text field, and moves the thumb to that value when the drag ends.
 */
package dk.weldabex.android.mb1.swipp;

import android.widget.EditText;
import android.widget.SeekBar;

class SwippOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    EditText seekBarEditText;
    int theNum = 0;
    int jumpLevel = 0;

    public SwippOnSeekBarChangeListener(EditText seekBarEditText, int jumpLevel) {
        this.seekBarEditText = seekBarEditText;
        this.jumpLevel = jumpLevel;
    }

    public void onProgressChanged(SeekBar seekBar, int num, boolean fromUser) {
        if (fromUser) {
            // Integer division snaps to a step with a 10-point margin; with a step of 50, progress
            // 12 gives (12+40)/50*50 = 50 and progress 9 gives 0.
            theNum = (num + jumpLevel - 10)/jumpLevel * jumpLevel;
            seekBarEditText.setText(theNum + "");
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Setting the progress from code reports fromUser as false, so this does not trigger a new
        // text update.
        seekBar.setProgress(theNum);
    }
}
