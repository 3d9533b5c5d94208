/*
 * Covers the share trading lists against the test bank. A helper logs a user in and waits until
 * the lists screen holds the expected number of lists, whose names are then joined for comparison.
 * Sorting drags a row by its sort handle with synthetic touch events. restart rebuilds the
 * application object so that only what the app stored on the device carries over. The last test
 * uses it to show that each user's sorted order comes back after a restart without touching the
 * other user's.
 */
package dk.weldabex.android.mb1.sharetradings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dk.weldabex.android.mb1.AppTestBase;
import dk.weldabex.android.mb1.DepositPaperInfoActivity;
import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.fondshandel.PapirSoeg;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class ShareTradingsTest extends AppTestBase {

	/**
	 * The lists load asynchronously, so reaching the count the caller expects is what marks them
	 * as ready.
	 */
	ShareTradingsListsActivity lists(String userId, String pin, int count) {
		ShareTradingsListsActivity lists = (ShareTradingsListsActivity) openLoggedIn(startApp(), R.id.menu_sharetradingslists, userId, pin);
		waitFor(() -> lists.getAdapter().getCount() == count);
		return lists;
	}

	/**
	 * Each name ends with ';', so "C25;Obligationer;" means two lists in that order.
	 */
	static String names(ShareTradingsListsActivity a) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.getAdapter().getCount(); i++)
			b.append(a.getAdapter().getItem(i).getName()).append(';');
		return b.toString();
	}

	@Test
	public void overviewShowsTheBanksAndOwnListsWithTheOrderSection() {
		ShareTradingsListsActivity lists = lists("12345678", "1234", 4);
		assertEquals("C25;Obligationer;Investeringsforeninger;Mine favoritter;", names(lists));
		// The fourth row is the user's own list and shows the gray user icon, and the order
		// section counts two orders.
		View own = lists.getAdapter().getView(3, null, null);
		assertEquals(R.drawable.sharetradings_user_gray, shadowOf(((ImageView) own.findViewById(R.id.type_icon)).getDrawable()).getCreatedFromResId());
		assertEquals("2 børsordrer", ((TextView) lists.findViewById(R.id.boersText)).getText().toString());
		lists.onOptionsItemSelected(new RoboMenuItem(R.id.menu_soeg));
		next(lists, PapirSoeg.class);
	}

	@Test
	public void aListShowsRatesWithTheirDeviationAndOpensAPaper() {
		// Opens the first list and waits for its ten papers; rows 0 and 5 show a rising and a
		// falling deviation, with the green and the red icon.
		ShareTradingsListContentActivity list = next(clickRow(lists("12345678", "1234", 4), 0), ShareTradingsListContentActivity.class);
		waitFor(() -> list.getAdapter().getCount() == 10);
		View novo = list.getAdapter().getView(0, null, null), vestas = list.getAdapter().getView(5, null, null);
		assertEquals("745,57", ((TextView) novo.findViewById(R.id.buyRate)).getText().toString());
		assertEquals("744,83", ((TextView) novo.findViewById(R.id.saleRate)).getText().toString());
		assertEquals("+0,89%", ((TextView) novo.findViewById(R.id.deviationTxt)).getText().toString());
		assertEquals(R.drawable.ic_10exch_green, shadowOf(((ImageView) novo.findViewById(R.id.deviationIcon)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ic_10exch_red, shadowOf(((ImageView) vestas.findViewById(R.id.deviationIcon)).getDrawable()).getCreatedFromResId());
		// Clicking a paper passes its id to the paper info screen as paperId.
		DepositPaperInfoActivity info = next(clickRow(list, 0), DepositPaperInfoActivity.class);
		assertEquals("DK0062498333", info.getIntent().getStringExtra("paperId"));
	}

	/** Drags the row at from by its sort handle onto the row at to. */
	static void drag(ListView list, int from, int to) {
		View handle = list.getChildAt(from).findViewById(R.id.sort_icon);
		int[] h = new int[2], l = new int[2];
		handle.getLocationInWindow(h);
		list.getLocationInWindow(l);
		// The press starts at the handle's centre, relative to the list. The move and the release
		// go to two pixels below the target row's top, so the drop lands inside that row, and the
		// events are 10 ms apart.
		float x = h[0] - l[0] + handle.getWidth() / 2f, y = h[1] - l[1] + handle.getHeight() / 2f, y2 = list.getChildAt(to).getTop() + 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y2, 0));
	}

	/** The app starts anew: what it holds in memory is gone, what it keeps on the device stays. */
	void restart() {
		app.onTerminate();
		app.onCreate();
		// onCreate rebuilds the in-memory settings, so the service link is pointed again at the
		// test bank's port.
		MobilbankUtils.getSettings(app).put("kRootMobileServiceLink", "http://127.0.0.1:" + bank.getPort());
	}

	/** Sorts the lists, moving the third to the top. */
	static void sortThirdFirst(ShareTradingsListsActivity lists) {
		lists.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort));
		ListView list = (ListView) lists.findViewById(android.R.id.list);
		// Sort mode shows the handles; waiting until the third row's handle is shown means the
		// rows are laid out before the drag.
		waitFor(() -> list.getChildAt(2).findViewById(R.id.sort_icon).isShown());
		drag(list, 2, 0);
		click(lists, R.id.ok);
	}

	@Test
	public void theSortedOrderComesBackAfterARestartForTheSameUserOnly() {
		ShareTradingsListsActivity lists = lists("12345678", "1234", 4);
		sortThirdFirst(lists);
		assertEquals("Investeringsforeninger;C25;Obligationer;Mine favoritter;", names(lists));

		// After a restart the first user gets the sorted order back.
		restart();
		assertEquals("Investeringsforeninger;C25;Obligationer;Mine favoritter;", names(lists("12345678", "1234", 4)));
		restart();
		bank.getBank().customer("87654321").getAsJsonArray("authCodes").add(7);
		// The second user has three lists that start in the bank's order. Sorting them leaves the
		// first user's order unchanged on the next restart, and each user's own order comes back
		// separately.
		ShareTradingsListsActivity hers = lists("87654321", "4321", 3);
		assertEquals("C25;Obligationer;Investeringsforeninger;", names(hers));
		sortThirdFirst(hers);
		assertEquals("Investeringsforeninger;C25;Obligationer;", names(hers));
		restart();
		assertEquals("Investeringsforeninger;C25;Obligationer;Mine favoritter;", names(lists("12345678", "1234", 4)));
		restart();
		assertEquals("Investeringsforeninger;C25;Obligationer;", names(lists("87654321", "4321", 3)));
	}
}
