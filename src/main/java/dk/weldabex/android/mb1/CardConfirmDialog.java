/*
 * Confirmation dialog with a title, subtitle, optional text and optional confirmation checkbox,
 * drawn from the card_dialog layout. When a checkbox label is given, the OK button follows the
 * checkbox state; without one the checkbox is hidden. Button texts and callbacks are set
 * afterwards through setPositiveButton and setNegativeButton. onClick forwards each tap to the
 * matching DialogInterface listener, passing the button's view id as the which value.
 */
package dk.weldabex.android.mb1;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class CardConfirmDialog extends Dialog implements
    android.view.View.OnClickListener {
	private String title;
	private String subTitle;
	private String checkBoxLabel;
	private String text;
	public Activity c;
	public Dialog d;
	public Button yes, no;
  private android.content.DialogInterface.OnClickListener positiveButtonClickListener;
  private android.content.DialogInterface.OnClickListener negativeButtonClickListener;  
  private CheckBox cb; 
  
	/**
	 * Only stores the values; views are filled in onCreate, so the button setters work only once
	 * the layout has been set.
	 */
	public CardConfirmDialog(Activity a, String title, String subTitle, String checkBoxLabel, String text) {
		super(a);
		this.c = a;
		this.title = title;
		this.subTitle = subTitle;
		this.checkBoxLabel = checkBoxLabel;
		this.text = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.card_dialog);
		
		TextView titleTV = (TextView)findViewById(R.id.card_dialog_title);
		titleTV.setText(title);
		
		TextView subTitleTV = (TextView)findViewById(R.id.card_dialog_subtitle);
		subTitleTV.setText(subTitle);
		
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		
		// A null text leaves whatever text the layout defines.
		if (text != null) {
			TextView textTV = (TextView)findViewById(R.id.card_dialog_confirm_text);
			textTV.setText(text);
		}

		cb = (CheckBox) findViewById(R.id.card_dialog_confirm);
		// The OK button's starting state is not set here; setChecked is what disables it while a
		// checkbox label exists.
		if (checkBoxLabel != null) {	
			cb.setText(checkBoxLabel);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 Button btn = (Button)findViewById(R.id.card_dialog_btn_ok);
				 btn.setEnabled(isChecked);
				}
			});
		} else {
			cb.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The listener for the tapped button must already be set, since it is called without a
		// null check.
		if (v.getId() == R.id.card_dialog_btn_cancel) {
			negativeButtonClickListener.onClick(this, R.id.card_dialog_btn_cancel);
		}
		if (v.getId() == R.id.card_dialog_btn_ok) {
			positiveButtonClickListener.onClick(this, R.id.card_dialog_btn_ok);
		}
	}

	/**
	 * Needs the dialog to be created first, because the button is looked up among its views;
	 * returns this for chaining.
	 */
	public CardConfirmDialog setNegativeButton(CharSequence text, OnClickListener onClickListener) {
	  Button btn = (Button)findViewById(R.id.card_dialog_btn_cancel);
	  btn.setText(text);
	  btn.setOnClickListener(this);
	  negativeButtonClickListener = onClickListener;
	  return this;
	}
	
	public CardConfirmDialog setPositiveButton(CharSequence text, OnClickListener onClickListener) {
		Button btn = (Button)findViewById(R.id.card_dialog_btn_ok);
		btn.setText(text);
		btn.setOnClickListener(this);
		positiveButtonClickListener = onClickListener;
		return this;
	}

	public void setChecked(boolean checked) {
		// Always unchecked
		CheckBox cb = (CheckBox) findViewById(R.id.card_dialog_confirm);
		cb.setChecked(false);
		
		// Set enabled - only false if checkbox label exist
		Button btn = (Button)findViewById(R.id.card_dialog_btn_ok);
		btn.setEnabled(checkBoxLabel == null);	
	}
	
	public boolean isChecked() {
		// Without a checkbox label the dialog counts as confirmed.
		return (checkBoxLabel == null || ((CheckBox) findViewById(R.id.card_dialog_confirm)).isChecked());
	}
}
