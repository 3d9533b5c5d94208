/*
 * Lists the label and value rows of one deposit paper and offers a graph of it. onCreate reads the
 * detail URL, paper name and currency from intent extras, binds an adapter to paperDetails and
 * asks the deposit service for the details. The delegate callback appends each returned row and
 * keeps the whole reply, which the graph menu item packs into a DMFondshandelPaperInfo together
 * with the name and currency. Errors open the exception window, and logout goes back to the
 * deposits screen.
 */
package dk.weldabex.android.mb1;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import dk.weldabex.android.mb1.adapters.DetailsKeyValueAdapter;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.deposits.DepositPaperDetails;
import dk.weldabex.android.mb1.dao.deposits.DepositPaperDetailsDelegate;
import dk.weldabex.android.mb1.dao.deposits.DepositPaperDetailsRequest;
import dk.weldabex.android.mb1.dao.deposits.DepositService;
import dk.weldabex.android.mb1.dao.deposits.DetailsLabelValue;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelPaperInfo;
import dk.weldabex.android.mb1.dao.payment.MobileBankPaymentService;

import java.util.ArrayList;
import java.util.List;

public class DepositPaperDetailsActivity extends StandardListActivity<DetailsLabelValue, DetailsKeyValueAdapter> implements DepositPaperDetailsDelegate {

    private static final String LOG_TAG = DepositPaperDetailsActivity.class.getSimpleName();
    
    private DepositPaperDetails response;
    /**
     * Backing list shared with the adapter; rows arrive through getAdapter().add.
     */
    List<DetailsLabelValue> paperDetails = new ArrayList<DetailsLabelValue>();
    String paperName;
    String currency;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.details);
        setTitle(R.string.deposit_paper_details_title);
        
        setService(getServices().getDepositService(this));
        
        // The "depositId" extra holds the detail URL that is sent in the request.
        final String urlDetail = (String) getIntent().getSerializableExtra("depositId");
        paperName =  (String) getIntent().getSerializableExtra("dk.weldabex.android.mb1.depositPaperName");
        currency =  (String) getIntent().getSerializableExtra("dk.weldabex.android.mb1.depositPaperCurrency");
        setListAdapter(new DetailsKeyValueAdapter(this, paperDetails));
        
        Log.d(LOG_TAG, urlDetail);
        final DepositPaperDetailsRequest rqst = new DepositPaperDetailsRequest();
        rqst.setUrlDetails(urlDetail);
        getService().getDepositPaperDetails(rqst, this);
        
    }
    
    /**
     * True for null or a zero-length string.
     */
    protected static boolean isEmpty(final String param) {
        return param == null || param.length()==0;
    }
    
    @Override
    public DepositService getService() {
        // setService stores the service under the wider MobileBankPaymentService type, so this
        // cast holds only while the object passed in onCreate is a DepositService.
        return (DepositService)service;
    }
    
    public void setService(final MobileBankPaymentService service){
        this.service = service;
    }
    
    @Override
    public void onDepositPaperDetailsResponse(DepositPaperDetailsRequest request, DepositPaperDetails response) {
    	Log.d(LOG_TAG, response.toString());
    	this.response = response;
        // Rows are appended, so a second reply would add to the existing rows rather than replace
        // them.
        for (final DetailsLabelValue i : response.getPaperDetails())
        	getAdapter().add(i);
        getAdapter().notifyDataSetChanged();
        
    }

    @Override
    public void onDepositPaperDetailsError(DepositPaperDetailsRequest request, MobileBankServiceException  ex) {
        callExceptionWindow(ex);
    }
    
    @Override
    protected void onLogout() {
        // Opens the screen registered for the deposits menu id when one is found, and closes this
        // screen in either case.
        final Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_deposits, this);
        if (i != null){
            startActivity(i);
        }
        finish();
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    // Returns true without calling super, so the inflated items are shown unchanged.
	    return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.menu_show_as_graph){
        	Intent i = new Intent();
        	i.setClass(this, DepositPaperDetailsGraphActivity.class);
        	
            // Before the reply arrives the graph item consumes the tap and does nothing.
            if (response == null) {
                return true;
            }
            // response is assigned only when the details reply arrives. The graph screen reads
            // the points, name and currency from one paper info extra.
            DMFondshandelPaperInfo paperInfo = new DMFondshandelPaperInfo();
            paperInfo.setGrafDetails(response.getGrafDetails());
            paperInfo.setName(paperName);
            paperInfo.setCurrency(currency);
            i.putExtra(DepositPaperDetailsGraphActivity.PARAM_PAPERINFO, paperInfo);
            
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty_menu, menu);
        // The three menu resources are inflated in order into the same menu.
        getMenuInflater().inflate(R.menu.show_as_graph_menu, menu);
        getMenuInflater().inflate(R.menu.logoff_only_menu, menu);
        return true;
    }
}
