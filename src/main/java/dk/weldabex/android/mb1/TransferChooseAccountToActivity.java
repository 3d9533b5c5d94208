/*
 * Shows the accounts passed in the launch intent's "MobileBankItems" extra and hands the tapped
 * account back to the caller. An "opt" extra of 44 switches the adapter to show a match checkbox
 * and standard text. When the adapter is built, the id of its standard from-account is copied. On
 * back, that copy is compared with the adapter's current standard account. If they differ, result
 * 44 carries the first account in the list flagged as standard, or an empty account if none is.
 * When the screen runs as a child activity, results go to the parent and the parent is finished
 * instead.
 */
package dk.weldabex.android.mb1;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import dk.weldabex.android.mb1.adapters.AccountsAllArrayAdapter;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

import java.util.ArrayList;

public class TransferChooseAccountToActivity
		extends
		StandardListActivity<MobileBankAccount, AccountsAllArrayAdapter<MobileBankAccount>>
{
    private static final String LOG_TAG = TransferChooseAccountToActivity.class.getSimpleName();
    public static final int PICK_NEW_ACCOUNT = 901;
    public static String OVERRIDE_TITLE = "title";
    /**
     * Result code for a tapped account when the activity is not nested in a parent; the nested
     * case uses 44 instead.
     */
    public static final int ACCOUNT = 46;
    /**
     * Holds only a copy of the standard account id taken in setAdapterTo; onBackPressed compares
     * against it to tell whether the standard account changed while the list was open.
     */
    private MobileBankAccount  savedStdFromAccount;
    private MobileBankAccount  stdFromAccount;
    private ArrayList<MobileBankAccount> toAccounts = new ArrayList<MobileBankAccount>();
    /**
     * True only when the launch intent's "opt" extra equals 44; it decides whether setAdapterTo
     * turns on the extra row widgets.
     */
    private boolean isFromField = false;
   
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	Log.d(LOG_TAG, "onCreate()");
    	service = getServices().getStandardPaymentService(this);
    	// The same list object is handed to the adapter in setAdapterTo and scanned again in
    	// onBackPressed, so both see the same account flags.
    	toAccounts = (ArrayList<MobileBankAccount>) getIntent().getSerializableExtra("MobileBankItems");
    	if(getIntent().getIntExtra("opt", 0) == 44){
    		isFromField = true;
    	}
        setContentView(R.layout.dialog_pick_account);
        if(getIntent().getStringExtra(OVERRIDE_TITLE)!=null){
             setTitle(getIntent().getStringExtra(OVERRIDE_TITLE));
        }
		 setAdapterTo(getListView());

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                Intent i = new Intent();
                // The whole account object is stored, even though the extra key is "accountId".
                i.putExtra("accountId", (MobileBankAccount) getListView().getAdapter().getItem(position));
                // Standalone, the caller gets code ACCOUNT. Nested, the parent gets code 44 and is
                // finished itself, which closes the whole hosting screen.
                if (!isChild())
                {
                    setResult(ACCOUNT, i);
                    finish();
                }
                else
                {
                    getParent().setResult(44, i);
                    getParent().finish();
                }

            }
        });
    }

    @Override
    protected void onLogout()
    {
    	Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_transfers, this);
		if (i != null)
		{
			startActivity(i);
		}
		finish();
    }
    
 
    
    private void setAdapterTo(ListView listView)
    {
    	AccountsAllArrayAdapter<MobileBankAccount> adapterTo = new AccountsAllArrayAdapter<MobileBankAccount>(TransferChooseAccountToActivity.this, R.layout.account_pickup_row , toAccounts );
            if(isFromField){
                adapterTo.setShowMatchCheckbox(true);
                adapterTo.setShowStandardText(true);
            }
    	
    	setListAdapter(adapterTo);
    	// A new object that receives only the id keeps the snapshot apart from the adapter's own
    	// standard-account object. If the adapter has no standard account, the snapshot has no id.
    	savedStdFromAccount = new MobileBankAccount();
    	if(adapterTo.getStdFromAccount() != null)
    	savedStdFromAccount.setAccountId(adapterTo.getStdFromAccount().getAccountId());
    }
    
    @Override
	protected void onResume()
    {
		super.onResume();
		Log.d(LOG_TAG, "onResume()");
        // Redraws the rows on return so any changed flags show.
        getAdapter().notifyDataSetChanged();
	}
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	// Clearing first stops items piling up, since this runs each time the menu is shown; only
    	// the log-off menu is offered.
    	menu.clear();
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.logoff_only_menu, menu);
	    return true;
    }

    @Override
    public void onBackPressed() {
    	 AccountsAllArrayAdapter<MobileBankAccount> adapterTo = getAdapter();
    	 stdFromAccount = adapterTo.getStdFromAccount();
    	 // Empty strings stand in for a missing account or id, so the equals check below needs no
    	 // null handling; e.g. no standard account before or after gives "" vs "" and no result is
    	 // set.
    	 String stdAccString = "" , savedStdAccString = "";
    	 if(stdFromAccount != null){
    	 if(stdFromAccount.getAccountId() != null)
    	stdAccString = stdFromAccount.getAccountId();
    	 }
    	 
    	 if(savedStdFromAccount != null){
    	 if(savedStdFromAccount.getAccountId() != null)
    	 savedStdAccString = savedStdFromAccount.getAccountId();
    	 }
    	    	
         // E.g. saved "1111" and now "2222": a result is built. Equal ids leave any earlier result
         // as it was.
         if(!stdAccString.equals(savedStdAccString)){
        	 Intent resultIntent = new Intent();
        	 // Default payload, replaced by the first account whose isStd() is true; the loop
        	 // stops at that first match.
        	 resultIntent.putExtra("STDFROMACCOUNT", new MobileBankAccount());
        	 for(int index=0; index < toAccounts.size(); index++){
     			if(toAccounts.get(index).isStd()) {
     	        	 resultIntent.putExtra("STDFROMACCOUNT", toAccounts.get(index));
     	        	 break;
     			}
               }
                     if (!isChild())
                 		{
                 			
                 			setResult(44, resultIntent);
                 		}
                 		else
                 		{
                 			
                 			getParent().setResult(44, resultIntent);
                 		}
         }
         // Runs after the result is set, so the finishing activity delivers it.
         super.onBackPressed();
    }

}
