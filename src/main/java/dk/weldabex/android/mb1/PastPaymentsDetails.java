/*
 * Shows the detail rows of one past payment, passed in the intent as "pastPayment", and lets the
 * user mark it as matched or unmatched. onCreate sets up the optional match checkbox from the
 * "paymentMatch" extra and then asks the payment service for the details, with this activity as
 * the delegate. The details callback appends each label/value pair to the list adapter. A checkbox
 * click sends a match request with either the match or the unmatch parameter. The reply or error
 * then sets the checkbox according to which parameter was sent.
 */
package dk.weldabex.android.mb1;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;

import dk.weldabex.android.mb1.adapters.KeyValueAdapter;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.payment.MatchPaymentDelegate;
import dk.weldabex.android.mb1.dao.payment.MatchPaymentRequest;
import dk.weldabex.android.mb1.dao.payment.MobileBankPayment;
import dk.weldabex.android.mb1.dao.payment.MobileBankPaymentService;
import dk.weldabex.android.mb1.dao.payment.PaymentDetailsDelegate;
import dk.weldabex.android.mb1.dao.payment.PaymentDetailsLabelValue;
import dk.weldabex.android.mb1.dao.payment.PaymentDetailsRequest;

import java.util.ArrayList;
import java.util.List;

public class PastPaymentsDetails extends StandardListActivity<PaymentDetailsLabelValue, KeyValueAdapter>
		implements PaymentDetailsDelegate
{
	private static final String LOG_TAG = PastPaymentsDetails.class.getSimpleName();
	private CheckBox chkBox;
	/**
	 * Starts empty and is handed to the adapter at creation, so the list is blank until the
	 * details callback adds rows.
	 */
	private List<PaymentDetailsLabelValue> response = new ArrayList<PaymentDetailsLabelValue>();
	private String urlMatch;
	private MobileBankPayment pp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.payments_past_details);
		setTitle(R.string.payment_past_details_title);
		// A null value means matching is not offered for this payment, so the bottom area is
		// hidden and no click listener is attached.
		urlMatch = getIntent().getStringExtra("paymentMatch");
		chkBox= (CheckBox)findViewById(R.id.reconcile);
		setService(getServices().getPaymentService(this));
		// Used without a null check below, so the caller must always supply this extra.
		pp = (MobileBankPayment)getIntent().getSerializableExtra("pastPayment");
		setListAdapter(new KeyValueAdapter(this, response));
		Log.d(LOG_TAG,pp.toString());
		if (urlMatch != null)
		{	
			chkBox.setChecked(pp.getIsMatched());
			chkBox.setOnClickListener(new CheckClicked());
			
			// The checkbox appears only when both parameters are non-empty; if either is null or
			// zero-length the whole bottom area is hidden.
			boolean showMatchCheckbox = !isEmpty(pp.getParamMatch()) && !isEmpty(pp.getParamUnmatch());
			findViewById(R.id.bottom_items).setVisibility(showMatchCheckbox ? View.VISIBLE : View.GONE);
			chkBox.setVisibility(!showMatchCheckbox ? View.GONE : View.VISIBLE);
		}
		else
		{
			findViewById(R.id.bottom_items).setVisibility(View.GONE);
		}
		
		PaymentDetailsRequest rqst = new PaymentDetailsRequest();
		rqst.setUrlDetails(pp.getUrlDetail());
		// The details arrive later through onPaymentDetailsResponse or onPaymentDetailsError.
		getService().getPaymentDetails(rqst, this);
	}
	
	protected static boolean isEmpty(String param)
	{
		return param==null || param.length()==0;
	}

	@Override
	public MobileBankPaymentService getService()
	{
		return (MobileBankPaymentService)service;
	}
	
	public void setService(MobileBankPaymentService service){
		this.service = service;
	}
	

	public void onPaymentDetailsResponse(PaymentDetailsRequest request, List<PaymentDetailsLabelValue> response)
	{
		Log.d(LOG_TAG,response.toString());
		// Rows reach the screen through the adapter's add calls, followed by a single
		// notifyDataSetChanged redraw.
		this.response = response;
		for (PaymentDetailsLabelValue i: response)
		{
			getAdapter().add(i);
		}
		getAdapter().notifyDataSetChanged();
	}

	@Override
	protected void onLogout()
	{
		Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_accounts, this);
		if (i != null) {
			startActivity(i);
		}
		
		finish();
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	
	/**
	 * Acts both as the checkbox click listener and as the delegate for the match request it sends,
	 * so the reply can tell from the request which action was attempted.
	 */
	private class CheckClicked implements MatchPaymentDelegate , View.OnClickListener
	{
		public void onMatchPaymentResponse(MatchPaymentRequest request) 
		{
			// A request carrying the payment's match parameter was a mark; anything else was an
			// unmark.
			if(request.getParamMatch().equals(pp.getParamMatch()))
			{
				chkBox.setChecked(true);
				Log.d(LOG_TAG, "Payment checked");
			}
			else
			{
				chkBox.setChecked(false);
				Log.d(LOG_TAG, "Payment unchecked");
			}
			
			// RESULT_OK tells the opening screen that the match state may have changed.
			setResult(RESULT_OK);
		}
		
		public void onMatchPaymentError(MatchPaymentRequest request, MobileBankServiceException ex) 
		{
			callExceptionWindow(ex);
			
			// On failure the checkbox goes back to its state before the click: a failed mark
			// unchecks it and a failed unmark checks it.
			if(request.getParamMatch().equals(pp.getParamMatch()))
			{
				chkBox.setChecked(false);
			}
			else
			{
				chkBox.setChecked(true);
			}
			
			callExceptionWindow(ex,false);
		}

		public void onClick(View v) {
			MatchPaymentRequest mpq = new MatchPaymentRequest();
			mpq.setUrlMatch(PastPaymentsDetails.this.urlMatch);
			// The checkbox has already toggled when the click arrives, so checked means the user
			// wants to mark the payment.
			if(((CheckBox)v).isChecked())
			{
				mpq.setParamMatch(pp.getParamMatch());
				// The inherited dialog text is set to the mark or unmark message before the
				// request is sent.
				customDialogText = getResources().getString(R.string.match_mark);
			}
			else
			{
				mpq.setParamMatch(pp.getParamUnmatch());
				customDialogText = getResources().getString(R.string.match_unmark);
			}
			getService().matchPayment(mpq,this);
			
		}
		
	

	}
	@Override
	public void onPaymentDetailsError(PaymentDetailsRequest request, MobileBankServiceException ex) 
	{
		callExceptionWindow(ex);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		hideMenuLoginLogout(menu);
		hideMenuInvoice(menu);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.accounts_menu, menu);
		getMenuInflater().inflate(R.menu.logoff_menu, menu);
		return true;
	}

}
