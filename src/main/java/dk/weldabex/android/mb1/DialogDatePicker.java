package dk.weldabex.android.mb1;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The date picker dialog the forms show for their date fields; onPrepareDialog sets its date
 * through updateDate.
 */
public class DialogDatePicker extends DatePickerDialog {

	public DialogDatePicker(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
}
