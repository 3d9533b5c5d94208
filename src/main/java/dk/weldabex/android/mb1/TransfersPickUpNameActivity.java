/*
 * Dialog for naming a standard payment. It receives an UpdateStandardPaymentRequest and,
 * optionally, StandardPaymentDetails. With details present, the checkbox is shown and the field is
 * pre-filled with the request's current name; without them, the checkbox is hidden and the field
 * is empty. OK returns the request with the typed name under result code 47, and a checked box
 * blanks the payment id first. Cancel closes without setting a result.
 */
package dk.weldabex.android.mb1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetailInterface;
import dk.weldabex.android.mb1.dao.transfer.standard.UpdateStandardPaymentRequestInterface;

public class TransfersPickUpNameActivity extends StandardActivity
{

	public static final int ACCOUNT = 47;

	private Button ok, cancel;
	private CheckBox chkBox;
	private EditText edtTxt;

	private UpdateStandardPaymentRequestInterface request;
	private StandardPaymentDetailInterface lstStdresponse;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pick_standard_name);
		Intent i = getIntent();
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
		chkBox = (CheckBox) findViewById(R.id.check_box);
		edtTxt = (EditText) findViewById(R.id.edit_text);

		lstStdresponse = (StandardPaymentDetailInterface) i.getSerializableExtra("StandardPaymentDetails");
		request = (UpdateStandardPaymentRequestInterface) i.getSerializableExtra("UpdateStandardPaymentRequest");

		// With no request extra, no button listeners are attached, so neither button does
		// anything.
		if (request != null)
		{
			if (lstStdresponse != null)
			{
				// Details present means an existing payment, so the box and its current name are
				// offered.
				chkBox.setVisibility(View.VISIBLE);
				edtTxt.setText(request.getStdpaymentName());

			}
			else
			{
				chkBox.setVisibility(View.GONE);
				edtTxt.setText("");
			}

			ok.setOnClickListener(onClick);
			cancel.setOnClickListener(onClick);
		}
	}

	private final View.OnClickListener onClick = new View.OnClickListener()
	{

		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.ok:

					Intent i = new Intent();
					if (chkBox.isChecked())
					{
						// A checked box blanks the id of the request sent back.
						request.setStdpaymentId("");
					}
					// Hides the keyboard before the dialog closes.
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					i.putExtra("UpdateStandardPaymentRequest", request);
					request.setStdpaymentName(edtTxt.getText().toString());
					setResult(ACCOUNT, i);
					finish();
					break;
				// No setResult here, so the caller gets the default result.
				case R.id.cancel:
					finish();
					break;
				default:
					break;
			}
		}
	};

}
