/*
 * Shows nearby banks as a scrolling list backed by a NearestBanksAdapter. For a search intent it
 * builds its own adapter, applies the query and filters, and loads it. Otherwise it reuses the
 * adapter held by a parent that implements ActivityWithAdapterDelegate, so the list and map tabs
 * show the same data. Reaching the end of the list asks the adapter for more banks, tapping a row
 * opens the details screen, and search requests are passed up to the parent.
 */
package dk.weldabex.android.mb1;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import dk.weldabex.android.mb1.adapters.MobileBankItem;
import dk.weldabex.android.mb1.adapters.NearestBanksAdapter;

import java.util.ArrayList;

/**
 * Nearest bank activity. Shows the adapter shared by its parent tab activity, or its own search results.
 * <br>This one is showing list.
 *
 */
public class NearbyBanksListActivity extends StandardListActivity implements ActivityWithAdapterDelegate{
    private NearestBanksAdapter nba;
    /**
     * Backing list for the adapter built in search mode; in tab mode the parent's adapter brings
     * its own list.
     */
    private ArrayList<MobileBankItem> al = new ArrayList<MobileBankItem>();
    private static final String LOG_TAG = NearbyBanksListActivity.class.getSimpleName();

    /** Called when the activity is first created. */
    @SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearest_bank);

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            // Item count at the last load request, so one end-of-list position triggers only one
            // load until the list grows.
            private int mPrevTotalItemCount;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first 5, visible 10, total 15 gives 15 >= 15; if the previous total was
                // 0, a load is requested. Further scroll events at total 15 are ignored until more
                // rows arrive.
                if (view.getAdapter() != null && ((firstVisibleItem + visibleItemCount) >= totalItemCount) && (totalItemCount != mPrevTotalItemCount)) {
                    mPrevTotalItemCount = totalItemCount;
                    // Assumes the list adapter is a NearestBanksAdapter; the service's loading
                    // flag keeps overlapping fetches from starting.
                    if (!(((NearestBanksAdapter) view.getAdapter()).getService()).isLoading()) {
                        Log.e(LOG_TAG, "onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)");
                        ((NearestBanksAdapter) view.getAdapter()).getBanks();
                    }
                }
            }
        });

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i = new Intent();
                MobileBankItem mbi = (MobileBankItem) getAdapter().getItem(position);
                i.setClass(NearbyBanksListActivity.this, NearestBankDetails.class);
                // The details screen receives the tapped item's ad under the "SearchAds" extra.
                i.putExtra("SearchAds", mbi.getAd());
                startActivity(i);
            }
        });

        getListView().setClickable(true);


        Intent intent = getIntent();
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            Log.d(LOG_TAG, "Action search:"+query);
            // Search mode owns its adapter instead of sharing the parent's.
            nba = new NearestBanksAdapter(this, R.layout.nearest_banks_row, 0,al);
            setListAdapter(nba);
            nba.setSearchString(query);
            // Search results show ATMs and departments but not the my-bank view; reloadList then
            // fetches with the query.
            nba.setShowMyBank(false);
            nba.setShowAtms(true);
            nba.setShowDepartment(true);
            nba.reloadList();
            setTitle(R.string.nearest_centers_search_title);

        } else {
            setTitle(R.string.nearest_centers_title);
            Activity act = getParent();
            if (act instanceof ActivityWithAdapterDelegate) {
                // Tab mode: list and map use one adapter instance, so filter and location changes
                // made by the parent show here too.
                nba = (NearestBanksAdapter) ((ActivityWithAdapterDelegate) act).getAdapter();
                setListAdapter(nba);
            }
        }

    }

    @SuppressWarnings("unchecked")
	@Override
    public void setAdapter(ArrayAdapter adapter) {
        setListAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nearest_menu, menu);
        getMenuInflater().inflate(R.menu.logoff_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            onSearchRequested();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem i = menu.findItem(R.id.menu_search);
        // A non-empty search string means this screen already shows results, so the search item is
        // hidden.
        if (nba.getSearchString().length() > 0)
            i.setVisible(false);
        else
            i.setVisible(true);

        hideMenuLoginLogout(menu);
        return true;
    }

    @Override
    public boolean onSearchRequested() {
        // Search is handled by the parent tab activity; false is returned whether or not a parent
        // exists.
        Activity act = getParent();
        if (act != null) {
            act.onSearchRequested();
            return false;
        } else {
            return false;
        }
    }
}
