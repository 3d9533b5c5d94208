/*
 * Lists stock orders that arrive in the intent extra "orders". The list is refreshed from
 * DepositService on later resumes or through the refresh menu item, and the results come back in
 * onBoersordrerResponse. Tapping an order asks the adapter's service for its nota, which
 * onGetNotaResponse opens in FondsordreVis. If the authorization check fails, a message is shown
 * and the activity finishes before the service or adapter is set up.
 */
package dk.weldabex.android.mb1;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import dk.weldabex.android.mb1.adapters.BoersordrerAdapter;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.deposits.BoersordrerDelegate;
import dk.weldabex.android.mb1.dao.deposits.DMStockorder;
import dk.weldabex.android.mb1.dao.deposits.DepositService;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelNota;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelNotaRequest;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelNotaDelegate;
import dk.weldabex.android.mb1.fondshandel.FondsordreVis;

import java.util.ArrayList;
import java.util.List;

/**
 * liste over bksordrer.
 * Hentes som array adapter v.hj af asynkron kommunikation
 */
public class BoersordrerActivity
extends StandardListActivity<DMStockorder, BoersordrerAdapter<DMStockorder>>
implements FondshandelNotaDelegate, BoersordrerDelegate {

	private static final String LOG_TAG = DepositsActivity.class.getSimpleName();
	
	private DepositService depositService;
	/**
	 * Skips the refresh on the first onResume because the list was just filled from the intent.
	 */
	private boolean firstRun = true;
	/**
	 * The same adapter that getAdapter returns; openBoersOrdre uses its service to request notas.
	 */
	private BoersordrerAdapter<DMStockorder> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) 	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.boersordrer_list);
		setTitle(getString(R.string.boersordrer_title));

		// emptyList comes from the base class and is hidden so the empty placeholder does not
		// show.
		if (emptyList!=null) emptyList.setVisibility(View.GONE);

		// Returning early leaves depositService and adapter unset.
		if (!MobilbankUtils.isAuthorized(this, 5)) {
			callMessageWindowAndFinish(getString(R.string.transfer_dialog_have_no_permission), false);
			return;
		}

		depositService = MobilbankUtils.getServices(this).getDepositService(this);
		
		/**
		 * Create list adapter with stock orders to show
		 */
		@SuppressWarnings("unchecked")
		List<DMStockorder> stockorders = (List<DMStockorder>)getIntent().getSerializableExtra("orders");

		// The extra is copied into a new ArrayList, so the adapter's clear and add calls change
		// only its own list.
		adapter = new BoersordrerAdapter<DMStockorder>(this, new ArrayList<DMStockorder>(stockorders));
		setListAdapter(adapter);

		getListView().setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent, View v, int position, long id) {
				DMStockorder order = getAdapter().getItem(position);
				openBoersOrdre(order);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume after the first asks the service for fresh orders, so the list updates
		// after returning from FondsordreVis.
		if (firstRun) {
			firstRun = false;
		} else {
			depositService.getBoersordrer(this);
		}
	}

	/*
	 * Called when logging out.
	 * go to the deposits screen
	 */
	@Override
	protected void onLogout() {
		// Logout opens the deposits activity if one is mapped, and this activity finishes in
		// either case.
		Intent intent = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_deposits, this);
		if (intent != null) {
			startActivity(intent);
		} 
		finish();
	}

	protected void openBoersOrdre(DMStockorder order) {
		// No request is made for a null order or one whose detail URL is empty.
		if (order==null || "".equals(order.getUrlDetail())) return;
		DMFondshandelNotaRequest dmFondshandelNotaRequest = new DMFondshandelNotaRequest();
		dmFondshandelNotaRequest.setUrlDetail(order.getUrlDetail());
		
		/**
		 * Result arrives in onGetNotaResponse / onGetNotaError
		 */
		adapter.getService().getFondshandelNota(dmFondshandelNotaRequest, this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        Log.i(LOG_TAG, "onPrepareOptionsMenu(Menu menu)");
        return true;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.deposits_menu, menu);
		getMenuInflater().inflate(R.menu.opdater_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 	{
		// Refresh issues the same request as a later resume, and the reply arrives in
		// onBoersordrerResponse or onBoersordrerError.
		if (item.getItemId() == R.id.menu_opdater) {
			depositService.getBoersordrer(this);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Success callback for getFondshandelNota: the nota is passed on as the "nota" extra.
	 */
	public void onGetNotaResponse(DMFondshandelNota response) {
		Intent i = new Intent();
		i.setClass(this, FondsordreVis.class);
		i.putExtra("nota", response);
		startActivity(i);
	}

	/**
	 * Error callback for getFondshandelNota: the error window is shown and the exception logged.
	 */
	public void onGetNotaError(MobileBankServiceException ex) 	{
		callExceptionWindow(ex);
		Log.e(LOG_TAG, "Error getting fondsordre nota", ex);
}
	
	/**
	 * Replaces the list content with the received stock orders.
	 * response is a List<DMStockorder>
	 */
	public void onBoersordrerResponse(List<DMStockorder> response) {
		// The whole list is replaced: it is cleared, each received order is added in order, and
		// the list is then notified once.
		getAdapter().clear();
		for (DMStockorder dmTableRow : response) {
			getAdapter().add(dmTableRow);
		}
		getAdapter().notifyDataSetChanged();
	}
	
	/**
	 * A failed refresh leaves the current list unchanged and only shows the error.
	 */
	public void onBoersordrerError(MobileBankServiceException ex) 	{
		callExceptionWindow(ex);
		Log.e(LOG_TAG, "Error getting brsordrer", ex);
	}
}
