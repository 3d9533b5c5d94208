/*
 * Confirmation dialog that shows the first and last four characters of the subtitle and asks the
 * user to type four more characters before confirming. A text watcher enables OK only while the
 * field holds exactly four characters, and hides the keyboard when that length is reached. onClick
 * checks the length again, stores the entry for getSecret and calls the positive listener.
 * resetSecret empties the field so the dialog can be shown again.
 */
package dk.weldabex.android.mb1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class CardConfirmExtendedDialog extends Dialog implements
		android.view.View.OnClickListener {
	private String title;
	private String subTitle;
	private String accountFirstFour;
	private String accountLastFour;
	private String secret;

	public Activity c;
	public Dialog d;
	public Button yes, no;
	private android.content.DialogInterface.OnClickListener positiveButtonClickListener;
	private android.content.DialogInterface.OnClickListener negativeButtonClickListener;	

	public CardConfirmExtendedDialog(Activity a, String title, String subTitle, String checkBoxLabel) {
		super(a);
		this.c = a;
		this.title = title;
		this.subTitle = subTitle;
		this.accountFirstFour = subTitle.substring(0, 4);
		// subTitle must be non-null and at least 19 characters long, or substring throws; indexes
		// 15 to 18 are taken, which for a 19-character subtitle are its last four.
		this.accountLastFour = subTitle.substring(15, 19);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.card_dialog_extended);

		TextView titleTV = (TextView) findViewById(R.id.card_dialog_title);
		titleTV.setText(title);

		TextView subTitleTV = (TextView) findViewById(R.id.card_dialog_subtitle);
		subTitleTV.setText(subTitle);

		TextView firstFourTV = (TextView) findViewById(R.id.card_dialog_first_four);
		firstFourTV.setText(accountFirstFour);
		
		TextView lastFourTV = (TextView) findViewById(R.id.card_dialog_last_four);
		lastFourTV.setText(accountLastFour);
		
		TextView secretTV = (TextView) findViewById(R.id.card_dialog_secret_four);
		secretTV.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				TextView secretTV = (TextView) findViewById(R.id.card_dialog_secret_four);
				if (secretTV != null && secretTV.getText() != null && secretTV.getText().toString() != null) {
					Button btn = (Button) findViewById(R.id.card_dialog_btn_ok);
					// Only exactly four characters enable OK; three or five leave it disabled.
					if (secretTV.getText().toString().length() == 4) {
						btn.setEnabled(true);
						// The keyboard is hidden only when the context, input service and window
						// token are all available; the button is enabled either way.
						if (getContext() != null 
								&& getContext().getSystemService(Context.INPUT_METHOD_SERVICE) != null
								&& secretTV.getWindowToken() != null) {
							InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(secretTV.getWindowToken(), 0);
						}
					} else {
						btn.setEnabled(false);
					}
				}
			}
		});
		
		// Runs after the watcher is attached, so the field starts empty and focused with OK
		// disabled.
		resetSecret();

		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
	}

	/**
	 * Each view is null-checked, so a call before the layout exists changes nothing.
	 */
	public void resetSecret() {
		TextView secretTV = (TextView) findViewById(R.id.card_dialog_secret_four);
		if (secretTV != null) {
			secretTV.setText("");
			secretTV.requestFocus();
		}
		
		Button btn = (Button) findViewById(R.id.card_dialog_btn_ok);
		if (btn != null) {
			btn.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.card_dialog_btn_cancel) {
			negativeButtonClickListener.onClick(this,	R.id.card_dialog_btn_cancel);
		}
		if (v.getId() == R.id.card_dialog_btn_ok) {
			TextView secretTV = (TextView) findViewById(R.id.card_dialog_secret_four);
			if (secretTV != null) {
				// The length is checked again here; only a four-character entry is stored before
				// the positive listener runs, and anything else shows a toast and leaves secret
				// unchanged.
				String secret = secretTV.getText().toString();
				if (secret != null && secret.length() == 4) {
					this.secret = secret;
					positiveButtonClickListener.onClick(this, R.id.card_dialog_btn_ok);
				} else {
					Toast.makeText(super.getContext(), super.getContext().getString(R.string.card_dialog_extended_error), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Same rule as setPositiveButton: the dialog must be created first so the button can be found;
	 * returns this for chaining.
	 */
	public CardConfirmExtendedDialog setNegativeButton(CharSequence text, OnClickListener onClickListener) {
		Button btn = (Button) findViewById(R.id.card_dialog_btn_cancel);
		btn.setText(text);
		btn.setOnClickListener(this);
		negativeButtonClickListener = onClickListener;
		return this;
	}

	public CardConfirmExtendedDialog setPositiveButton(CharSequence text, OnClickListener onClickListener) {
		Button btn = (Button) findViewById(R.id.card_dialog_btn_ok);
		btn.setText(text);
		btn.setOnClickListener(this);
		positiveButtonClickListener = onClickListener;
		return this;
	}

	/**
	 * Null until OK has been accepted with four characters; after that, the last accepted entry,
	 * even if resetSecret has since cleared the field.
	 */
	public String getSecret() {
		return secret;
	}
}
