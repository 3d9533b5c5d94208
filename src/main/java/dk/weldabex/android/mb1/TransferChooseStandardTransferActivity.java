/*
 * Lists the user's standard payments and returns the tapped one to the parent activity with result
 * code 45, finishing the parent. The adapter starts empty and is filled by reloadList. A scroll
 * listener asks the adapter for more payments when the list end comes into view. A long press
 * offers deletion. That works in two asynchronous steps: fetch the payment's details, pass those
 * details to the delete call, then reload the list. Failures in either step go to
 * callExceptionWindow.
 */
package dk.weldabex.android.mb1;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import dk.weldabex.android.mb1.adapters.TransfersStandardAdapter;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.transfer.standard.DeleteStandardPaymentDelegate;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetails;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetailsDelegate;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetailsRequest;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentService;

import java.util.ArrayList;

public class TransferChooseStandardTransferActivity extends StandardListActivity
{

	/**
	 * Serves both steps of deletion: the details lookup and the delete request.
	 */
	private StandardPaymentService service;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pick_account);
		service = getServices().getStandardPaymentService(this);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				Intent i = new Intent();
				// Rows are StandardPaymentDetailsRequest objects, and the tapped one is passed on
				// as-is.
				StandardPaymentDetailsRequest mba = (StandardPaymentDetailsRequest) getListView().getAdapter().getItem(position);
				i.putExtra("StandardPaymentDetailsRequest", mba);
				// Always goes through getParent(), unlike the account picker, which also handles
				// the standalone case.
				getParent().setResult(45, i);
				getParent().finish();

			}
		});
		setAdapterStandard(getListView());
		registerForContextMenu(getListView());

	}

	private void setAdapterStandard(ListView listView)
	{
		// Starts with an empty list; reloadList on the next line is what fills it.
		TransfersStandardAdapter adapterStandard = new TransfersStandardAdapter(
		        TransferChooseStandardTransferActivity.this, (new ArrayList<StandardPaymentDetailsRequest>()));
		setListAdapter(adapterStandard);
		((TransfersStandardAdapter) listView.getAdapter()).reloadList();
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			// Count that last triggered a load, so resting at the same list end does not request
			// again. E.g. with 20 rows, reaching row 20 loads once, and no new request comes until
			// the count changes, say to 40.
			private int mPrevTotalItemCount;

			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Scroll callbacks can come before an adapter is set.
				if (view.getAdapter() == null)
				{
					return;
				}
				// True when the last visible row is at or past the end and the total differs from
				// the one that last triggered a load.
				if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != mPrevTotalItemCount)
				{
					mPrevTotalItemCount = totalItemCount;
					// Skips the request while the adapter's service is still loading, so pages are
					// not fetched twice.
					if (!((TransfersStandardAdapter) view.getAdapter()).getService().isLoading())
					{
						((TransfersStandardAdapter) view.getAdapter()).getPayments();
					}

				}
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{

		// Only the list gets the delete menu.
		if (v.getId() == android.R.id.list)
		{
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			menu.setHeaderTitle(((StandardPaymentDetailsRequest) ((ListView) v).getAdapter().getItem(info.position)).getName());
			menu.add(Menu.NONE, 0, 0, getString(R.string.contextmenu_del_standard));
			// Routes the click to onContextItemSelected so both click paths share one handler.
			menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
			{

				public boolean onMenuItemClick(MenuItem item)
				{
					return TransferChooseStandardTransferActivity.this.onContextItemSelected(item);
				}
			});

		}
	}

	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId())
		{
			// Id 0 is the single delete entry added in onCreateContextMenu.
			case 0:
				// Deletion needs full StandardPaymentDetails rather than the row's request, so the
				// details are fetched first; deleteStandartDetails continues the chain.
				service.getStandardPaymentDetails((StandardPaymentDetailsRequest) getListView().getAdapter().getItem(info.position),
				        deleteStandartDetails);
				break;

			default:
				break;
		}
		// Returns true for every item, including unknown ids, so the selection is always treated
		// as handled.
		return true;
	}

	private final StandardPaymentDetailsDelegate deleteStandartDetails = new StandardPaymentDetailsDelegate()
	{

		@Override
		public void onStandardPaymentDetailsResponse(StandardPaymentDetailsRequest request, StandardPaymentDetails response)
		{
			// Second step: deletes using the details just received; dspd handles the outcome.
			service.deleteStandardPayment(response, dspd);
		}

		@Override
		public void onStandardPaymentDetailsError(StandardPaymentDetailsRequest request, MobileBankServiceException ex)
		{
			callExceptionWindow(ex);
		}
	};

	private final DeleteStandardPaymentDelegate dspd = new DeleteStandardPaymentDelegate()
	{

		// After a successful delete, the list is reloaded from the service so the removed row
		// disappears.
		@Override
		public void onDeleteStandardPaymentResponse(StandardPaymentDetails request)
		{
			((TransfersStandardAdapter) getListView().getAdapter()).reloadList();
		}

		@Override
		public void onDeleteStandardPaymentError(StandardPaymentDetails request, MobileBankServiceException ex)
		{
			callExceptionWindow(ex);
		}
	};

}
