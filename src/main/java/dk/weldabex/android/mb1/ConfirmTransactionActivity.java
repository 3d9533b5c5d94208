/*
 * Collects a four-box PIN and a NemID key-card response so the user can approve a pending
 * transaction whose challenge arrives in the launching intent. onCreate reads that challenge,
 * shows it, and wires up PIN focus handling, masking and text watchers that decide when the
 * approve button is enabled. Pressing approve builds a ConfirmTransactionRequest from the stored
 * challenge and the typed input and passes it to the login service, with this activity as the
 * delegate. The service answers through onConfirmTransactionResponse or onConfirmTransactionError.
 * The fields ncr and transactionRequest are set in onCreate and read by these later callbacks.
 */
package dk.weldabex.android.mb1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.NewChallengeServiceException;
import dk.weldabex.android.mb1.dao.login.ConfirmTransactionDelegate;
import dk.weldabex.android.mb1.dao.login.ConfirmTransactionRequest;
import dk.weldabex.android.mb1.dao.login.ConfirmTransactionResponse;
import dk.weldabex.android.mb1.dao.login.MobileBankLoginService;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

public class ConfirmTransactionActivity extends StandardActivity implements ConfirmTransactionDelegate {

	/**
	 * Extra key under which a successful ConfirmTransactionResponse is passed to
	 * VerifyTransactionActivity.
	 */
	public static final String KEY_TRANSACTION_RESPONSE = "TRANSACTION_RESPONSE";
	private static final String LOG_TAG = ConfirmTransactionActivity.class.getSimpleName();
    private EditText loginPin1;
    private EditText loginPin2;
    private EditText loginPin3;
    private EditText loginPin4;
    public MobileBankLoginService service;

    private ScrollView scrollMain;
	private EditText key;
	private EditText value;
	private TextView nemId;

	/**
	 * Challenge from the launching intent; the approve handler and onNewChallengeError read it
	 * later.
	 */
	private NemidChallengeResponse ncr;
	private Button approveInDialog;
	/**
	 * Original request from the "TRANSACTION_REQUEST" extra; it is only read back in
	 * onNewChallengeError.
	 */
	private Serializable transactionRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NemidChallengeResponse nemidResponse = 
			(NemidChallengeResponse) getIntent().getSerializableExtra("NemidChallengeResponse");
		// Without a challenge there is nothing to answer, so the screen closes before any view is
		// inflated.
		if (nemidResponse == null) {
			/* activity called by mistake */
			finish();
			return;
		}
		/* setup transaction confirmation screen */
		setContentView(R.layout.dialog_pin_n_key);
		setTitle(getString(R.string.approve)); 
		service = getServices().getLoginService(this);

        loginPin1 = (EditText) findViewById(R.id.login_pin1);
        loginPin2= (EditText) findViewById(R.id.login_pin2);
        loginPin3 = (EditText) findViewById(R.id.login_pin3);
        loginPin4 = (EditText) findViewById(R.id.login_pin4);
        
        scrollMain = (ScrollView)findViewById(R.id.scroll_main);
        
        key = (EditText) findViewById(R.id.key);
        value = (EditText) findViewById(R.id.value);
        nemId = (TextView) findViewById(R.id.nemId);
        setNemidResponse(nemidResponse);
        
        approveInDialog = (Button) findViewById(R.id.approve_dialog);
        approveInDialog.setOnClickListener(onClick);
        
        try {
			// Installs the PIN watchers by reflection on OnFocusChangeNextViewFocus; each
			// reflective failure below shows its text in a message window and ends the activity.
			PincodeWatcher.setWatchers(
					getWindow(), 
					OnFocusChangeNextViewFocus.class, 
					loginPin1, loginPin2, loginPin3, loginPin4);
		}catch (SecurityException e) {
			callMessageWindowAndFinish(e.toString(), true);
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			callMessageWindowAndFinish(e.toString(), true);
			e.printStackTrace();
		}catch (NoSuchMethodException e) {
			callMessageWindowAndFinish(e.toString(), true);
			e.printStackTrace();
		} catch (InstantiationException e) {
			callMessageWindowAndFinish(e.toString(), true);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			callMessageWindowAndFinish(e.toString(), true);
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			callMessageWindowAndFinish(e.toString(), true);
			e.printStackTrace();
		}
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Opens the keyboard on the first PIN box so typing can start at once.
		imm.showSoftInput(loginPin1, InputMethodManager.SHOW_FORCED);
			
		
		loginPin1.setTransformationMethod(new TruePasswordTransformationMethod());
		loginPin2.setTransformationMethod(new TruePasswordTransformationMethod());
		loginPin3.setTransformationMethod(new TruePasswordTransformationMethod());
		loginPin4.setTransformationMethod(new TruePasswordTransformationMethod());
		
        TextWatcher watcher = new TextWatcher(){
        	
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

			public void afterTextChanged(Editable s) {
				// Once the typed response reaches the configured code length, the keyboard is
				// hidden and the approve button is focused and scrolled into view.
				if (s.toString().length() == (Integer)MobilbankUtils.getSettings(ConfirmTransactionActivity.this).get("kChallengeResponseCodeLength")) {
					/* change focus */
					InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(value.getWindowToken(),0);
					approveInDialog.requestFocus();
					scrollMain.fullScroll(View.FOCUS_DOWN);
				}
			}
        };
        
        ConfirmTransactionActivity outerClass = this;

        // The value box gets two watchers: the local one above moves focus, and the field watcher
        // enables the approve button; the last PIN box gets only the field watcher.
        value.addTextChangedListener(watcher);
        value.addTextChangedListener(outerClass.watcher);
        loginPin4.addTextChangedListener(outerClass.watcher);

		Bundle extras = getIntent().getExtras();
		value.setText("");
		// Kept only so it can be returned to the caller if a new challenge is needed.
		transactionRequest = extras.getSerializable("TRANSACTION_REQUEST");
	}

	protected void setNemidResponse(NemidChallengeResponse nemidResponse) {
		ncr = nemidResponse;
		String challenge = nemidResponse.getNemidChallenge();
		String keycardNo = nemidResponse.getKeycardNo();
		Log.d(LOG_TAG, "NEW CHALLENGE: " +challenge);
		key.setText(challenge);
		nemId.setText(keycardNo);
	}

	/**
	 * Inputs are cleared first in both branches; a non-null confirm URL is what counts as success.
	 */
	public void onConfirmTransactionResponse(ConfirmTransactionRequest request, ConfirmTransactionResponse response) {
		resetPinAndNemId();
		if (response != null && response.getConfirmUrl() != null) {
			Intent i = new Intent();
			i.setClass(this, VerifyTransactionActivity.class);
			i.putExtra(KEY_TRANSACTION_RESPONSE, response);
			startActivityForResult(i, 2);
			// The result is set before finish so the caller receives RESULT_OK.
			setResult(Activity.RESULT_OK);
			finish();
		}else {
			// A null response gives an empty message text.
			callMessageWindowAndFinish(response != null ? response.getMessage() : "",true);
		}
	}

	/**
	 * Joins the four boxes in order, so "1","2","3","4" gives "1234"; empty boxes add nothing.
	 */
	private String getPinCode(){
		return new StringBuilder().append(loginPin1.getText()).append(loginPin2.getText())
		.append(loginPin3.getText()).append(loginPin4.getText()).toString();
	}
	
	private final View.OnClickListener onClick = new View.OnClickListener(){

		// Only the approve button is handled; the reply arrives later through the delegate
		// callbacks of this activity.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.approve_dialog: /* approve pressed */
				ConfirmTransactionRequest ctr = new ConfirmTransactionRequest();
				ctr.setHtmlDocument(ncr.getHtmlDocument());
				ctr.setTransactionId(ncr.getTransactionId());
				ctr.setConfimrUrl(ncr.getResponseUrl());
				ctr.setNemidChallenge(ncr.getNemidChallenge());
				ctr.setNemidResponse(value.getText().toString());
				ctr.setPincode(getPinCode());
				service.confirmTransaction(ctr, ConfirmTransactionActivity.this);
				break;
			}
		}
	};

	private TextWatcher watcher = new TextWatcher(){
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

		// Enables approve only when the response has exactly 6 characters and the joined PIN has
		// exactly 4, e.g. "123456" with "1","2","3","4" enables it, while a 5-character response
		// disables it whatever the PIN.
		public void afterTextChanged(Editable s) {
			if (value.getText().length() == 6) {
				if (getPinCode().length() == 4) {
					approveInDialog.setEnabled(true);
				}else {
					approveInDialog.setEnabled(false);
				}
			}else {
				approveInDialog.setEnabled(false);
			}
		}
    };

	/**
	 * Clears the response and all PIN boxes after every service reply, success or error.
	 */
	private void resetPinAndNemId() {
		value.setText("");
		loginPin1.setText("");
		loginPin2.setText("");
		loginPin3.setText("");
		loginPin4.setText("");
		
		// The last PIN box is focused before the five delete strokes are simulated.
		loginPin4.requestFocus();
		simulateKeyStroke(KeyEvent.KEYCODE_DEL);
		simulateKeyStroke(KeyEvent.KEYCODE_DEL);
		simulateKeyStroke(KeyEvent.KEYCODE_DEL);
		simulateKeyStroke(KeyEvent.KEYCODE_DEL);
		simulateKeyStroke(KeyEvent.KEYCODE_DEL);
	}

	protected void onLogout() {
		// Goes to the accounts screen when an intent is found; the activity closes either way.
		Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_accounts, this);
		if (i != null) {
			startActivity(i);
		}
		finish();
	}
	
	public void onConfirmTransactionError(ConfirmTransactionRequest request,
			MobileBankServiceException mobileBankServiceException) {
		resetPinAndNemId();
		callExceptionWindow(mobileBankServiceException);
		// After the error window is shown, a new-challenge error also sets a result for the
		// caller.
		if (mobileBankServiceException instanceof NewChallengeServiceException) {
			onNewChallengeError();
		}
	}

	protected void onNewChallengeError() {
		Intent data = new Intent();
		data.putExtra("TRANSACTION_REQUEST", transactionRequest);
		data.putExtra("NemidChallengeResponse", ncr);
		// Returns the original request and the current challenge with RESULT_NEW_CHALLENGE; this
		// method does not finish the activity itself.
		setResult(RESULT_NEW_CHALLENGE, data);
	}
	
}
