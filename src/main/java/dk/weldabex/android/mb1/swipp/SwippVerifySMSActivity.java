/*
 * Handles the SMS-code step of Swipp enrollment, starting from the enrollment response passed in
 * the "RESPONSE" extra. approve joins the four code fields and posts them for validation, and
 * resend asks for a new SMS; each reply goes through setupViewToResponse, which stores it and
 * enables or disables the inputs. The stored response supplies the proxy id sent with every later
 * request, so it always reflects the latest server reply. A validated code opens
 * SwippTermsActivity for a result, which is then passed to this activity's own caller.
 */
package dk.weldabex.android.mb1.swipp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.OnFocusChangeHideKeyboardRelated;
import dk.weldabex.android.mb1.PincodeWatcher;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.swipp.SwippEnrollResponse;
import dk.weldabex.android.mb1.dao.swipp.SwippEnrollSMSRequest;
import dk.weldabex.android.mb1.dao.swipp.SwippEnrollSMSResendRequest;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * Swipp enrollment: verifies the 4-digit SMS code and continues to the terms page
 * (SwippTermsActivity) when the code is validated.
 */
public class SwippVerifySMSActivity extends StandardActivity {
	private EditText codeEditText1;
	private EditText codeEditText2;
	private EditText codeEditText3;
	private EditText codeEditText4;
	private TextView triesTextView;
	private Button next;
	/**
	 * Latest server reply; replaced on every response, and its proxy id is sent with each
	 * validation and resend.
	 */
	private SwippEnrollResponse enrollResponse;
	private TextView smsNumberTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipp_verify_sms);
		
		setTitle(getString(R.string.swipp_sms_confirmation_header));
		
		initForm();

		// Must run after initForm, since setupViewToResponse writes into the views looked up
		// there.
		Serializable response = getIntent().getSerializableExtra("RESPONSE");
		setupViewToResponse((SwippEnrollResponse) response, false);
	    try {
			PincodeWatcher.setWatchers(getWindow(), OnFocusChangeHideKeyboardRelated.class, codeEditText1, codeEditText2, codeEditText3, codeEditText4);
		} catch (Exception e1) {
			// If the watchers cannot be attached, the error text is shown and the activity
			// finishes.
			callMessageWindowAndFinish(e1.toString(), true);
			e1.printStackTrace();
		}
	
	}	
	
	private void initForm(){
		codeEditText1 = (EditText) findViewById(R.id.login_pin1);
		codeEditText2 = (EditText) findViewById(R.id.login_pin2);
		codeEditText3 = (EditText) findViewById(R.id.login_pin3);
		codeEditText4 = (EditText) findViewById(R.id.login_pin4);
		triesTextView = (TextView) findViewById(R.id.antal_logintry);
		smsNumberTextView = (TextView) findViewById(R.id.sms_number_textview);
		next = (Button) findViewById(R.id.approve_button);
		
		
	}

	public void approve(View v) {
		// The four fields are joined in order, so "1","2","3","4" gives "1234"; anything other
		// than exactly four characters, such as one empty field, shows the prompt instead of
		// calling the server.
		String code =  codeEditText1.getText().toString()+
				   codeEditText2.getText().toString()+
				   codeEditText3.getText().toString()+
				   codeEditText4.getText().toString();
		if (code != null && code.length()==4){

			final SwippEnrollSMSRequest request = new SwippEnrollSMSRequest();
			request.setSmsCode(code);
			request.setProxyId(enrollResponse.getProxyId());
			request.setRespondSeperateObject(true);
			BECGenericService<SwippEnrollSMSRequest, SwippEnrollResponse> validationService = new BECGenericService<SwippEnrollSMSRequest, SwippEnrollResponse>(this);
			validationService.executePost(request, SwippEnrollResponse.class, new BECGenericDelegate<SwippEnrollSMSRequest, SwippEnrollResponse>() {
				@Override
				public void onResponse(SwippEnrollSMSRequest request, SwippEnrollResponse response) {
					// A validated request, carrying the code and proxy id, goes to the terms
					// screen in approve mode, which submits it after the terms are accepted.
					if (response.isValidated())
					{
						Intent i = new Intent();
						i.setClass(SwippVerifySMSActivity.this, SwippTermsActivity.class);
						i.putExtra("ENROLLREQUEST", request);
						i.putExtra("approveFlow", true);
						startActivityForResult(i, 2);						
					}else{
						// A rejected code clears the fields and redraws the view in wrong-code
						// mode with the new tries count.
						codeEditText4.setText("");
						codeEditText3.setText("");
						codeEditText2.setText("");
						codeEditText1.setText("");
						setupViewToResponse(response, true);
					}
				}
				
				@Override
				public void onError(SwippEnrollSMSRequest request, MobileBankServiceException ex) {
					callExceptionWindow(ex);
				}
			});
			
		}else{
			callMessageWindow("Indtast 4-cifret kode, modtaget i sms");
		}		
	}

	
	/**
	 * Reopens the Swipp menu screen looked up by its menu id; if none is found, nothing is
	 * started.
	 */
	protected void onLogout() {
		// In case of logout, return to the Swipp menu activity
		Intent i = MobilbankUtils.getInstance(SwippVerifySMSActivity.this).getActivityById(R.id.menu_swipp, SwippVerifySMSActivity.this);
		if (i != null){
			startActivity(i);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.logoff_only_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever the terms screen returns is forwarded and this activity closes, ending the
		// verification step.
		setResult(resultCode, data);
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Undoes the lock that setupViewToResponse applies when tries run out, clears old digits and
	 * asks for a new SMS for the same proxy id.
	 */
	public void resend(View v) {
		next.setEnabled(true);
		codeEditText1.setEnabled(true);
		codeEditText2.setEnabled(true);
		codeEditText3.setEnabled(true);
		codeEditText4.setEnabled(true);

		codeEditText4.setText("");
		codeEditText3.setText("");
		codeEditText2.setText("");
		codeEditText1.setText("");

		
		SwippEnrollSMSResendRequest request = new SwippEnrollSMSResendRequest();
		request.setProxyId(enrollResponse.getProxyId());
		BECGenericService<SwippEnrollSMSResendRequest, SwippEnrollResponse> resendService = new BECGenericService<SwippEnrollSMSResendRequest, SwippEnrollResponse>(this);
		// Gson's TypeToken supplies the response Type that this executePost overload takes in
		// place of a Class.
		Type t = new TypeToken<SwippEnrollResponse>() {}.getType();

		resendService.executePost(request, t, new BECGenericDelegate<SwippEnrollSMSResendRequest, SwippEnrollResponse>() {

			@Override
			public void onResponse(SwippEnrollSMSResendRequest request, SwippEnrollResponse response) {
				setupViewToResponse(response, false);
			}
			
			@Override
			public void onError(SwippEnrollSMSResendRequest request, MobileBankServiceException ex) {
				callExceptionWindow(ex);
			}
		});
	}
	
	/**
	 * With wrongCode false, the approve button is enabled only if tries remain. With wrongCode
	 * true and, say, 2 tries left, only the message changes; at 0 the button and all four fields
	 * are disabled.
	 */
	private void setupViewToResponse(SwippEnrollResponse response, boolean wrongCode){
		enrollResponse = response;

		if (!wrongCode){
			if (response.getTriesRemaining()>0){
				next.setEnabled(true);
			}else{
				next.setEnabled(false);				
			}
			triesTextView.setText(getString(R.string.swipp_sms_confirmation_attemps, enrollResponse.getTriesRemaining()));			
		}else{
			if (response.getTriesRemaining()>0){
				triesTextView.setText(getString(R.string.swipp_sms_confirmation_wrongcode_attemps, enrollResponse.getTriesRemaining()));
			}else{
				triesTextView.setText(getString(R.string.swipp_sms_confirmation_wrongcode_noattemps));
				next.setEnabled(false);
				codeEditText1.setEnabled(false);
				codeEditText2.setEnabled(false);
				codeEditText3.setEnabled(false);
				codeEditText4.setEnabled(false);
			}
		}
		smsNumberTextView.setText(getText(R.string.swipp_sms_confirmation_helper) + " " + enrollResponse.getSmsNumber());
		// The resend button follows the server's isCanResendSms flag on every reply.
		if (!enrollResponse.isCanResendSms()){
			findViewById(R.id.resend_button).setEnabled(false);
		}else{
			findViewById(R.id.resend_button).setEnabled(true);

		}
		// With no tries and no resends left nothing more can be done here, so a dialog explains
		// this and its OK button closes the activity.
		if (!enrollResponse.isCanResendSms() && response.getTriesRemaining()==0)
		{
			// Call message window
			new AlertDialog.Builder(SwippVerifySMSActivity.this).setMessage(getString(R.string.swipp_sms_confirmation_nomoreattemps))
			.setPositiveButton(getText(android.R.string.ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SwippVerifySMSActivity.this.finish();
				}
			})
			.show();
		}
	}

}
