/*
 * Shows the papers of one share tradings list chosen on the overview screen, and lets authorized
 * users open a paper's details or search for papers. onCreate reads the ShareTradingsList extra
 * and builds an adapter over an empty list with that list's detail URL. onResume then asks the
 * adapter to load, so rows are fetched on first show and again on every return. The adapter owns
 * the request; the activity only wires up clicks, menus and logout.
 */
package dk.weldabex.android.mb1.sharetradings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import dk.weldabex.android.mb1.DepositPaperInfoActivity;
import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardListActivity;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradings;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradingsList;
import dk.weldabex.android.mb1.fondshandel.PapirSoeg;

import java.util.ArrayList;

public class ShareTradingsListContentActivity extends StandardListActivity<ShareTradings, ShareTradingsListContentArrayAdapter<ShareTradings>> {

	private static final String LOG_TAG = ShareTradingsListContentActivity.class.getSimpleName();

	private ShareTradingsListContentArrayAdapter<ShareTradings> adapter;
	private ArrayList<ShareTradings> list;
	/**
	 * Set once in onCreate from authorization check 5 and passed to the adapter, which uses it to
	 * show or hide the row arrow.
	 */
	private boolean isAuthDeposits = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sharetradingscontent_list);

		setService(getServices().getDepositService(this));

		if (MobilbankUtils.isAuthorized(this, 5)) {
			isAuthDeposits = true;
		}

		// Serialized by ShareTradingsListsActivity.openShareTradingsList under this key; its
		// detail URL drives the adapter's request and its name becomes the title.
		ShareTradingsList stlist = (ShareTradingsList)getIntent().getSerializableExtra("shareTradingsId");
		String urlDetail = stlist.getUrlDetail();
		String title = stlist.getName();
		setTitle(title);

		list = new ArrayList<ShareTradings>();
		adapter = new ShareTradingsListContentArrayAdapter<ShareTradings>(this, urlDetail, isAuthDeposits, list);
		setListAdapter(adapter);

		setEmptyListVisible(false);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// An unauthorized tap only shows a toast; otherwise the paper id goes as a string
				// extra, e.g. id 42 becomes "42".
				if (!isAuthDeposits) {
					Toast.makeText(ShareTradingsListContentActivity.this, getText(R.string.paperinfo_ej_autoriseret), Toast.LENGTH_SHORT).show();
				}
				else {
					ShareTradings paper = getAdapter().getItem(position);
					Intent i = new Intent();
					i.setClass(getApplicationContext(), DepositPaperInfoActivity.class);
					i.putExtra("paperId", "" + paper.getId());
					startActivity(i);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so this is the initial load; reloadList ignores the call
		// while a request is still running.
		adapter.reloadList();
	}

	@Override
	protected void onLogout() {
		// Reopens the screen registered for the share tradings lists menu entry, if one exists,
		// before closing this one.
		Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_sharetradingslists, this);
		if (i != null) {
			startActivity(i);
		}
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
        getService().cancelLoading(false);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.i(LOG_TAG, "onPrepareOptionsMenu(Menu menu)");
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		getMenuInflater().inflate(R.menu.empty_menu, menu1);
		getMenuInflater().inflate(R.menu.opdater_menu, menu1);
		// Search is offered only when the same check that allows row clicks passes.
		if (MobilbankUtils.isAuthorized(this, 5)) {
			getMenuInflater().inflate(R.menu.search_menu, menu1);
		}
		getMenuInflater().inflate(R.menu.logoff_only_menu, menu1);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false; 
        if (item.getItemId() == R.id.menu_opdater) {
        	getAdapter().reloadList();
        	res = true;
        }
        else if (item.getItemId() == R.id.menu_soeg) {
        	Intent i = new Intent();
        	i.setClass(this, PapirSoeg.class);
        	startActivity(i);
        	res = true;
        }
        else
        	res = super.onOptionsItemSelected(item);
        return res;
	}
}
