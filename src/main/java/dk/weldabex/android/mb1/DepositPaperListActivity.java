/*
 * Shows the securities held in one deposit account, which arrives as the "depositId" extra, and
 * lets the user open each row. onCreate fills the header from that account, binds a list adapter
 * to an empty array and starts a load. A data-change observer on the adapter refreshes the menu,
 * so the graph item tracks the loaded list. Tapping a row opens either paper details or, through
 * the stock-trading service with this activity as delegate, an unsettled trade whose result
 * arrives in onGetNotaResponse or onGetNotaError. Loading restarts on resume and on refresh, and
 * is cancelled in onStop.
 */
package dk.weldabex.android.mb1;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import dk.weldabex.android.mb1.adapters.DepositPaperListArrayAdapter;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.deposits.DepositAccount;
import dk.weldabex.android.mb1.dao.deposits.DepositPaper;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelNota;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelNotaRequest;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelNotaDelegate;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelService;
import dk.weldabex.android.mb1.fondshandel.FondsordreVis;
import dk.weldabex.android.mb1.fondshandel.PapirSoeg;

import java.util.ArrayList;

/**
 * Activity der henter listen med papirer til en given depotkonto fra serveren.
 * 
 * @see dk.weldabex.android.mb1.dao.deposits.DepositPaper
 * 
 */
public class DepositPaperListActivity extends
		StandardListActivity<DepositPaper, DepositPaperListArrayAdapter<DepositPaper>> implements FondshandelNotaDelegate {
	private static final String LOG_TAG = DepositPaperListActivity.class.getSimpleName();

	/** Depot det er valgt */
	private DepositAccount da;

	/** Depotets dispositions værdi i tekst format */
	private String dispVaerdiTxt;

	/** Arrayet med papirerne til visning */
	private ArrayList<DepositPaper> list;
	/**
	 * Supplies trade notas for unsettled-trade rows; its replies come back through the
	 * FondshandelNotaDelegate methods at the end of this class.
	 */
	private FondshandelService fondshandelService;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.depositpaper_list);
		setService(getServices().getDepositService(this));
		fondshandelService = MobilbankUtils.getServices(this).getFondshandelService(this);

		// Vi skal hente data
		da = (DepositAccount) getIntent().getSerializableExtra("depositId");
		// A missing "depositId" extra leaves da null and fails here, so callers must always send
		// an account.
		String urlDetail = da.getUrlDetail();

		// Vi sætter overskrift
		String title = da.getDepositName();
		setTitle(title);

		// Vi sætter kontonummer og dispoværdien
		dispVaerdiTxt = da.getAmountTxt() + " DKK";
		TextView accountNoView = (TextView) findViewById(R.id.depositAccountNo);
		accountNoView.setText(da.getAccountNo());
		// dispVaerdiTxt is kept in a field because the graph action sends the same text on to
		// DepositPaperListGraphActivity.
		TextView dispVaerdiView = (TextView) findViewById(R.id.depositDispVaerdi);
		dispVaerdiView.setText(dispVaerdiTxt);

		// Listen skal indeholde værdipapirer
		list = new ArrayList<DepositPaper>();

		// The adapter receives the account's detail URL and the same list array that
		// onPrepareOptionsMenu checks and the graph action sends.
		DepositPaperListArrayAdapter<DepositPaper> adapter = new DepositPaperListArrayAdapter<DepositPaper>(this, urlDetail, list);
		setListAdapter(adapter);

		// Whenever the adapter reports changed data the menu is refreshed, so onPrepareOptionsMenu
		// can show or hide the graph item for the current list.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshActionBarMenu();
			}
		});

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				final DepositPaper paper = getAdapter().getItem(position);
				String urlDetail = paper.getUrlDetail();
				// Uden en detalje-url er der intet at vise
				if (urlDetail != null && !"".equals(urlDetail)) {
					// Data type "1" rows open paper details and "2" rows look up an unsettled
					// trade; rows with any other type, or with a null or empty detail URL, ignore
					// the tap.
					if ("1".equals(paper.getDataType())) {
						openDepositPaperDetails(paper);
					}
					if ("2".equals(paper.getDataType())) {
						openUafvikletHandel(paper);
					}
				}
			}
		});
		// First load; onResume reloads again each time the activity returns to the foreground.
		adapter.reloadList();
	}

	protected void onLogout() {
		// The activity registered for the deposits menu id is started only if one is found, and
		// this screen finishes in either case.
		Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_deposits, this);
		if (i != null) {
			startActivity(i);
		}
		finish();
	}

	/**
	 * Åbn kursdetaljerne for det valgte paper
	 * 
	 * @param paper
	 */
	protected void openDepositPaperDetails(DepositPaper paper) {
		if (paper != null) {
			Intent i = new Intent();
			i.setClass(this, DepositPaperInfoActivity.class);

			// The paper id is sent as a String built by concatenation, together with the account
			// number of the current deposit.
			i.putExtra("paperId", "" + paper.getId());
			i.putExtra("depositAccountId", da.getAccountNo());
			startActivity(i);
		}
	}

	/**
	 * Åbn skærmbilledet for det uafviklede handel (hvis handlen er linket).
	 * 
	 * @param paper
	 */
	protected void openUafvikletHandel(DepositPaper paper) {
		if (paper != null) {
			DMFondshandelNotaRequest dmFondshandelNotaRequest = new DMFondshandelNotaRequest();
			dmFondshandelNotaRequest.setUrlDetail(paper.getUrlDetail());
			// The nota is not returned here; the service reports back to onGetNotaResponse or
			// onGetNotaError on this activity.
			fondshandelService.getFondshandelNota(dmFondshandelNotaRequest, this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Trigger indlæsning af data i listen
		getAdapter().reloadList();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any load still running once the screen is no longer visible.
		getService().cancelLoading(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_opdater) {
			getAdapter().reloadList();
			return true;
		}

        if ( item.getItemId() == R.id.menu_soeg) {
            Intent i = new Intent();
            i.setClass(this, PapirSoeg.class);
            startActivity(i);
            return true;
        }

		if (item.getItemId() == R.id.menu_show_as_graph) {
			Intent i = new Intent();
			i.setClass(this, DepositPaperListGraphActivity.class);
			// The graph screen puts papers of data type "1" in one chart and section headlines in
			// the other.
			i.putExtra("depositPapers", list);
			i.putExtra("dispVaerdi", dispVaerdiTxt);
			startActivity(i);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.i(LOG_TAG, "onPrepareOptionsMenu(Menu menu)");
		// The graph item is visible only when the list holds at least one entry, and hidden when
		// it is null or empty. This relies on menu_show_as_graph being inflated in
		// onCreateOptionsMenu.
		menu.findItem(R.id.menu_show_as_graph).setVisible(list != null && list.size() > 0);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty_menu, menu);
		getMenuInflater().inflate(R.menu.show_as_deposits_graph_menu, menu);
		getMenuInflater().inflate(R.menu.opdater_menu, menu);
        getMenuInflater().inflate(R.menu.search_menu, menu);
        getMenuInflater().inflate(R.menu.logoff_only_menu, menu);
		return true;
	}

	@Override
	public void onGetNotaResponse(DMFondshandelNota response) {
		Intent i = new Intent();
		i.setClass(this, FondsordreVis.class);
		i.putExtra("nota", response);
		startActivity(i);
	}

	@Override
	public void onGetNotaError(MobileBankServiceException ex) {
		// Shows the error window through the base class first, then logs the failure.
		super.callExceptionWindow(ex);
		Log.e(LOG_TAG, "Error getting fondsordre nota", ex);
	}
}
