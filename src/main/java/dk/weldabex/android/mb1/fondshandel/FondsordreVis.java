/*
 * Shows the lines of a securities order note passed in the "nota" extra and, when the note has a
 * delete URL, offers a button that asks the service to delete the order. The service replies
 * through onFondshandelSletResponse with a NemID challenge, which is handed with the request to
 * DeleteFlowActivity under request code 2. That activity's result finishes this screen with
 * RESULT_OK, resends the request for a new challenge, or shows the failure through
 * onFondshandelSletError.
 */
package dk.weldabex.android.mb1.fondshandel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.DeleteFlowActivity;
import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelNota;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelSletRequest;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelService;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelSletDelegate;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;

public class FondsordreVis extends StandardActivity implements FondshandelSletDelegate {

	private static final String LOG_TAG = FondsordreVis.class.getSimpleName();

	/**
	 * Extra key for the note; onCreate reads the same "nota" key as a literal.
	 */
	public static final String PARAM_FONDSNOTA = "nota";
	private DMFondshandelNota nota;
	private FondshandelService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		nota = (DMFondshandelNota) getIntent().getSerializableExtra("nota");
		setContentView(R.layout.fondsordrevis_form);
		
		setTitle(R.string.fondshandel_detaljer);
		
		service = MobilbankUtils.getServices(this).getFondshandelService(this);

		// The delete controls stay hidden unless the note carries a non-empty delete URL.
		if (nota != null && nota.getUrlDelete() != null && !"".equals(nota.getUrlDelete())) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.button_layout);
			if (ll != null) {
				ll.setVisibility(View.VISIBLE);	
			}
			Button btnContinue = (Button) findViewById(R.id.btn_continue);
			btnContinue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The request copies the note's delete URL and parameter; the service answers
					// through onFondshandelSletResponse or onFondshandelSletError.
					DMFondshandelSletRequest req = new DMFondshandelSletRequest();
					req.setParamDelete(nota.getParamDelete());
					req.setUrlDelete (nota.getUrlDelete ());
                    // delegate methods will call this
					service.createSletFondsordre (req, FondsordreVis.this);
				}
			});

		}
        if (nota != null) {
            TextView txtOverslag = (TextView)findViewById (R.id.textView);
            // Each note line is followed by a newline, including the last, so lines "A" and "B"
            // are shown as "A\nB\n".
            int size = nota.getLines().size();
            StringBuffer sb = new StringBuffer ();
            for (int index = 0; index < size; index++) {
                sb.append (nota.getLines ().get (index) + "\n");
            }
            txtOverslag.setText (sb.toString ());
        }

	}
	
	
	
	@Override
	public void onBackPressed() {
		Intent i = new Intent();
		// Backing out returns result code 31 to the caller.
		setResult(31, i);
		finish();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 2, the delete flow, is handled; other request codes and unlisted
		// result codes are ignored.
		switch (requestCode) {
		case 2:
			switch (resultCode) {
			case RESULT_OK:
				Log.d(LOG_TAG,"RESULT_OK");
		    	Intent i = new Intent();
			    setResult(RESULT_OK, i);
			    finish();
			    break;
			// A new challenge is fetched by resending the request that DeleteFlowActivity returns
			// in "TRANSACTION_REQUEST".
			case RESULT_NEW_CHALLENGE: {
				Log.d(LOG_TAG,"RESULT NEW CHALLENGE");
				DMFondshandelSletRequest rqst = (DMFondshandelSletRequest) data.getSerializableExtra("TRANSACTION_REQUEST");
				service.createSletFondsordre (rqst, this);
			    break;
			}
			case RESULT_TRANSACTION_FAILED:
			{
				Log.d(LOG_TAG,"RESULT TRANSACTION FAILED");
				// The failure comes back in the "TRANSACTION_EX" extra and is shown like any other
				// delete error.
				MobileBankServiceException ex = (MobileBankServiceException) data.getSerializableExtra("TRANSACTION_EX");
				onFondshandelSletError (ex);
			    break;
			}				
			}
			
		}
	}
	
	
	/********************************************************************************************/
	/**
	 * Standard delegate method.
	 */
	@Override
	protected void onLogout() {
		// After logout the deposits screen is started if one is found, and this screen closes
		// either way.
		Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_deposits, this);
		if (i != null) {
			startActivity(i);
		}
		finish();
	}

	/**
	 * Delegate method from the service with answer that a new challenge/response should be fetched
	 * from the user.
	 * 
	 * @param request
	 * @param response
	 */
	@Override
	public void onFondshandelSletResponse(DMFondshandelSletRequest request, NemidChallengeResponse response) {
		Intent i = new Intent();
		i.setClass(this, DeleteFlowActivity.class);
		i.putExtra("NemidChallengeResponse", response);
		i.putExtra("TRANSACTION_REQUEST", request);
		// Keep the delete flow out of the recent tasks list
		i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		Log.d(LOG_TAG, "onDeleteFuturePaymentResponse:" + response.toString());
		// Request code 2 routes the delete flow's outcome to onActivityResult.
		startActivityForResult(i, 2);
		
	}

	/**
	 * Delegate method called when deleting the order fails.
	 */
	@Override
	public void onFondshandelSletError(MobileBankServiceException ex) {
		// The error is shown and logged while the note stays on screen.
		callExceptionWindow(ex);
		Log.d(LOG_TAG, "DeleteException:" + ex.getMessage());
	}	
}
