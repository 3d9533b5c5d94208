/*
 * Lists saved standard payments in a paged adapter, which starts empty and fills through
 * reloadList and further pages fetched while scrolling. Tapping an entry returns that
 * StandardPaymentDetailsRequest to the parent tab activity and closes it. Long-pressing offers a
 * delete entry, which runs a two-step service chain: fetch the full slip details, delete them,
 * then reload the list. Errors from either step go to callExceptionWindow.
 */
package dk.weldabex.android.mb1.indbetalingskort;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardListActivity;
import dk.weldabex.android.mb1.adapters.IndbetalingskortStandardAdapter;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.DeleteStandardPaymentSlipDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipDetails;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipDetailsDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipService;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetailsRequest;

import java.util.ArrayList;

public class IndbetalingskortChooseStandardTransferActivity extends StandardListActivity {

	private StandardPaymentSlipService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_pick_account);

		service = getServices().getStandardPaymentSlipService(this);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent i = new Intent();

				StandardPaymentDetailsRequest dr = (StandardPaymentDetailsRequest) getListView().getAdapter().getItem(
						position);

				// The extra key "StandardPaymentDetailsRequest" is what the caller reads back.
				i.putExtra("StandardPaymentDetailsRequest", dr);
				// This activity runs embedded in a tab, so the result is set on the parent and the
				// parent finishes, handing the result to whoever launched it.
				getParent().setResult(IndbetalingskortChooseAccountActivity.STANDARD_PAYMENT_DETAILS_REQUEST, i);
				getParent().finish();
			}

		});
 
		setAdapterStandard(getListView());

		registerForContextMenu(getListView());

	}

	private void setAdapterStandard(final ListView listView) {
		// Starts with an empty list; the reloadList call below populates the adapter after it is
		// attached.
		setListAdapter(new IndbetalingskortStandardAdapter(this, new ArrayList<StandardPaymentDetailsRequest>())); 

		((IndbetalingskortStandardAdapter) listView.getAdapter()).reloadList();
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
	 
			// Total item count at the last page request, so one end-of-list position triggers only
			// one fetch.
			private int mPrevTotalItemCount;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row reaches the end and the total has grown since
				// the last trigger. For example, with total 20, first visible 14 and visible 6, 14
				// + 6 >= 20 and 20 differs from 0, so the next page is requested; later scroll
				// events at total 20 do nothing.
				if (view.getAdapter() != null && ((firstVisibleItem + visibleItemCount) >= totalItemCount)
						&& totalItemCount != mPrevTotalItemCount) {
					// The count is recorded even if a load is already running, so no further fetch
					// happens until the total changes.
					mPrevTotalItemCount = totalItemCount;
					if (!((IndbetalingskortStandardAdapter) view.getAdapter()).getService().isLoading()) {
						((IndbetalingskortStandardAdapter) view.getAdapter()).getPayments();
					}
				}

			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only the list itself gets a context menu; the header shows the long-pressed payment's
		// name.
		if (v.getId() == android.R.id.list) {
			AdapterView.AdapterContextMenuInfo i = (AdapterView.AdapterContextMenuInfo) menuInfo;
			StandardPaymentDetailsRequest dr = (StandardPaymentDetailsRequest) ((ListView) v).getAdapter().getItem(
					i.position);

			menu.setHeaderTitle(dr.getName());
			// Item id 0 is the single delete entry that onContextItemSelected handles.
			menu.add(0, 0, 0, getString(R.string.contextmenu_del_standard));

			menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					// Routes the click straight to onContextItemSelected, where the entry's
					// position is read from its menu info.
					return onContextItemSelected(item);
				}
			});
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case 0:
			// Deleting needs the full StandardPaymentSlipDetails, not the list's request object,
			// so the details are fetched first and deleteStandartDetails continues the chain.
			service.getStandardPaymentDetails(
					(StandardPaymentDetailsRequest) getListView().getAdapter().getItem(info.position),
					deleteStandartDetails);
			break;
		}
		return true;
	}

	/**
	 * It refers to dspd, which is declared below, but only reads it inside the callback, by which
	 * time both fields are initialized.
	 */
	private final StandardPaymentSlipDetailsDelegate deleteStandartDetails = new StandardPaymentSlipDetailsDelegate() {
		@Override
		public void onStandardPaymentDetailsResponse(StandardPaymentDetailsRequest request,
				StandardPaymentSlipDetails response) {
			// Uses the fetched details as input to the delete call; dspd reloads the list when it
			// succeeds.
			service.deleteStandardPayment(response, dspd);
		}

		@Override
		public void onStandardPaymentDetailsError(StandardPaymentDetailsRequest request, MobileBankServiceException ex) {
			callExceptionWindow(ex);
		}
	};

	private final DeleteStandardPaymentSlipDelegate dspd = new DeleteStandardPaymentSlipDelegate() {
		@Override
		public void onDeleteStandardPaymentResponse(StandardPaymentSlipDetails request) {
			((IndbetalingskortStandardAdapter) getListView().getAdapter()).reloadList();
		}
 
		@Override
		public void onDeleteStandardPaymentError(StandardPaymentSlipDetails request, MobileBankServiceException ex) {
			callExceptionWindow(ex);
		}
	};
}
