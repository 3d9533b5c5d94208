package dk.weldabex.android.mb1;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dk.weldabex.android.mb1.adapters.AdapterDelegate;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

/**
 * Use this class if you want to use a ListView layout for
 * the activity. Use setContentView to set the activity layout. This
 * class handle the viewing of a message on the list when it's empty.
 * 
 * @param <T> The type of object data the list is showing
 * @param <A> The kind of Array Adapter the activity uses
 * @see StandardActivity
 */
public class StandardListActivity<T, A extends ArrayAdapter<T>> extends StandardActivity {

	private static final String LOG_TAG = StandardListActivity.class.getSimpleName();
	private ListView lv;
	public View emptyList;
	public TextView disponibelHeading;
	public TextView balance;
	public TextView disponibel;
	public MobileBankAccount mba;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		Log.d(LOG_TAG, "setContentView(int layoutResID)");
		
		// lv and emptyList are set only here. setListAdapter, getAdapter and getListView need a
		// layout with android.R.id.list set first. The empty view is optional.
		lv = (ListView) findViewById(android.R.id.list);
		emptyList = findViewById(android.R.id.empty); // finds the element which has android=empty
	}
	
	protected void setListAdapter(A lsta) {
		Log.d(LOG_TAG, "setListAdapter(A lsta)");
		lv.setAdapter(lsta);
		// The observer keeps the empty-list message in step with the adapter's count.
		lsta.registerDataSetObserver(observer);
	}
	
	@SuppressWarnings("unchecked")
	public A getAdapter() {
		// Unchecked cast of whatever adapter the list view holds. It is null before
		// setListAdapter.
		return (A)lv.getAdapter();
	}
	
	// adapter observer
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onInvalidated() {
			Log.d(LOG_TAG, "onInvalidated()");
			setEmptyListByAdapterSize(getAdapter().getCount());
		}
		@Override
		public void onChanged() {
			Log.d(LOG_TAG, "onChanged()");
			setEmptyListByAdapterSize(getAdapter().getCount());
		}
	};
	
	public void setEmptyListByAdapterSize(final int size) {
		if (size <= 0) {
			setEmptyListVisible(true);
		} else {
			setEmptyListVisible(false);
		}
	}
	/**
	 * Shows or hides the empty-list message item if present.
	 * The message stays hidden while the adapter is loading.
	 * @param yes true to show the message
	 */
	public void setEmptyListVisible(final boolean yes) {
		final boolean isFirstRun = isFirstRun();
		Log.d(LOG_TAG, "FrstRun:" + isFirstRun);
		if(emptyList != null) {
			// While the first load is running, an empty list does not show the message, so it
			// can't flash before results arrive.
			if(yes && !isFirstRun) {
				emptyList.setVisibility(View.VISIBLE);
			} else {
				emptyList.setVisibility(View.GONE);
			}
		} else Log.d(LOG_TAG, "emptyList is null");
	}
	
	/**
	 * Tells whether the adapter's service is still loading.
	 * @return true if the service is loading
	 */
	private boolean isFirstRun() {
		 A adapt = getAdapter();
		 //we need AdapterDelegate to get the service
		 AdapterDelegate<?> aDel = (AdapterDelegate<?>) adapt;
		 return aDel.getService().isLoading();
	}
	
	protected ListView getListView() {
		return lv;
	}
}
