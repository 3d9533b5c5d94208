package dk.weldabex.android.mb1;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

/**
 * The nearby banks screen showing the banks that match a search; its onCreate reads the query
 * and the starting tab from the intent.
 */
public class SearchNearbyTabResultsActivity extends NearbyBanksTabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.nearest_centers_search_title);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new search reaches this single-top screen again: search here instead of reopening it.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			setIntent(intent);
			nba.setSearchString(intent.getStringExtra(SearchManager.QUERY));
			nba.reloadList();
		}
	}
}
