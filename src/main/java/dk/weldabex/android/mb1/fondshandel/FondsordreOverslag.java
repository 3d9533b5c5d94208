/*
 * Shows a trade estimate and submits the order. It reads "K" or "S", the matching buy or sell
 * request and the estimate from the Intent, and prints each estimate line. On Continue it calls
 * createFondsordre with the request for that mode. A created order starts DeleteFlowActivity with
 * the challenge response and request under request code 2. That activity's result either finishes
 * this screen with RESULT_OK, resubmits the returned request for a new challenge, or shows the
 * failure. Back returns 31, which FondsordreKoeb treats as a refresh.
 */
package dk.weldabex.android.mb1.fondshandel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dk.weldabex.android.mb1.DeleteFlowActivity;
import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelBuyRequest;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelOverslag;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelSellRequest;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelKoebGodkendDelegate;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelSalgGodkendDelegate;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelService;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;

public class FondsordreOverslag extends StandardActivity implements FondshandelKoebGodkendDelegate, FondshandelSalgGodkendDelegate
{
    private static final String LOG_TAG = FondsordreOverslag.class.getSimpleName();

    public static final String PARAM_REQUEST = "request";
    public static final String PARAM_KOEBSALG = "koebSalg";
    public static final String PARAM_OVERSLAG = "overslag";

	public static final int OVERSLAG_FINISHED = 2;	

	private FondshandelService service;
	/**
	 * Only the request matching koebSalg is read from the Intent; the other stays null.
	 */
	private DMFondshandelBuyRequest rqFondshandelBuyRequest;
	private DMFondshandelSellRequest rqFondshandelSellRequest;
	/**
	 * "K" means buy and "S" means sell. Any other value sets no request and makes Continue do
	 * nothing.
	 */
	private String koebSalg;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

		koebSalg = (String) getIntent().getSerializableExtra(PARAM_KOEBSALG);
		DMFondshandelOverslag dmOverslag = (DMFondshandelOverslag) getIntent().getSerializableExtra(PARAM_OVERSLAG);

		setContentView(R.layout.fondsordreoverslag_form);
		
		if ("K".equals(koebSalg)) 
		{
			setTitle(R.string.fondshandel_koeb_overskrift);
			rqFondshandelBuyRequest = (DMFondshandelBuyRequest) getIntent().getSerializableExtra(PARAM_REQUEST);
		}
		
		if ("S".equals(koebSalg)) 
		{
			setTitle(R.string.fondshandel_salg_overskrift);
			rqFondshandelSellRequest = (DMFondshandelSellRequest) getIntent().getSerializableExtra(PARAM_REQUEST);
		}
		
		service = MobilbankUtils.getServices(this).getFondshandelService(this);
        
    	Button btnContinue = (Button) findViewById(R.id.btn_continue);
    	btnContinue.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
	   			if ("K".equals(koebSalg)) 
	   			{
					// The outcome arrives in one of the onCreateFondsordreResponse overloads or in
					// onCreateFondsordreError.
					service.createFondsordre(rqFondshandelBuyRequest, FondsordreOverslag.this);
	   			}
	   			
	   			if ("S".equals(koebSalg)) 
	   			{
					service.createFondsordre(rqFondshandelSellRequest, FondsordreOverslag.this);
				}				
			}
		});

	    // Initialize overslag text view        
		if (dmOverslag != null) 
		{
	        TextView txtOverslag = (TextView) findViewById(R.id.textView);
	        
	        // Each estimate entry is printed followed by a newline, so entries "a" and "b" give
	        // "a\nb\n".
	        int size = dmOverslag.getEstimate().size();
	        
	        StringBuffer sb = new StringBuffer();
	        for(int index = 0; index < size; index++)
	        {
	        	sb.append(dmOverslag.getEstimate().get(index) + "\n");
	        }
	        
	        txtOverslag.setText(sb.toString());
	    }
    }
	
	@Override	
    public void onBackPressed() 
	{
        Intent i = new Intent();
		// 31 makes the buy screen reload paper info instead of finishing.
		setResult(31, i);
	    finish();
	}
	
	@Override
	protected void onLogout()
	{
		Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_menu, this);
        if (i != null)
        {
            startActivity(i);
        }
        finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch(requestCode) 
	    {
	    	case 2:
	        {
	            switch(resultCode)
	            {
	            	case RESULT_OK:
	            	{
	                	Log.d(LOG_TAG, "RESULT_OK");
		        		Intent i = new Intent();
		        		setResult(RESULT_OK, i);
		                finish();
	            		break;
	            	}
		    	
		            case RESULT_NEW_CHALLENGE:
		            {
		            	Log.d(LOG_TAG, "RESULT NEW CHALLENGE");
		        		// The request is taken from the result extra rather than the fields, and
		        		// anything that is not a sell request is cast as a buy request.
		        		Object rqst = data.getSerializableExtra("TRANSACTION_REQUEST");
		        		if (rqst instanceof DMFondshandelSellRequest)
		        		{
		        			service.createFondsordre((DMFondshandelSellRequest) rqst, FondsordreOverslag.this);
		        		}
		        		else
		        		{
		        			service.createFondsordre((DMFondshandelBuyRequest) rqst, FondsordreOverslag.this);
		        		}
	                    break;
		            }
		    	
		            case RESULT_TRANSACTION_FAILED:
		            {
	                    Log.d(LOG_TAG, "RESULT TRANSACTION FAILED");
		        		// The failure goes through the same error display as a failed create.
		        		MobileBankServiceException ex = (MobileBankServiceException) data.getSerializableExtra("TRANSACTION_EX");
		        		onCreateFondsordreError(ex);
	                    break;		    	
		            }
	            }
	            break;
	        }
	    }
	}	

	/**
	 * The buy and sell overloads start the same flow. Request code 2 routes its result to
	 * onActivityResult above.
	 */
	@Override
	public void onCreateFondsordreResponse(DMFondshandelBuyRequest request, NemidChallengeResponse response)
	{
        // Start the Delete flow activity
        Intent i = new Intent();
        i.setClass(FondsordreOverslag.this, DeleteFlowActivity.class);
        i.putExtra("NemidChallengeResponse", response);
        i.putExtra("TRANSACTION_REQUEST", request);
        // The started activity is kept out of the recent-apps list.
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
        Log.d(LOG_TAG, "onCreateFondsordreResponse:" + response.toString());
        startActivityForResult(i, 2);
	}

	@Override
	public void onCreateFondsordreError(MobileBankServiceException ex)
	{
		callExceptionWindow(ex);
	}

	@Override
	public void onCreateFondsordreResponse(DMFondshandelSellRequest request, NemidChallengeResponse response)
	{
        // Start the Delete flow activity
        Intent i = new Intent();
        i.setClass(FondsordreOverslag.this, DeleteFlowActivity.class);
        i.putExtra("NemidChallengeResponse", response);
        i.putExtra("TRANSACTION_REQUEST", request);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
        Log.d(LOG_TAG, "onCreateFondsordreResponse:" + response.toString());
        startActivityForResult(i, 2);
	}
}
