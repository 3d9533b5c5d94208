/*
 * Drives the nearby-branches screen end to end under Robolectric. open() starts the app, fixes the
 * device's position, taps the menu entry and waits until the adapter has finished its first load;
 * each test then reads the rows by bank id. The list tab and the map tab share the one
 * NearestBanksAdapter owned by the tab activity, so the map's overlay count is checked against the
 * adapter. Each context asks its own location manager, so the map child is given the position
 * again before a tap. Filters and the favourite are stored in shared preferences and must come
 * back after a finish and a fresh open().
 */
package dk.weldabex.android.mb1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import dk.weldabex.android.mb1.adapters.NearestBanksAdapter;

/**
 * AppTestBase.TabChild is installed as a shadow for every test here, because the screens under
 * test are tab hosts whose child activities are reached with showTab.
 */
@Config(shadows = AppTestBase.TabChild.class)
public class NearbyBanksTest extends AppTestBase {

	/** The device stands in Valby; opens the nearby screen from the menu and waits for its list. */
	private NearbyBanksTabActivity open() {
		MenuActivity menu = startApp();
		// The position is set after the app starts but before the nearby screen opens, so the
		// first location that screen reads is the fixed one.
		inValby(app);
		menu.onClick(menu.findViewById(R.id.menu_centers));
		NearbyBanksTabActivity tabs = next(menu, NearbyBanksTabActivity.class);
		loaded(tabs.getAdapter());
		return tabs;
	}

	/** Robolectric keeps a location manager per context (a tab's child has its own): the device's position for it. */
	private static void inValby(Context c) {
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		// Every provider gets the same fix, so the screen sees the same point whichever provider
		// it asks.
		for (String provider : lm.getAllProviders()) {
			Location here = new Location(provider);
			here.setLatitude(55.6640);
			here.setLongitude(12.5080);
			here.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(here);
		}
	}

	private static void loaded(NearestBanksAdapter nba) {
		// Loaded means the service has no request in flight and the adapter's first-run flag has
		// cleared; checking only one could read the list between the start of a reload and its
		// data arriving.
		waitFor(() -> !nba.getService().isLoading() && !nba.isFrstRun());
	}

	/**
	 * Collects each row's bank id in adapter order, which is the order shown; an empty adapter
	 * gives an empty list.
	 */
	private static List<String> ids(NearestBanksAdapter nba) {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < nba.getCount(); i++)
			ids.add(nba.getItem(i).getAd().getFields().getBankId());
		return ids;
	}

	@Test
	public void listsAtmsNearestFirstAndShowsThemOnTheMap() {
		NearbyBanksTabActivity tabs = open();
		NearestBanksAdapter nba = tabs.getAdapter();
		// ATMs only at first, nearest to Valby first
		assertEquals(List.of("9860-01", "9860-04", "9860-02", "4100-01", "9860-05"), ids(nba));
		// Checks the sort rule for every adjacent pair, not only the listed ids: distances never
		// decrease, and equal distances are allowed.
		for (int i = 1; i < nba.getCount(); i++)
			assertTrue(nba.getItem(i - 1).getAd().getGeoData().getDistance() <= nba.getItem(i).getAd().getGeoData().getDistance());
		NearbyBanksListActivity list = showTab(tabs, tabs.getString(R.string.nearest_banks_button_list), NearbyBanksListActivity.class);
		// The row is built straight from the adapter with no recycled view and the list tab's
		// ListView as parent, so the assertions read freshly bound text.
		View row = nba.getView(0, null, list.getListView());
		assertEquals("Din Bank Vesterbro", ((TextView) row.findViewById(R.id.bank_name)).getText().toString());
		// The distance is shown with one decimal, a dot as separator and a km unit.
		assertEquals("3.1 km", ((TextView) row.findViewById(R.id.bank_distance)).getText().toString());

		// The switcher moves the tab host to its map child, which is then fetched by its tab tag
		// from the local activity manager.
		tabs.findViewById(R.id.button_switcher).performClick();
		NearestBankMapActivity map = (NearestBankMapActivity) tabs.getLocalActivityManager().getActivity(tabs.getString(R.string.nearest_banks_button_map));
		// One overlay item for each adapter row.
		assertEquals(nba.getCount(), map.dynOver.size());
		inValby(map);
		map.dynOver.onTap(1);
		BalloonOverlayView balloon = map.dynOver.getBalloonView();
		assertEquals("Din Bank Hovedbanegården", ((TextView) balloon.findViewById(R.id.amount_label)).getText().toString());
		balloon.findViewById(R.id.imgCar).performClick();
		// The car icon asks for confirmation first, and only the positive button leads on to the
		// route intent; that intent may start later, hence the wait.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		Intent route = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// The start point is the device position written with six decimals (55.6640 becomes
		// 55.664000), and the end point is the tapped branch's coordinates; the middle of the
		// query is not checked.
		assertTrue(route.getDataString(), route.getDataString().startsWith("http://maps.google.com/maps?saddr=55.664000,12.508000&"));
		assertTrue(route.getDataString(), route.getDataString().endsWith("&daddr=55.672600,12.564600"));
	}

	@Test
	public void filtersAreKeptAndTheFavouriteBranchComesFirst() {
		NearbyBanksTabActivity tabs = open();
		NearestBanksAdapter nba = tabs.getAdapter();
		// Each checkbox click starts a reload, so the test waits after each one; ticking branches
		// and unticking ATMs leaves branches only.
		tabs.findViewById(R.id.checkBank).performClick();
		loaded(nba);
		tabs.findViewById(R.id.checkAtm).performClick();
		loaded(nba);
		// branches of the own bank only, nearest first
		assertEquals(List.of("9860-03", "9860-01", "9860-02", "9860-05"), ids(nba));
		NearbyBanksListActivity list = showTab(tabs, tabs.getString(R.string.nearest_banks_button_list), NearbyBanksListActivity.class);
		// Row 3 is 9860-05, the farthest of the four; favouriting it stores its bank id under
		// MyBank in the NearestBanks preferences.
		CheckBox favourite = nba.getView(3, null, list.getListView()).findViewById(R.id.favourite);
		favourite.performClick();
		assertEquals("9860-05", tabs.getSharedPreferences("NearestBanks", Context.MODE_PRIVATE).getString("MyBank", ""));
		// finish() ends this screen, so the next open() builds a new tab activity that must read
		// the filters and the favourite back from storage.
		tabs.finish();

		// opened again: the filters and the favourite are kept, the favourite is the first row
		tabs = open();
		nba = tabs.getAdapter();
		assertFalse(((CheckBox) tabs.findViewById(R.id.checkAtm)).isChecked());
		assertTrue(((CheckBox) tabs.findViewById(R.id.checkBank)).isChecked());
		// The favourite is lifted to the top and the rest keep their distance order.
		assertEquals(List.of("9860-05", "9860-03", "9860-01", "9860-02"), ids(nba));
	}

	@Test
	public void searchByAddressAndOneBranchOnItsOwnMap() {
		NearbyBanksTabActivity tabs = open();
		// A search intent delivered to the running screen opens the results screen, a separate tab
		// host with its own adapter.
		tabs.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "nørrebro"));
		SearchNearbyTabResultsActivity results = next(tabs, SearchNearbyTabResultsActivity.class);
		loaded(results.getAdapter());
		assertEquals(List.of("9860-02"), ids(results.getAdapter()));

		NearbyBanksListActivity list = showTab(results, results.getString(R.string.nearest_banks_button_list), NearbyBanksListActivity.class);
		ListView lv = list.getListView();
		shadowOf(lv).performItemClick(0);
		NearestBankDetails details = next(list, NearestBankDetails.class);
		assertEquals("Din Bank Nørrebro", ((TextView) details.findViewById(R.id.bank_name)).getText().toString());
		assertEquals("70 10 20 32", ((TextView) details.findViewById(R.id.text_number)).getText().toString());
		details.findViewById(R.id.call_icon).performClick();
		// The call also needs confirming; the dialer intent carries the number unchanged, spaces
		// included, after tel:.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
		assertEquals("tel:70 10 20 32", shadowOf(details).getNextStartedActivity().getDataString());
		details.findViewById(R.id.add_icon).performClick();
		// Adding to contacts confirms first too; the insert intent carries the branch name as the
		// contact's name.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
		assertEquals("Din Bank Nørrebro", shadowOf(details).getNextStartedActivity().getStringExtra(android.provider.ContactsContract.Intents.Insert.NAME));
	}
}
