/*
 * Shows the payment search results for one account as a list that loads in pages through
 * PaymentsSearchAdapter. onCreate reads the account and the search request from the launching
 * intent and installs the adapter. It then asks the adapter for payments and adds a scroll
 * listener that requests more when the last row comes into view. Tapping a row that has a detail
 * URL opens PastPaymentsDetails with request code 2. An OK result from that screen, and every
 * resume, reload the adapter's list.
 */
package dk.weldabex.android.mb1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import dk.weldabex.android.mb1.adapters.MobileBankItem;
import dk.weldabex.android.mb1.adapters.PaymentsPastArrayAdapter;
import dk.weldabex.android.mb1.adapters.PaymentsSearchAdapter;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.mb1.dao.payment.MobileBankPayment;
import dk.weldabex.android.mb1.dao.payment.PaymentsSearchRequest;

import java.util.ArrayList;

public class ResultSearchActivity extends StandardListActivity<MobileBankItem, PaymentsSearchAdapter> {

	private static final String LOG_TAG = ResultSearchActivity.class.getSimpleName();
	/**
	 * Backing list passed to the adapter's constructor; it is empty when the activity is created.
	 */
	private final ArrayList<MobileBankItem> items = new ArrayList<MobileBankItem>();
	/**
	 * Search request taken from the "paymentSearchRequest" extra; it is given to the adapter and
	 * logged.
	 */
	PaymentsSearchRequest psrqst;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setListAdapter, because the StandardListActivity override looks up the
		// ListView that setListAdapter writes to.
		setContentView(R.layout.payments_search_results);
		setTitle(R.string.payment_search_result_title);
		// retrieving intent data
		mba = (MobileBankAccount) getIntent().getSerializableExtra("accountId");
		// Both extras are required: mba and psrqst are dereferenced below without a null check.
		psrqst = (PaymentsSearchRequest) getIntent().getSerializableExtra("paymentSearchRequest");
		
		// The anonymous subclass changes only how search errors are reported.
		this.setListAdapter(new PaymentsSearchAdapter(this, items, mba.getAccountId(), psrqst) {
			@Override
			public void onPaymentsSearchError(
					PaymentsSearchRequest request,
					MobileBankServiceException ex) {
				// if it's standard search (not next page) shows error
				String browseId = request.getBrowseId();
				// An empty browse id marks the first search rather than a next-page request, so
				// only that failure opens the exception window.
				if (browseId.length() == 0) {
					Log.e(ResultSearchActivity.LOG_TAG, "Search payments failed: " + ex);
					ResultSearchActivity.this.callExceptionWindow(ex, true);
				} else {
					// Failures on later pages fall back to the adapter's default error handling.
					super.onPaymentsSearchError(request, ex);
				}
			}
		});
		
		// created the adapter, now loads the data
		getAdapter().getPayments();
		
		Log.d(LOG_TAG, "PaymentsSearchRequest:" + psrqst.toString());
		Log.d(LOG_TAG, "MobileBankAccount" + mba.getAccountId());
		
		this.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			
			// Total row count when the last load was triggered; starts at 0, so it blocks repeated
			// requests for the same list length.
			private int mPrevTotalItemCount;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible. For example, first=10, visible=5 and
				// total=15 gives 15 >= 15.
				if(view.getAdapter() != null && ((firstVisibleItem+visibleItemCount) >= totalItemCount)) {
					// If the count has not grown since the last trigger, no new page has arrived,
					// so nothing is requested again.
					if(totalItemCount == mPrevTotalItemCount) {
                        return;
					}
                    mPrevTotalItemCount=totalItemCount;
					// Also skips the request while the adapter's service is still loading.
					if(!((PaymentsSearchAdapter)view.getAdapter()).getService().isLoading()) {
						((PaymentsSearchAdapter)view.getAdapter()).getPayments();
					}
				}
			}
		});
		
		// setting the single click listener onto each item
		getListView().setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
					Log.d(LOG_TAG, "Item clicked " + position); 
					// retrieves the data
					MobileBankPayment mbp = getAdapter().getItem(position).getMbp();
					// if there's a "detail" url available, then launches the intent
					if(mbp.getUrlDetail() == null || mbp.getUrlDetail().equals("")) {
							// A null or empty detail URL means there is no detail screen, so only
							// a short toast is shown.
							Toast.makeText(ResultSearchActivity.this, 
								getText(R.string.payment_details_payment_not_have_details),
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent();
						intent.setClass(ResultSearchActivity.this, PastPaymentsDetails.class);
						intent.putExtra("pastPayment", mbp);
						intent.putExtra("paymentMatch", 
							((PaymentsPastArrayAdapter)getAdapter()).urlMatch);
						// Request code 2 is the only code onActivityResult handles.
						startActivityForResult(intent, 2);
					}
			}
		});
		getAdapter().getPayments();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(LOG_TAG, "onResume");
		// Reloads the list each time the screen returns to the foreground, for example after the
		// details screen closes.
		reloadAdapter();		
	}
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		Log.d(LOG_TAG, "onActivityResult");
		// Only RESULT_OK from the details screen (code 2) reloads the list; a cancel or any other
		// result leaves it unchanged.
		switch (requestCode) {
			case 2:
				switch (resultCode) {
					case Activity.RESULT_OK:
						Log.d(LOG_TAG,"RESULT_OK");
						getAdapter().reloadList();
						break;
					case Activity.RESULT_CANCELED:
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onLogout() {
		// Logout goes to the accounts screen; this activity finishes even when no intent is found.
		final Intent intent = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_accounts, this);
		if(intent != null) startActivity(intent);
		finish();
	}
	
	public void reloadAdapter() {
		Log.i(LOG_TAG, "reloadAdapter");
		getAdapter().reloadList();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is shown, so item visibility follows the current login state;
		// returning true displays the menu.
		hideMenuLoginLogout(menu);
		hideMenuInvoice(menu);
		return true;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		// Both menu resources are inflated into the same menu, so it holds the account items and
		// the logoff items together.
		inflater.inflate(R.menu.accounts_menu, menu);
		inflater.inflate(R.menu.logoff_menu, menu);
		return true;
	}
}
