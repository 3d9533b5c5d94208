/*
 * Compound view that inflates a layout with a time-period spinner and an account spinner, fills
 * them from two service requests and one account-group lookup, and tells a caller when a selection
 * is ready or changes. loadContent starts all three loads at once. Each response sets its own flag
 * and calls setStdAccount, which acts only after all three have answered, so the order in which
 * they arrive doesn't matter. The chosen period and account or group live in static fields of
 * MyEconomyHelper; the spinners read them during setup and write them on every selection.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.reflect.TypeToken;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.adapters.AccountsAndStdPaymentsArrayAdapter;
import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.forbrugsagenter.AccountGroup;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsAccountGroupsResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsAccountsRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.TimeperiodsRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.TimeperiodsResponse;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * LinearLayout with spinners for choosing an account (or account group) and a time period
 * for the expenditure overview.
 */
public class AccountPeriodChooser extends LinearLayout {

	/**
	 * Callback used by the spinner listeners. It is null while content loads and for 500 ms after
	 * setup, so selection events in that window update state without notifying the caller.
	 */
	private GenericCallback callback;
	private StandardActivity stdActivity;
	/**
	 * Each flag is set by its matching response handler and reset by every loadContent call;
	 * setStdAccount waits until all three are true.
	 */
	private boolean hasAnsweredTimeperiodsRequest = false;
	private boolean hasAnsweredForbrugsAccountsRequest = false;
	private boolean hasAnsweredForbrugsAccountGroupsRequest = false;
	private Spinner periodSpinner;
	private AccountsAndStdPaymentsArrayAdapter<MobileBankAccount> accountFromAdapter;
	private Spinner accountSpinner;
	/**
	 * When true, every spinner selection is also saved locally through MyEconomyHelper.
	 */
	private boolean storeChanges = false;

	public AccountPeriodChooser(Context context) {
		super(context);
		init(context);
	}

	public AccountPeriodChooser(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.accountperiodchooser, this, true);
	}
	
	public void loadContent(final StandardActivity stdActivity, final GenericCallback callback){
		loadContent(stdActivity, callback, false);
	}
	
	/**
	 * Clearing the callback field first stops listeners left from an earlier load from notifying
	 * while new data arrives. The caller's callback reaches setStdAccount through the closures
	 * instead.
	 */
	public void loadContent(final StandardActivity stdActivity, final GenericCallback callback, boolean storeChanges){
		this.storeChanges = storeChanges;
		periodSpinner = (Spinner) findViewById(R.id.my_economy_period);
		this.stdActivity = stdActivity;
		this.callback = null;
		hasAnsweredTimeperiodsRequest = false;
		hasAnsweredForbrugsAccountsRequest = false;
		hasAnsweredForbrugsAccountGroupsRequest = false;
		
		// The view's context must be a StandardActivity, or this cast fails.
		new BECGenericService<TimeperiodsRequest, TimeperiodsResponse>((StandardActivity) getContext()).executeGet(new TimeperiodsRequest(), TimeperiodsResponse.class, new BECGenericDelegate<TimeperiodsRequest, TimeperiodsResponse>() {

			@Override
			public void onResponse(TimeperiodsRequest request, TimeperiodsResponse result) {
                hasAnsweredTimeperiodsRequest = true;
				TimeperiodAdapter adapter = new TimeperiodAdapter(getContext(), result.getTimePeriods());
				periodSpinner.setAdapter(adapter);
				// MyEconomyHelper.timePeriod is 1-based while spinner positions start at 0, so a
				// stored period of 3 selects position 2.
				periodSpinner.setSelection(MyEconomyHelper.timePeriod-1);

				// Set standard account (if needed)
				setStdAccount(callback);
			}			
			@Override
			public void onError(TimeperiodsRequest request, MobileBankServiceException e) {
				// On error this flag stays false, so setStdAccount never completes and the
				// caller's callback is not called for this load.
				stdActivity.callExceptionWindow(e);
			}
		});

		accountSpinner = (Spinner) findViewById(R.id.my_economy_account);
		accountFromAdapter = new AccountsAndStdPaymentsArrayAdapter<MobileBankAccount>(stdActivity, "[----]");
		accountFromAdapter.setDefaultTextID(R.string.expenditure_account_groups);
		accountSpinner.setAdapter(accountFromAdapter);

		ForbrugsAccountsRequest request = new ForbrugsAccountsRequest();
		
		new BECGenericService<ForbrugsAccountsRequest, List<MobileBankAccount>>(stdActivity).executeGet(request, new TypeToken<List<MobileBankAccount>>(){}.getType(), new BECGenericDelegate<ForbrugsAccountsRequest, List<MobileBankAccount>>() {

			@Override
			public void onError(ForbrugsAccountsRequest request, MobileBankServiceException e) {
				stdActivity.callExceptionWindow(e);
			}

			@Override
			public void onResponse(ForbrugsAccountsRequest request, List<MobileBankAccount> result) {
				hasAnsweredForbrugsAccountsRequest = true;
				ArrayList<MobileBankAccount> fromAccounts = new ArrayList<MobileBankAccount>();
				// Only accounts flagged as having an expenditure overview are offered; the rest of
				// the response is dropped.
				for(MobileBankAccount mba : result){
					if(mba.isHasExpenditureOverview()){
						fromAccounts.add(mba);
					}
				}
				accountFromAdapter.setAccounts(fromAccounts);
				// Set standard account (if needed)
				setStdAccount(callback);
			}					
		});		
		
		MyEconomyHelper.getInstance().getAccountGroups(stdActivity, new GenericCallback() {
			
			@Override
			public void callback(Object response) {
				hasAnsweredForbrugsAccountGroupsRequest = true;
				
				// A response with no groups still counts as answered, so setup can finish with
				// accounts only.
				if(((ForbrugsAccountGroupsResponse) response).getGroups() != null){
					accountFromAdapter.addStdPayments((((ForbrugsAccountGroupsResponse) response).getGroups()));
				}
				// Set standard account (if needed)
				setStdAccount(callback);
			}
		});
	}
	
	/**
	 * Called by each of the three handlers. It does nothing until the last one has answered, then
	 * fixes the initial selection, attaches the listeners and calls the given callback once.
	 */
	private void setStdAccount(GenericCallback callback){
		if(hasAnsweredForbrugsAccountGroupsRequest && hasAnsweredForbrugsAccountsRequest && hasAnsweredTimeperiodsRequest){
			if(MyEconomyHelper.account!=null || MyEconomyHelper.accountGroup!=null){
				// get and set index
				accountSpinner.setSelection(accountFromAdapter.getIndexWithId((MyEconomyHelper.account==null?MyEconomyHelper.accountGroup.getAccountGroupId():MyEconomyHelper.account.getAccountId()), 1));
				// set static reference
				Object obj = accountSpinner.getSelectedItem(); 
				// Both statics are rewritten from the item the spinner actually shows. If that
				// item is an account or a group, exactly one of them is set afterwards; if it is
				// neither, both become null.
				MyEconomyHelper.account = (obj instanceof MobileBankAccount ? (MobileBankAccount) obj : null);
				MyEconomyHelper.accountGroup = (obj instanceof AccountGroup ? (AccountGroup) obj : null);
			} else{
				// With nothing stored, the spinner falls back to position 1.
				accountSpinner.setSelection(1);
			}
			
			// listeners only report changes after the initial selection has settled
			this.callback = null;
			setClickListeners();
			// The Handler is created on the calling thread, which must have a Looper. The
			// setSelection calls above are reported asynchronously inside the 500 ms window, so
			// they only update state; the direct call below notifies the caller for them.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					AccountPeriodChooser.this.callback=callback;
				}
			},500);
			
			// callback
			callback.callback(null);
		}
	}
	
	private void setClickListeners(){
		periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is stored as period 1, keeping the 1-based value that loadContent
				// reads back.
				MyEconomyHelper.timePeriod = position+1;
				if(storeChanges){
					MyEconomyHelper.getInstance().saveDefaultAccountGroupAndTimeperiodToLocal(stdActivity);
				}
				if(callback!=null){
					callback.callback(null);
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen item is taken from the row view's tag rather than the adapter
				// position. With no view, nothing is updated or reported.
				if(view!=null){
					Object obj = view.getTag(R.id.key_account_list_object);
					if(obj!=null){
						if(obj instanceof AccountGroup){
							MyEconomyHelper.accountGroup = (AccountGroup) obj;
							MyEconomyHelper.account = null;
						} else if(obj instanceof MobileBankAccount){
							MyEconomyHelper.accountGroup = null;
							MyEconomyHelper.account = (MobileBankAccount) obj;
						}
						if(storeChanges){
							MyEconomyHelper.getInstance().saveDefaultAccountGroupAndTimeperiodToLocal(stdActivity);
						}
					}

					// This runs even when the tag is empty, so the caller is notified although the
					// stored account and group are unchanged.
					if(callback!=null){
						callback.callback(null);
					}
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}			
		});

	}
}
