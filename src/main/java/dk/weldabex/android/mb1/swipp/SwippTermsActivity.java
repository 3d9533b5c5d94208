/*
 * Shows the Swipp terms as HTML fetched from the server and, when started with the "approveFlow"
 * extra set to true, lets the user accept them and submit the enrollment request carried in the
 * intent. onCreate starts the terms fetch, which fills the web view when the reply arrives, and
 * ties the approve button to the checkbox. approve sends the enrollment through
 * SwippSecureService; its challenge response opens DeleteFlowActivity with request code 2.
 * onActivityResult hands that result to this activity's caller and closes, so the outcome travels
 * back to SwippVerifySMSActivity.
 */
package dk.weldabex.android.mb1.swipp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import dk.weldabex.android.mb1.DeleteFlowActivity;
import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;
import dk.weldabex.android.mb1.dao.swipp.SwippEnrollSMSRequest;
import dk.weldabex.android.mb1.dao.swipp.SwippSecureDelegate;
import dk.weldabex.android.mb1.dao.swipp.SwippSecureService;
import dk.weldabex.android.mb1.dao.swipp.SwippTermsRequest;
import dk.weldabex.android.mb1.dao.swipp.SwippTermsResponse;

public class SwippTermsActivity extends StandardActivity {

	private CheckBox cb;
	/**
	 * True only when the starting intent sets "approveFlow" to true; otherwise the screen just
	 * displays the terms and approve does nothing.
	 */
	private boolean approveFlow;
	private Button approveButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipp_terms);
		setTitle(R.string.swipp_terms);
		
		final BECGenericService<SwippTermsRequest, SwippTermsResponse> termsService = new BECGenericService<SwippTermsRequest, SwippTermsResponse>(this);
		// The request is asynchronous, so the web view stays empty until onResponse runs; on
		// failure the exception window is shown instead of any terms.
		termsService.executeGet(new SwippTermsRequest(), SwippTermsResponse.class, new BECGenericDelegate<SwippTermsRequest, SwippTermsResponse>() {
			
			@Override
			public void onResponse(SwippTermsRequest request, SwippTermsResponse response) {
				WebView webview = (WebView) findViewById(R.id.webView1);
				// The charset in the MIME type tells the WebView to decode the server's HTML as
				// UTF-8.
				webview.loadData(response.getTerms(), "text/html; charset=utf-8", null);
			}
			
			@Override
			public void onError(SwippTermsRequest request, MobileBankServiceException ex) {
				callExceptionWindow(ex);
			}
		});
		
		approveFlow = getIntent().getBooleanExtra("approveFlow", false);
		cb = (CheckBox) findViewById(R.id.checkBox1);
		approveButton = (Button) findViewById(R.id.create_transaction);
		// Outside the approve flow the button row and checkbox are hidden, leaving only the terms
		// text.
		if (!approveFlow){
			findViewById(R.id.LinearLayout2).setVisibility(View.GONE);
			cb.setVisibility(View.GONE);			
		}else{
			// The button starts disabled and then follows the checkbox state, so it can be pressed
			// only while the terms box is ticked.
			approveButton.setEnabled(false);
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			    	approveButton.setEnabled(isChecked);
			    }
			});
		}
	}
	
	/**
	 * Reopens the Swipp menu screen looked up by its menu id; if the lookup returns null, nothing
	 * is started.
	 */
	protected void onLogout() {
		// In case of logout, return to the Swipp menu activity
		Intent i = MobilbankUtils.getInstance(SwippTermsActivity.this).getActivityById(R.id.menu_swipp, SwippTermsActivity.this);
		if (i != null){
			startActivity(i);
		}
	};

	public void approve(View v) {
		if (approveFlow){
			// This is the request SwippVerifySMSActivity built with the validated SMS code and
			// proxy id.
			final SwippEnrollSMSRequest swippEnroll = (SwippEnrollSMSRequest) getIntent().getSerializableExtra("ENROLLREQUEST");
			SwippSecureService service = new SwippSecureService(this,  this);
			service.enrollSms(swippEnroll, new SwippSecureDelegate() {
				
				@Override
				public void onSecureResponse(SwippEnrollSMSRequest request, NemidChallengeResponse response) {	
					Intent i = new Intent();
					i.setClass(SwippTermsActivity.this, DeleteFlowActivity.class);
					i.putExtra("NemidChallengeResponse", response);
					i.putExtra("TRANSACTION_REQUEST", request);
					i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					// Request code 2 is the one onActivityResult forwards.
					startActivityForResult(i, 2);
				}
				
				@Override
				public void onSecureError(SwippEnrollSMSRequest request, MobileBankServiceException ex) {
					callExceptionWindow(ex);
				}
			});
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.logoff_only_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the DeleteFlowActivity result is passed on: its result code and data become this
		// activity's result and the screen finishes.
		if (requestCode == 2)
		{
			setResult(resultCode, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
