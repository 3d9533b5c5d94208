/*
 * Main "my economy" screen. It wires five navigation buttons. While
 * MobilbankUtils.isAuthorized(this, 28) holds, each resume picks the account or account group to
 * show and then draws category bars and an income/expenditure split bar from MyEconomyHelper data.
 * The choice first tries the locally saved selection. If neither an account nor a group is set, it
 * fetches and saves a default group from the server. If a group is set, it checks that group
 * against the server's groups. Otherwise it uses the saved account directly. Child screens are
 * started for a result, and RESULT_OK redraws with the cache cleared.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.forbrugsagenter.AccountGroup;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsAccountGroupsResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.OverviewCategory;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

import java.util.Iterator;
import java.util.List;

public class MyEconomyActivity extends StandardActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_economy);
		// The helper is initialised before any other helper call on this screen.
		MyEconomyHelper.getInstance().init(this);
		findViewById(R.id.categories).setOnClickListener(this);
		findViewById(R.id.history).setOnClickListener(this);
		findViewById(R.id.expenditure_agents).setOnClickListener(this);
        findViewById(R.id.categorize).setOnClickListener(this);
        findViewById(R.id.latest).setOnClickListener(this);
        
        // Without authorization the content is swapped for the no-access layout and its label text
        // is changed.
        if(!MobilbankUtils.isAuthorized(this, 28)){
        	//override standard activity
        	setContentView(R.layout.no_access_error);
        	//Adjust text according to no access type
        	TextView tv = (TextView)findViewById(R.id.amount_label);
        	tv.setText(getString(R.string.expenditure_not_authorized));
        	MyEconomyHelper.getInstance().getCategories(this, null, false, true);
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume loads nothing when the user is not authorized.
		if(MobilbankUtils.isAuthorized(this, 28)){
			//first of all try to load locally stored data
			MyEconomyHelper.getInstance().loadDefaultAccountGroupAndTimeperiodFromLocal(this);
			//if old data could not be found  we need to make sure there is a default account grop so we make service call
			if(MyEconomyHelper.account==null&&MyEconomyHelper.accountGroup==null){
				MyEconomyHelper.getInstance().loadAndSetAccountGroupFromServer(this, new GenericCallback() {
					@Override
					public void callback(Object response) {
						// Draws first, then saves the group the server set as the local default.
						refreshData(false);
						//Set loaded local data
						MyEconomyHelper.getInstance().saveDefaultAccountGroupAndTimeperiodToLocal(MyEconomyActivity.this);
					}
				});
			}
			//If an account group is present we want to check it against server
			else if(MyEconomyHelper.accountGroup!=null){
				MyEconomyHelper.getInstance().getAccountGroups(this, new GenericCallback() {
					@Override
					public void callback(Object response) {
						//make sure the stored account group is present among the groups on server
                        if(((ForbrugsAccountGroupsResponse)response).getGroups()!=null){
                    		List<AccountGroup> aGroup = ((ForbrugsAccountGroupsResponse)response).getGroups();
                    		boolean found = false;
                    		for(int i=0;i<aGroup.size();i++){
                    			AccountGroup ag = aGroup.get(i);
                    			// Groups are matched by account group id only.
                    			if(ag.getAccountGroupId().equals(MyEconomyHelper.accountGroup.getAccountGroupId())){
                    				found = true;
                    				break;
                    			}
                    		}
                    		
                    		//if the group could not be found use the first one present on server
                    		if(!found&&aGroup.size()>0){
                    			MyEconomyHelper.accountGroup = aGroup.get(0);
                    			MyEconomyHelper.getInstance().saveDefaultAccountGroupAndTimeperiodToLocal(MyEconomyActivity.this);                        				
                    		}
                    	}
                        //TODO: what shall we do if we can't find any data? 
						refreshData(false);
					}
				});
			}
			//Otherwise an account is set and the data can be used directly
			else refreshData(false);
		}
	}
	
	private void refreshData(boolean clearExistingCache){
		// Does nothing when neither an account nor a group is set.
		if(MyEconomyHelper.account!=null||MyEconomyHelper.accountGroup!=null){				
			loadDate(MyEconomyHelper.account, MyEconomyHelper.accountGroup, MyEconomyHelper.timePeriod, clearExistingCache);
		}
	}
	
	private void loadDate(MobileBankAccount account, AccountGroup accountGroup, int timeperiod, boolean clearExistingCache){
		//load data set according to given params
		MyEconomyHelper.getInstance().getOverviewData(this, account, accountGroup, timeperiod, false, clearExistingCache, MyEconomyHelper.getInstance().new DataCallback() {			
			@Override
			public void callback(List<OverviewCategory> allCategories, List<OverviewCategory> positiveCategories,
					List<OverviewCategory> negativeCategories, double totalExpenditure,
					double totalIncome, String totalExpenditureString, String totalIncomeString) {
				//=========== CATEGORY BARS ====================================
		         // Categories except the Uncategorized
		        LinearLayout categoryList = (LinearLayout)findViewById(R.id.categorylist);

		        // Clears old bars, since this runs on every resume and refresh.
		        categoryList.removeAllViews();
		        
		        //Use the max of the expenditure categories
		        double max = 0;
		        // The scale is the largest amount among all expenditure categories, including "0",
		        // which is not drawn. For example, amounts 100 and 250 with "0" at 400 give max
		        // 400, so the 250 bar is drawn against 400.
		        for (Iterator<OverviewCategory> iterator = negativeCategories.iterator(); iterator.hasNext();) {
		        	OverviewCategory overviewCategory = iterator.next();
		        	max = Math.max(overviewCategory.getAmount(), max);
		        }
		        
		        for (Iterator<OverviewCategory> iterator = negativeCategories.iterator(); iterator.hasNext();) {
		        	OverviewCategory overviewCategory = iterator.next();
		            if (!overviewCategory.getCategoryId().equals("0")) {
		            	CategoryBarView bar = new CategoryBarView(MyEconomyActivity.this);
		            	bar.setValues(overviewCategory.getAmount(), max, overviewCategory.getCategoryId(), overviewCategory.getCategoryColor());
		                categoryList.addView(bar);
		            }
		        }
		        
		        categoryList.setVisibility(View.VISIBLE);
		        
		        //========SPLIT BAR=============
		        
		        PositiveNegativeBarView historyBar = (PositiveNegativeBarView)findViewById(R.id.history_split);
		        // Arguments follow setValues(incomeTotal, expenditureTotal, expenditure, income):
		        // both totals first, then the expenditure text before the income text.
		        historyBar.setValues(totalIncome, totalExpenditure, totalExpenditureString, totalIncomeString);
		        historyBar.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.categories){
			Intent i = new Intent(this, ForbrugsOverblikActivity.class);
			// All child screens use request code 2, which onActivityResult does not check.
			startActivityForResult(i, 2);
		} else if(v.getId()==R.id.history){
			
        } else if(v.getId()==R.id.expenditure_agents){
        	Intent i = new Intent(this,ForbrugsagenterOversigt.class);
            startActivityForResult(i, 2);
        } else if (v.getId()==R.id.categorize) {
            Intent i = new Intent(this, CategorizationActivity.class);
            startActivityForResult(i, 2);
        } else if (v.getId()==R.id.latest) {
            Intent i = new Intent(this, ForbrugsLatestActivity.class);
            startActivityForResult(i, 2);

        } 
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.help_menu, menu);
       
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so the help item counts as handled; every other item goes to the
        // superclass.
        boolean handledHere = true;
        
        if (item.getItemId() == R.id.menu_help) {
        	Intent i = new Intent(this, MyEconomyInfoActivity.class);
            startActivity(i);
        } else handledHere = super.onOptionsItemSelected(item);

        return handledHere;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
            case RESULT_OK:
            	// Any RESULT_OK from a child screen redraws with the cache cleared.
            	refreshData(true);
                break;
        }
	}

}
