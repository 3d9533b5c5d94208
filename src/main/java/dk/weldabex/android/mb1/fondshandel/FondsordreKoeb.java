/*
 * Buy-order entry screen for one security. On creation it checks permission 8 and reads the paper
 * id, paper name and deposit account id from the launching Intent. It then lets the user pick
 * another deposit account through a picker started with request code 3. validateDataAndContinue
 * reads the typed value as either an amount or a number of pieces, depending on savedPosition,
 * builds a DMFondshandelBuyRequest and asks the service for an estimate, with this activity as the
 * delegate. A returned estimate opens FondsordreOverslag with request code 2; when that screen
 * returns 31 the paper info is reloaded, and any other result finishes this screen with RESULT_OK.
 * Fields such as papirInfo, amount, depotList and service are inherited from Fondsordre.
 */
package dk.weldabex.android.mb1.fondshandel;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelBuyRequest;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelDepot;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelOverslag;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelOverslagKoebDelegate;
import dk.weldabex.android.mb1.dao.impl.MobileBankDateUtil;

public class FondsordreKoeb extends Fondsordre implements FondshandelOverslagKoebDelegate
{
    private static final String LOG_TAG = FondsordreKoeb.class.getSimpleName();

	/**
	 * Built by the latest validateDataAndContinue call and kept, so onOverslagKoebResponse can
	 * hand the estimate screen the exact request that was estimated.
	 */
	private DMFondshandelBuyRequest rqFondshandelBuyRequest;
	/**
	 * Stops repeated taps from opening the depot picker more than once. It is set when the picker
	 * starts and cleared when the picker returns OK or the activity resumes.
	 */
	private boolean accountPressed = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState, this);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The flag passed is true only when the display height exceeds 400 pixels.
		papirInfoViewHelper = new PapirInfoViewHelper(this, metrics.heightPixels > 400);
		
        // Without permission 8 the form is never built: a message is shown and the activity
        // finishes.
        if(MobilbankUtils.isAuthorized(this, 8))
        {
    		paperId = (String) getIntent().getSerializableExtra("paperId");		// Load selected paper id
    		String paperName = (String) getIntent().getSerializableExtra("paperName");		// Load selected paper name
    		depotAccountId = (String) getIntent().getSerializableExtra("depositAccountId");		// Load selected depositAccountId
        	setContentView(R.layout.fondsordrekoeb_form);

        	// remove transparency from 'dato' label and its separator color
        	adjustColorsView(findViewById(R.id.date), TextView.class);

    		setTitle(getString(R.string.fondshandel_koeb_ledetekst, paperName));
        	
        	// get the list of deposit accounts (depotList) and the depotPaperList
            commonInit(findViewById(android.R.id.content), "K");

    		// Initialize depot account control
    		RelativeLayout from_account = (RelativeLayout) findViewById(R.id.from_account);
    		from_account.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) 
    			{
    				if(! accountPressed)
    				{
    					accountPressed = true;
						Intent i = new Intent();
	                    i.setClass(FondsordreKoeb.this, FondshandelVaelgDepot.class);
                        i.putExtra("depotList", depotList);
                        i.putExtra("koebSalg", "K");
                        // The chosen depot comes back through onActivityResult case 3.
                        startActivityForResult(i, 3);
    				}				
    			}
    		});        
        }
        else
        {      	
            callMessageWindowAndFinish(getString(R.string.transfer_dialog_have_no_permission), false);
        }        
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
    	metrics = getResources().getDisplayMetrics();
        
        // Handle layout in case of bigger screen 
        LinearLayout fLayout = (LinearLayout)findViewById(R.id.bottomBox);
        if (fLayout != null)
        {
	        ViewGroup.LayoutParams lParams = fLayout.getLayoutParams();
	        // Height picks the bottom box size before toPixel conversion: 800 px or more gives 180
	        // and shows the three spacers, above 400 gives 160, and anything else gives 140.
	        if (metrics.heightPixels >= 800) 
	        {
	        	lParams.height = (int) toPixel(180.0f);
        		findViewById(R.id.spacer1).setVisibility(View.VISIBLE);
        		findViewById(R.id.spacer2).setVisibility(View.VISIBLE);
        		findViewById(R.id.spacer3).setVisibility(View.VISIBLE);
	        } 
	        else if (metrics.heightPixels > 400) 
	        {
	        	lParams.height = (int) toPixel(160.0f);
	        } 
	        else 
	        {
	        	lParams.height = (int) toPixel(140.0f);
	        }
	        fLayout.setLayoutParams(lParams);
        }
        
    	// Clearing the flag here re-enables the depot row even when the picker closed without
    	// RESULT_OK, since case 3 clears it only on success.
    	accountPressed = false;
    }    
    
    @Override
    protected void validateDataAndContinue()
    {
		// Stays false unless the paper allows name registration and the checkbox exists and is
		// checked.
		boolean isNavneNotering = false;
		if (papirInfo.isNavneNoteringAllowed()) 
		{
		    CheckBox chkNameNot = (CheckBox) findViewById(R.id.chkNavnenotering);
		
		    if (chkNameNot != null) 
		    {
		        isNavneNotering = chkNameNot.isChecked();
		    }
	    }
      
        String antalStr;
        String amountStr;        
        boolean useBeloeb = false;
        double antal = 0;
        double amountD = 0;

        // Asserting all input values.
        // It is a requirement to have a valid deposit account id
        if (depotAccountId == null || "".equals(depotAccountId.trim())) 
        {
            // A null or blank depot id stops validation before any request is built.
            callMessageWindow(getString(R.string.fondshandel_missing_deposit_account));		// depotAccountId
            return;
        }

        // In amount mode, a paper that supports neither amount nor exchange amount is refused.
        if (savedPosition == 1)
        {
            // We're using Beloeb. Antal will then be calculated
            if (!papirInfo.isAmountSupported() && !papirInfo.isBoersAmountSupported()) 
            {
            	// Beloeb is not possible for this paper
                callMessageWindow(getString(R.string.fondshandel_unavailable_rate_error));
                return;
            }
            // Commas become dots so Danish decimals parse; for example "1234,5" parses as 1234.5.
            amountStr = amount.getText().toString().replace(',', '.');
            try 
            {
                amountD = Double.parseDouble(amountStr);
                useBeloeb = true;
            } 
            catch (NumberFormatException e) 
            {
                callMessageWindow(getString(R.string.fondshandel_wrong_amount_error));
                return;
            }
        } 
        else 
        {
            // We're using antal. Beloeb will then be calculated.
            antalStr = amount.getText().toString().replace(',', '.');

            // Just to make sure that valid characters are used
            try 
            {
                // Fractional counts parse here but are truncated when the request is built, so
                // "10,7" is sent as "10".
                antal = Double.parseDouble(antalStr);
            } catch (NumberFormatException e) 
            {
                callMessageWindow(getString(R.string.fondshandel_wrong_amount_number_error));
                return;
            }
        }
            
        rqFondshandelBuyRequest = new DMFondshandelBuyRequest();
		rqFondshandelBuyRequest.setAccountId(depotAccountId);
		rqFondshandelBuyRequest.setPaperId(paperId);
		rqFondshandelBuyRequest.setNameNotifying(isNavneNotering);
		if (useBeloeb) {
		    // Converted back to a comma decimal, so 1234.5 is sent as "1234,5". The field that is
		    // not in use is sent as an empty string.
		    rqFondshandelBuyRequest.setAmount(Double.toString(amountD).replace('.', ','));
		    rqFondshandelBuyRequest.setNoOfPapers("");
		} else {
		    rqFondshandelBuyRequest.setNoOfPapers(Long.toString((long)antal).replace('.', ','));
		    rqFondshandelBuyRequest.setAmount("");
		}
		// Default trade type, which the exchange-order branch below replaces with the exchange
		// order trade id.
		rqFondshandelBuyRequest.setTradetypeId(papirInfo.getTradetypeId());
		// An exchange order needs paper support and a present, checked checkbox. The date is sent
		// only if the paper supports dates and one was chosen, and the rate is taken from the rate
		// field with dots turned to commas, or "0" when rate is unsupported.
		if (papirInfo.isBoersOrdreSupported() && chkBoersHandel != null && chkBoersHandel.isChecked()) 
		{
		    if (papirInfo.isDateSupported() && dateValue != null) {
		        rqFondshandelBuyRequest.setOrdreDate(MobileBankDateUtil.jsonDate(dateValue));
		    } else {
		        rqFondshandelBuyRequest.setOrdreDate("");
		    }
		    rqFondshandelBuyRequest.setBoersOrdre(true);
		    rqFondshandelBuyRequest.setTradetypeId(papirInfo.getBoersOrdreTradeId());
		    if (papirInfo.isRateSupported()) 
		    {
		        TextView ordreRate = (TextView) findViewById(R.id.rate);
		        rqFondshandelBuyRequest.setOrdreRate(ordreRate.getText().toString().replace('.', ','));
		    } 
		    else
		    {
		        rqFondshandelBuyRequest.setOrdreRate("0");
		    }
		} 
		else
		{
		    // Non-exchange orders always send an empty date and rate "0".
		    rqFondshandelBuyRequest.setBoersOrdre(false);
		    rqFondshandelBuyRequest.setOrdreDate("");
		    rqFondshandelBuyRequest.setOrdreRate("0");
		}
    	// The result arrives in onOverslagKoebResponse or onOverslagKoebError.
    	service.getOverslagKoeb(rqFondshandelBuyRequest, this);
    }
    
    @Override
    protected void opfriskPapirInfoViews() 
    {
        // Nothing is refreshed while papirInfo is still null.
        if (papirInfo != null) 
        {
            if (papirInfo.isNavneNoteringAllowed()) 
            {
		        CheckBox chkNameNot = (CheckBox) findViewById(R.id.chkNavnenotering);
		        chkNameNot.setVisibility(View.VISIBLE);
		        chkNameNot.setChecked(papirInfo.isNavneNoteringDefault());
            }
            setTitle(getString(R.string.fondshandel_koeb_ledetekst, papirInfo.getName()));

            // Paper can only be traded by stk.: force the stk. selection
            if(!papirInfo.isAmountSupported())
            {
                spinnerStk.setSelection(0);
                if (amount != null)
                {
                    // The hint tells the user that only a number of pieces is accepted for this
                    // paper.
                    amount.setHint(getString(R.string.fondshandel_stk_only_hint));
                }
            }

            updateLedetekst();
            updateGyldigTil();
            papirInfoViewHelper.updateKurser(papirInfo);

            if (row0BoersHandel != null)
            {
	            // isBoersOrdreAllowed decides whether the exchange-order row is shown.
	            row0BoersHandel.setVisibility(isBoersOrdreAllowed ? View.VISIBLE : View.GONE);
            }
        }
    }

	@Override
	protected void getPapirInfo(boolean isBlocking) 
	{
		// "K" asks for paper info in buy mode.
		getPapirInfo(isBlocking, "K");		        
	}
	
	@Override
	protected void onLogout()
	{
		// Opens the activity mapped to the menu item, if there is one, and finishes this screen in
		// either case.
		Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_menu, this);
        if (i != null)
        {
            startActivity(i);
        }
        finish();
	}

	@Override	
    public void onBackPressed() 
	{
        Intent i = new Intent();		
		// Returns result code 29 to the launching activity instead of the default cancel result.
		setResult(29, i);
	    finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Request code 3 is the depot picker and 2 is the estimate screen.
		switch(requestCode) 
	    {
	    	case 3:
	    	{
	            if (resultCode == RESULT_OK)
	            {
	            	accountPressed = false;
	                // The extra is read only on RESULT_OK; other results leave the current depot
	                // unchanged.
	                DMFondshandelDepot depot = (DMFondshandelDepot) data.getSerializableExtra("account");
	                depotAccountId = depot.getId();
	                updateChosenDepot();
	            } 

	            break;
	    	}
	    	case 2:
	        { 	    		
	            // 31 is what FondsordreOverslag returns on back, so the form stays open with fresh
	            // paper info. Any other result, including RESULT_OK after an order is placed, ends
	            // this screen with RESULT_OK.
	            if (resultCode == 31)
	            {
	            	// refresh by getting new papirInfo
	            	getPapirInfo(false);
	            } 
            	else
	            {
	        		Intent i = new Intent();
	        	    setResult(RESULT_OK, i);
	                finish();	            	
	            }
	            break;
	        }
	    	default:
	        {
	            break;
	        }
	    }
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        boolean result = false;
		if (item.getItemId() == R.id.menu_opdater)
		{
			// Passes false for isBlocking when reloading paper info from the menu.
			getPapirInfo(false);
            result = true;
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}
        return result;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The three menu resources are inflated in this order into the same menu.
		getMenuInflater().inflate(R.menu.empty_menu, menu);
		getMenuInflater().inflate(R.menu.opdater_menu, menu);
		getMenuInflater().inflate(R.menu.logoff_only_menu, menu);
		return true;
    }
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
		hideMenuLoginLogout(menu);
        return super.onPrepareOptionsMenu(menu);
    }

	@Override
	public void onOverslagKoebResponse(DMFondshandelOverslag response)
	{
		Intent i = new Intent();
		i.setClass(FondsordreKoeb.this, FondsordreOverslag.class);
		i.putExtra("overslag", response);
		i.putExtra("request", rqFondshandelBuyRequest);
		i.putExtra("koebSalg", "K");
		startActivityForResult(i, 2);
	}

	@Override
	public void onOverslagKoebError(MobileBankServiceException ex)
	{
		// The error is shown to the user and also logged.
		callExceptionWindow(ex);
        Log.e(LOG_TAG, "Error getting overslag kb", ex);		
	}
}
