/*
 * Shows the details of one scheduled payment and lets the user delete it. onCreate reads the
 * FuturePayment from the "futurePayment" extra and asks the payment service for its details. The
 * details callback stores the response in fpd, fills the list and shows the delete area and error
 * text. A delete click sends a request built from fpd. The service's NemID challenge then opens
 * DeleteFlowActivity with request code 2, and onActivityResult either finishes, resends the
 * request or reports the error.
 */
package dk.weldabex.android.mb1;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dk.weldabex.android.mb1.adapters.KeyValueAdapter;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;
import dk.weldabex.android.mb1.dao.payment.DeleteFuturePaymentDelegate;
import dk.weldabex.android.mb1.dao.payment.DeleteFuturePaymentRequest;
import dk.weldabex.android.mb1.dao.payment.FuturePayment;
import dk.weldabex.android.mb1.dao.payment.FuturePaymentDetailsDelegate;
import dk.weldabex.android.mb1.dao.payment.FuturePaymentDetailsRequest;
import dk.weldabex.android.mb1.dao.payment.FuturePaymentDetailsResponse;
import dk.weldabex.android.mb1.dao.payment.MobileBankPaymentService;
import dk.weldabex.android.mb1.dao.payment.PaymentDetailsLabelValue;

import java.util.ArrayList;
import java.util.List;

public class FuturePaymentsDetails extends StandardListActivity<PaymentDetailsLabelValue, KeyValueAdapter> 
	   implements FuturePaymentDetailsDelegate, DeleteFuturePaymentDelegate {
    
	private static final String LOG_TAG = FuturePaymentsDetails.class.getSimpleName();

	/**
	 * Backing list handed to the KeyValueAdapter in onCreate; detail rows are added through
	 * getAdapter() once the details response arrives.
	 */
	private final List<PaymentDetailsLabelValue> response = new ArrayList<PaymentDetailsLabelValue>();
	private Button delBtn;
	/**
	 * Payment passed in through the "futurePayment" extra; only its detail URL is used, to build
	 * the details request.
	 */
	private FuturePayment pp;
	/**
	 * Stays null until onPaymentDetailsResponse runs, so a delete click before then does nothing.
	 */
	private FuturePaymentDetailsResponse fpd;
	
	public FuturePaymentsDetails() {
	  super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  
	  setContentView(R.layout.payments_future_details);
	  delBtn = (Button) findViewById(R.id.del_payment);
	  // Must run before getService() is first called, because getService() casts the inherited
	  // service field to MobileBankPaymentService.
	  setService(getServices().getPaymentService(this));
	  
	  Intent intent = getIntent(); 
	  // Must be present, since getUrlDetail() is called on it a few lines below.
	  pp = (FuturePayment) intent.getSerializableExtra("futurePayment");
	  setListAdapter(new KeyValueAdapter(this,response));
	  delBtn.setOnClickListener(new CheckClicked());
	  FuturePaymentDetailsRequest rqst = new FuturePaymentDetailsRequest();
	  rqst.setUrlDetails(pp.getUrlDetail());
	  // Passing this as the delegate routes the result to onPaymentDetailsResponse or
	  // onPaymentDetailsError.
	  getService().getFuturePaymentDetails(rqst,this);
	  setTitle(R.string.payment_future_details_title);
	}
	
	
	
	private class CheckClicked implements View.OnClickListener
	{
	  @Override
	  public void onClick(View v)
	  {
	    // Delete uses the parameter and URL from the details response, so it needs that response
	    // first.
	    if (fpd != null)
	    {
	      DeleteFuturePaymentRequest rqst = new DeleteFuturePaymentRequest();
	      Log.d(LOG_TAG,"DelParam:"+fpd.getParamDelete());
	      Log.d(LOG_TAG,"DelUrl:"+fpd.getUrlDelete());
	      rqst.setParamDelete(fpd.getParamDelete());
	      rqst.setUrlDelete(fpd.getUrlDelete());
	      // The NemID challenge comes back through onDeleteFuturePaymentResponse and failures
	      // through onDeleteFuturePaymentError.
	      getService().deleteFuturePayment(rqst,FuturePaymentsDetails.this);
	    }
	  }
	}
	
	/**
	 * Goes to the accounts screen, or to the messages tab when the "OpstartsVarsel" extra is true,
	 * and closes this screen either way.
	 */
	protected void onLogout() {
      Intent i = null;
      if (!getIntent().getBooleanExtra("OpstartsVarsel",false))
    	i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_accounts,this);
      else
      	i = MobilbankUtils.getInstance(this).getActivityById(R.id.tab_beskeder,this);
      
      // getActivityById may give null; then the activity only finishes.
      if (i != null)
    	 startActivity(i);
    	
      finish();
  	}
	
	@Override
	public MobileBankPaymentService getService() {
		return (MobileBankPaymentService) service;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  Log.d(LOG_TAG,"onActivityResult");
	  // Request code 2 is the one used when DeleteFlowActivity is started; other request codes are
	  // ignored.
	  switch (requestCode) {
	    case 2:
	      switch (resultCode) {
	      case RESULT_OK:
	        // A completed delete is passed on to the caller as RESULT_OK and this screen closes.
	        setResult(RESULT_OK);finish();break;
	      case RESULT_NEW_CHALLENGE:
	    	Log.d(LOG_TAG,"RESULT NEW CHALLENGE");
	        // Resends the same request taken from the result intent; the new challenge then starts
	        // DeleteFlowActivity again through onDeleteFuturePaymentResponse.
	        DeleteFuturePaymentRequest rqst = (DeleteFuturePaymentRequest) data.getSerializableExtra("TRANSACTION_REQUEST");
	        getService().deleteFuturePayment(rqst,this);
	      break;
	      case RESULT_TRANSACTION_FAILED:
	        {
	          Log.d(LOG_TAG,"RESULT TRANSACTION FAILED");
	          // Reuses the rqst variable declared in the previous case, which is in scope across
	          // the switch.
	          rqst = (DeleteFuturePaymentRequest) data.getSerializableExtra("TRANSACTION_REQUEST");
	          MobileBankServiceException ex = (MobileBankServiceException) data.getSerializableExtra("TRANSACTION_EX");
	          onDeleteFuturePaymentError(rqst,ex);
	        }
	      break;
	      // Any other result code, such as RESULT_CANCELED, is passed on as RESULT_CANCELED while
	      // this screen stays open.
	      default:setResult(RESULT_CANCELED);break;
	    }
	  }
	}
	
	protected static boolean isEmpty(String param)
	{
	  return (param == null || param.length() == 0);
	}
	
	@Override
	public void onPaymentDetailsResponse(FuturePaymentDetailsRequest request, FuturePaymentDetailsResponse response) {
	  Log.d(LOG_TAG,response.toString());
      
      fpd = response;
      boolean showMatchCheckbox = false;
      // Both values must be non-empty. For example, a parameter "x" with an empty URL keeps the
      // delete area hidden.
      if (!isEmpty(fpd.getParamDelete()) && !isEmpty(fpd.getUrlDelete()))
        showMatchCheckbox = true;

      // Only ever makes the area visible; otherwise the layout's own visibility is left as it is.
      if (showMatchCheckbox)
      	  findViewById(R.id.bottom_items).setVisibility(showMatchCheckbox ? View.VISIBLE : View.GONE);
      Log.d(LOG_TAG,"DelParam:"+fpd.getParamDelete());
      Log.d(LOG_TAG,"DelUrl:"+fpd.getUrlDelete());      
      // The explanation box is shown only for non-empty error cause text and hidden otherwise.
      if (fpd.getErrorCauseTxt() != null && !"".equals(fpd.getErrorCauseTxt())) {
        TextView forklaring = (TextView) findViewById(R.id.forklaring);
        forklaring.setText(fpd.getErrorCauseTxt());
        findViewById(R.id.forklaring_kasse).setVisibility(View.VISIBLE);
      } else
        findViewById(R.id.forklaring_kasse).setVisibility(View.GONE);
      // Rows are appended, then the list is refreshed once.
      for (PaymentDetailsLabelValue i : response.getRecordDetails())
        getAdapter().add(i);
      
      getAdapter().notifyDataSetChanged();
	}
	
	@Override
	public void onPaymentDetailsError(FuturePaymentDetailsRequest request, MobileBankServiceException ex) {
	  callExceptionWindow(ex);
	}
	
	@Override
	public void onDeleteFuturePaymentResponse(DeleteFuturePaymentRequest request, NemidChallengeResponse response) {
      Intent i = new Intent();
      i.setClass(this,DeleteFlowActivity.class); 		 

      i.putExtra("NemidChallengeResponse",response);
      i.putExtra("TRANSACTION_REQUEST",request);
      // Keeps the delete flow out of the recent tasks list.
      i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
      
      Log.d(LOG_TAG,"onDeleteFuturePaymentResponse:"+response.toString());
      // The outcome returns to onActivityResult under request code 2.
      startActivityForResult(i,2);   		
    }
	
	@Override
	public void onDeleteFuturePaymentError(DeleteFuturePaymentRequest request, MobileBankServiceException ex) {
		callExceptionWindow(ex);
		Log.d(LOG_TAG,"DeleteException:"+ex.getMessage());
	}
	
	public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before the menu is shown, removing the login/logout and invoice items from the
        // inflated menus.
        hideMenuLoginLogout(menu);
    	hideMenuInvoice(menu);
	    return true;
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Both menu resources are inflated into the same menu.
		inflater.inflate(R.menu.accounts_menu,menu);
		inflater.inflate(R.menu.logoff_menu,menu);
		return true;
	}

}
