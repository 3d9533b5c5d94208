/*
 * Shows a NemID challenge page for a pending transaction and hands approval to a confirmation
 * screen. onCreate takes the challenge and the transaction request from the intent, renders the
 * challenge's Base64-encoded HTML in the WebView through setNemidResponse, and records the session
 * cookie value, which onResume later compares so the flow closes once that cookie is gone or
 * changed. The approve button opens ConfirmTransactionActivity with request code 2. Its result
 * either ends this flow or, on a new-challenge result, resubmits the request to the service
 * matching its type, whose delegate callback here either loads the fresh challenge through
 * setNemidResponse or reports failure through onTransactionFailure.
 */
package dk.weldabex.android.mb1;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;

import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelBuyRequest;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelSellRequest;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelSletRequest;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelKoebGodkendDelegate;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelSalgGodkendDelegate;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelService;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelSletDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortCreateDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortCreateRequest;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortService;
import dk.weldabex.android.mb1.dao.login.MobileBankLoginService;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;
import dk.weldabex.android.mb1.dao.payment.DeleteFuturePaymentDelegate;
import dk.weldabex.android.mb1.dao.payment.DeleteFuturePaymentRequest;
import dk.weldabex.android.mb1.dao.payment.MobileBankPaymentService;
import dk.weldabex.android.mb1.dao.swipp.SwippEnrollSMSRequest;
import dk.weldabex.android.mb1.dao.transfer.CreateTransferDelegate;
import dk.weldabex.android.mb1.dao.transfer.CreateTransferRequest;
import dk.weldabex.android.mb1.dao.transfer.TransferService;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;
import org.apache.http.cookie.Cookie;

/**
 * Implements the six delegate interfaces so that one activity receives the reply for each request
 * kind that onNewChallengeError can resubmit.
 */
public class DeleteFlowActivity extends StandardActivity implements
	  	DeleteFuturePaymentDelegate, CreateTransferDelegate, IndbetalingskortCreateDelegate, 
	  	FondshandelKoebGodkendDelegate, FondshandelSalgGodkendDelegate, FondshandelSletDelegate {
	
	/**
	 * Name of the cookie looked up in the shared HTTP client's cookie store; its value ties this
	 * screen to the login session.
	 */
	private static final String SESSION_COOKIE_NAME = "BECSessionToken";
	private static final String LOG_TAG = DeleteFlowActivity.class.getSimpleName();
	/**
	 * Extra keys used both on the incoming intent and on the result intents this activity sends or
	 * receives.
	 */
	public static final String KEY_TRANSACTION_REQUEST = "TRANSACTION_REQUEST";
	public static final String KEY_TRANSACTION_EX = "TRANSACTION_EX";

	/**
	 * Session cookie value captured at the end of onCreate; it stays null when no such cookie
	 * exists, and then onResume skips the check entirely.
	 */
	private String sessionId;
	private WebView wv;
	private Button confirm;
	/**
	 * Current challenge, replaced on each new challenge and passed on to the confirmation screen
	 * when approve is pressed.
	 */
	private NemidChallengeResponse ncr;
	protected Serializable transactionRequest;
	public MobileBankLoginService service;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Close the flow when the session cookie no longer matches the one seen in onCreate
		if (sessionId != null) {
			List<Cookie> cookies;
			// Starts true so that a missing cookie, a null value or a different value all close
			// the flow; only an exact match keeps it open.
			boolean finishIt = true;
			// When the client or its cookie store is null nothing is checked and the activity
			// stays open.
			if (MobilbankUtils.getHttpClient(this) != null && MobilbankUtils.getHttpClient(this).getCookieStore() != null) {
				if ((cookies = MobilbankUtils.getHttpClient(this).getCookieStore().getCookies()) != null) {
					for (Cookie i : cookies) {
						if (i.getName() == null) continue;
						if (i.getName().equals(SESSION_COOKIE_NAME)) {
							if (i.getValue() != null && i.getValue().equals(sessionId))
								finishIt = false;
							// Stops at the first cookie with the session name, so any later cookie
							// of the same name is ignored.
							break;
						}
					}
				}
				if (finishIt) {
					finish();
				}
			}
		}
	}
	
    private final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Request code 2 is the only code onActivityResult handles.
            if (v.getId() == R.id.approve) {
            	Intent i = new Intent();
                i.setClass(DeleteFlowActivity.this, ConfirmTransactionActivity.class);
                i.putExtra("NemidChallengeResponse", ncr);
            	i.putExtra(KEY_TRANSACTION_REQUEST, transactionRequest);
                startActivityForResult(i, 2);
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This local shadows the field; the field is only set inside setNemidResponse. Without a
		// challenge the activity finishes before any layout is set, yet the cookie lookup below
		// still runs.
		NemidChallengeResponse ncr = (NemidChallengeResponse) getIntent().getSerializableExtra("NemidChallengeResponse");
		if (ncr == null) {
			finish();
		}
		else {
			setContentView(R.layout.payments_delete_flow);
			service = getServices().getLoginService(this);
			
			wv = (WebView) findViewById(R.id.webview);
			confirm = (Button) findViewById(R.id.approve);
			confirm.setOnClickListener(onClick);
			
			// getExtras cannot be null here because the challenge was just read from the same
			// extras.
			setNemidResponse(getIntent().getExtras().getSerializable(KEY_TRANSACTION_REQUEST), ncr);
		}
		// Records the session cookie as it is when the flow starts; the first cookie with the
		// session name wins.
		List<Cookie> cookies;
		if (MobilbankUtils.getHttpClient(this) != null && MobilbankUtils.getHttpClient(this).getCookieStore() != null && (cookies = MobilbankUtils.getHttpClient(this).getCookieStore().getCookies()) != null) {
			for (Cookie i : cookies) {
				if (i.getName() == null) continue;
				if (i.getName().equals(SESSION_COOKIE_NAME)) {
					sessionId = i.getValue();
					break;
				}
			}
		}
	}
	
	/**
	 * Stores the request and challenge, then renders the challenge page. It needs wv from onCreate
	 * and is called again from every delegate response after a resubmission, which replaces the
	 * shown page.
	 */
	protected void setNemidResponse(Serializable transactionRequest, NemidChallengeResponse _ncr) {
		Log.d(LOG_TAG, "NcrFull:" + _ncr.toString());
		this.transactionRequest = transactionRequest;
		ncr = _ncr;
		
		// The document is Base64 text of UTF-8 HTML: it is turned into bytes, Base64-decoded, then
		// read back as a UTF-8 string.
		String html64enc = ncr.getHtmlDocument();
        byte[] html64encBytes = StringUtils.getBytesUtf8(html64enc);
        byte[] htmlBytes = Base64.decodeBase64(html64encBytes);
        String html = StringUtils.newStringUtf8(htmlBytes);
        
        // A null base URL makes the WebView use about:blank as the page origin.
        wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
	
	 @Override
	 public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	        Log.d(LOG_TAG, "onActivityResult");
	        switch (requestCode) {
	        case 2: {
	                switch (resultCode) {
	                    case RESULT_OK: {
	            			// Success is passed on to the caller and this screen closes.
	            			setResult(RESULT_OK);
	                        Log.d(LOG_TAG, "onActivityResult:OK");
	                        finish();
	                        break;
	                    }
	                    // The screen stays open to show a new challenge; the result is preset to
	                    // cancelled so backing out later reports cancellation. data is expected to
	                    // carry both the request and the new challenge.
	                    case RESULT_NEW_CHALLENGE: {
	            			setResult(RESULT_CANCELED);
	                        Log.d(LOG_TAG, "onActivityResult:NEW_CHALL");
	                        Serializable _transactionRequest = data.getSerializableExtra(KEY_TRANSACTION_REQUEST);
	                        NemidChallengeResponse _ncr = (NemidChallengeResponse) data.getSerializableExtra("NemidChallengeResponse");
	                        onNewChallengeError(_transactionRequest, _ncr);
	                        break;
	                    }
	                    // A failed transaction closes this screen as cancelled; the exception is
	                    // not passed on from here.
	                    case RESULT_TRANSACTION_FAILED: {
	            			setResult(RESULT_CANCELED);
	                        Log.d(LOG_TAG, "onActivityResult:TXN_FAILED");
	                        finish();
	                        break;
	                    }
	                    // Any other code, such as the user backing out of confirmation, keeps this
	                    // screen open on the current challenge.
	                    default: {
	                        Log.d(LOG_TAG, "onActivityResult:CANCEL");
	                        setResult(RESULT_CANCELED);
	                        break;
	                    }
	                }
	                break; 
	            }
	            default: break;
	        }
	    }
	 
     /**
      * Stores the new values, then resubmits by the request's runtime type. Each call's reply
      * comes back to a delegate method here, ending in setNemidResponse or onTransactionFailure. A
      * null request or one of another type matches no branch and nothing is sent, leaving the old
      * page shown.
      */
     protected void onNewChallengeError(Serializable _transactionRequest, NemidChallengeResponse _ncr) {
    	 transactionRequest = _transactionRequest;
         ncr = _ncr;

         if (transactionRequest instanceof DeleteFuturePaymentRequest){
        	 DeleteFuturePaymentRequest _transactionRequest_ = (DeleteFuturePaymentRequest)transactionRequest;
                 MobileBankPaymentService paymentService = getServices().getPaymentService(this);
                 paymentService.deleteFuturePayment(_transactionRequest_, this);
         }
         else if (transactionRequest instanceof CreateTransferRequest){
                 CreateTransferRequest _transactionRequest_ = (CreateTransferRequest)transactionRequest;
                 TransferService transferService = getServices().getTransferService(this);
                 transferService.createTransfer(_transactionRequest_, this); 
         }
         else if (transactionRequest instanceof IndbetalingskortCreateRequest){
                 IndbetalingskortCreateRequest _transactionRequest_ = (IndbetalingskortCreateRequest)transactionRequest;
                 IndbetalingskortService indbetalingskortService = getServices().getIndbetalingskortService(this);
                 indbetalingskortService.createIndbetalingskort(_transactionRequest_, this); 
         }
         else if (transactionRequest instanceof DMFondshandelBuyRequest){
                 DMFondshandelBuyRequest _transactionRequest_ = (DMFondshandelBuyRequest)transactionRequest;
                 FondshandelService fondshandelService = getServices().getFondshandelService(this);
                 // Buy and sell requests use createFondsordre overloads chosen by the cast type,
                 // and their replies come back through the matching onCreateFondsordreResponse
                 // overload.
                 fondshandelService.createFondsordre(_transactionRequest_, this); 
         }
         else if (transactionRequest instanceof DMFondshandelSellRequest){
                 DMFondshandelSellRequest _transactionRequest_ = (DMFondshandelSellRequest)transactionRequest;
                 FondshandelService fondshandelService = getServices().getFondshandelService(this);
                 fondshandelService.createFondsordre(_transactionRequest_, this); 
         }
         else if (transactionRequest instanceof DMFondshandelSletRequest) {
             DMFondshandelSletRequest _transactionRequest_ = (DMFondshandelSletRequest)transactionRequest;
         	 FondshandelService fondshandelService = getServices().getFondshandelService(this);
         	 fondshandelService.createSletFondsordre(_transactionRequest_, this);
         }
         else if (transactionRequest instanceof SwippEnrollSMSRequest){
                 SwippEnrollSMSRequest _transactionRequest_ = (SwippEnrollSMSRequest)transactionRequest;
                 // Swipp enrolment goes through the generic service; the two TypeTokens give Gson
                 // the request and response types, and the anonymous delegate routes results the
                 // same way as the typed callbacks.
                 BECGenericService<SwippEnrollSMSRequest, NemidChallengeResponse> swippService = new BECGenericService<SwippEnrollSMSRequest, NemidChallengeResponse>(this);
                 swippService.executeSecure(_transactionRequest_, 
                                 new TypeToken<SwippEnrollSMSRequest>(){}.getType(), 
                                 new TypeToken<NemidChallengeResponse>(){}.getType(), 
                                 new BECGenericDelegate<SwippEnrollSMSRequest, NemidChallengeResponse>(){
                         @Override
                         public void onResponse(SwippEnrollSMSRequest request, NemidChallengeResponse response) {
                                 setNemidResponse(request, response);
                         }
                         @Override 
                         public void onError(SwippEnrollSMSRequest request, MobileBankServiceException ex) {
                        	 onTransactionFailure(request, ex);
                         }
                 });
                 
         }

 }
	
	/**
	 * Returns RESULT_TRANSACTION_FAILED with the request and exception as extras, then closes. The
	 * request is null when it comes from the securities error callbacks, which do not receive one.
	 */
	protected void onTransactionFailure(Serializable _transactionRequest, MobileBankServiceException ex) {
		Intent data = new Intent();
		data.putExtra(KEY_TRANSACTION_REQUEST, _transactionRequest);
		data.putExtra(KEY_TRANSACTION_EX, ex);
    	setResult(RESULT_TRANSACTION_FAILED, data);
    	finish();
    }

	/**
	 * Every response callback below passes the new challenge to setNemidResponse, and every error
	 * callback ends the flow through onTransactionFailure.
	 */
	@Override
	public void onCreateTransferResponse(CreateTransferRequest request, NemidChallengeResponse response) {
		setNemidResponse(request, response);
	}


	@Override
	public void onDeleteFuturePaymentResponse(DeleteFuturePaymentRequest request, NemidChallengeResponse response) {
		setNemidResponse(request, response);
	}


	@Override
	public void onCreateTransferError(CreateTransferRequest request, MobileBankServiceException ex) {
		onTransactionFailure(request, ex);
	}


	@Override
	public void onDeleteFuturePaymentError(DeleteFuturePaymentRequest request, MobileBankServiceException ex) {
		onTransactionFailure(request, ex);
	}

	@Override
	public void onCreateIndbetalingskortResponse(IndbetalingskortCreateRequest request, NemidChallengeResponse response) {
		setNemidResponse(request, response);
	}

	@Override
	public void onCreateIndbetalingskortError(IndbetalingskortCreateRequest request, MobileBankServiceException ex) {
		onTransactionFailure(request, ex);
	}

	@Override
	public void onCreateFondsordreResponse(DMFondshandelBuyRequest request, NemidChallengeResponse response) {
		setNemidResponse(request, response);
	}

	@Override
	public void onCreateFondsordreError(MobileBankServiceException ex) {
		// This callback carries no request, so the failure result holds only the exception.
		onTransactionFailure(null, ex);
	}

	@Override
	public void onCreateFondsordreResponse(DMFondshandelSellRequest request, NemidChallengeResponse response) {
		setNemidResponse(request, response);
	}

	@Override
	public void onFondshandelSletResponse(DMFondshandelSletRequest request, NemidChallengeResponse response) {
		setNemidResponse(request, response);
	}

	@Override
	public void onFondshandelSletError(MobileBankServiceException ex) {
		onTransactionFailure(null, ex);
	}
}
