/*
 * Exercises the currency group's three tabs against the test bank server: the rates list, the
 * calculator and the history chart. The rates and calculator helpers bring up a tab through
 * layoutTab and wait for its first asynchronous load. The row helper renders list rows through the
 * adapter, so reads do not depend on which rows the ListView has laid out. The sort test drags a
 * row with synthetic touch events and checks that the new order is stored and used on the next
 * start. The chart test reads the drawn series through reflection on the chart library's fields.
 */
package dk.weldabex.android.mb1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import dk.weldabex.android.mb1.adapters.MobileBankItem;

import java.time.DayOfWeek;
import java.time.LocalDate;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

public class CurrencyTest extends AppTestBase {

	private CurrencyGroupActivity open(MenuActivity menu) {
		menu.onClick(menu.findViewById(R.id.menu_currency));
		return next(menu, CurrencyGroupActivity.class);
	}

	/**
	 * isFrstRun stays true until the adapter's first load has delivered data; returning earlier
	 * would let counts see an empty list.
	 */
	private static CurrencyActivity rates(CurrencyGroupActivity g) {
		CurrencyActivity a = layoutTab(g, g.getString(R.string.currency_tab_title_list));
		waitFor(() -> !a.getAdapter().isFrstRun());
		return a;
	}

	private static String row(CurrencyActivity a, int row, int id) {
		// Builds a fresh row view from the adapter instead of reading a ListView child, so rows
		// outside the visible area can be read too.
		return ((TextView) a.getAdapter().getView(row, null, (ListView) a.findViewById(android.R.id.list)).findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheRatesInTheUsersOrder() {
		CurrencyGroupActivity g = open(startApp());
		CurrencyActivity a = rates(g);
		assertEquals(7, a.getAdapter().getCount());
		assertEquals("EUR", row(a, 0, R.id.currency_code));
		g.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort));
		ListView list = (ListView) a.findViewById(android.R.id.list);
		// Lets the sort mode's layout pass run, so the list has children and the edit_mode drag
		// handle has a size and position.
		shadowOf(Looper.getMainLooper()).idle();
		View handle = list.getChildAt(0).findViewById(R.id.edit_mode);
		int[] h = new int[2], l = new int[2], to = new int[2];
		handle.getLocationInWindow(h);
		list.getLocationInWindow(l);
		list.getChildAt(2).getLocationInWindow(to);
		// Converts window coordinates into the list's own: the press is at the centre of row 0's
		// handle, and the release lands 2 pixels below the top of row 2, dropping the row at
		// position 2.
		float x = h[0] - l[0] + handle.getWidth() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, x, h[1] - l[1] + handle.getHeight() / 2f);
		touch(list, MotionEvent.ACTION_UP, x, to[1] - l[1] + 2);
		click(a, R.id.ok);
		// Saving the order is asynchronous; once the stored preferred currencies have EUR third, a
		// new start reads that order back.
		waitFor(() -> "EUR".equals(MobilbankUtils.getDataHelper(app).getPreferableCurrencyDao().getRecords().get(2).getCurrencyCode()));
		CurrencyActivity again = rates(open(startApp()));
		assertEquals("USD", row(again, 0, R.id.currency_code));
		assertEquals("EUR", row(again, 2, R.id.currency_code));
		assertEquals("745,87", row(again, 2, R.id.currency_value));
	}

	@Test
	public void showsTheCachedRatesWhenTheBankCantBeReached() {
		MenuActivity menu = startApp();
		rates(open(menu));
		// With the server stopped, the second open can only show what the first open stored, so
		// the same 7 rows must come from the local cache.
		bank.stop();
		CurrencyActivity a = rates(open(menu));
		assertEquals(7, a.getAdapter().getCount());
		assertEquals("GBP", row(a, 2, R.id.currency_code));
		assertEquals("873,20", row(a, 2, R.id.currency_value));
	}

	private static CurrencyCalcActivity calculator(CurrencyGroupActivity g) {
		CurrencyCalcActivity c = layoutTab(g, g.getString(R.string.currency_tab_title_calculator));
		// The rate label is filled only after the rates have loaded, which makes its length a
		// readiness signal.
		waitFor(() -> ((TextView) c.findViewById(R.id.rate)).length() > 0);
		return c;
	}

	private static void choose(Spinner s, String code) {
		// Skips entries without getCer and selects every match. The idle afterwards runs the
		// selection listener, so rate and result are recomputed before the caller asserts.
		for (int i = 0; i < s.getCount(); i++)
			if (((MobileBankItem) s.getItemAtPosition(i)).getCer() != null && code.equals(((MobileBankItem) s.getItemAtPosition(i)).getCer().getCurrency()))
				s.setSelection(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void calculatorConvertsAndRemembersThePair() {
		MenuActivity menu = startApp();
		CurrencyCalcActivity c = calculator(open(menu));
		type(c, R.id.count, "1000");
		choose((Spinner) c.findViewById(R.id.topspinner), "EUR");
		choose((Spinner) c.findViewById(R.id.bottomspinner), "USD");
		// Rates are per 100 units of the source currency: 1000 EUR gives 10 × 108.3405 =
		// 1,083.405, shown rounded as 1,083.40.
		assertEquals("108.3405 USD", text(c, R.id.rate));
		assertEquals("1,083.40", text(c, R.id.result));
		// Reopening the tab must restore the EUR to USD pair without choosing it again; 100 then
		// gives 108.34.
		c = calculator(open(menu));
		type(c, R.id.count, "100");
		assertEquals("108.3405 USD", text(c, R.id.rate));
		assertEquals("108.34", text(c, R.id.result));
	}

	@Test
	public void calculatorRatesArePer100WithTheNativeCurrencyOnEitherSide() {
		CurrencyCalcActivity c = calculator(open(startApp()));
		type(c, R.id.count, "1000");
		// On the initial pair, 1000 at 13.4072 per 100 gives 134.07. After the swap the rate per
		// 100 is 745.8700, and 10 × 745.87 = 7,458.70.
		assertEquals("13.4072 EUR", text(c, R.id.rate));
		assertEquals("134.07", text(c, R.id.result));
		click(c, R.id.swap);
		assertEquals("745.8700 DKK", text(c, R.id.rate));
		assertEquals("7,458.70", text(c, R.id.result));
	}

	@Test
	public void chartDrawsTheHistoryOfTheChosenCurrencies() {
		CurrencyGroupActivity g = open(startApp());
		CurrencyChartActivity c = layoutTab(g, g.getString(R.string.currency_tab_title_chart));
		LinearLayout base = c.findViewById(R.id.base_view);
		waitFor(() -> base.getChildCount() > 0);
		XYSeries eur = series(base, 0);
		LocalDate from = LocalDate.now().minusMonths(1);
		// One month of history holds one point per weekday from the start date through today,
		// which bankDays counts.
		assertEquals(bankDays(from), eur.getItemCount());
		assertEquals(745.87, eur.getY(eur.getItemCount() - 1), 0.2);
		choose((Spinner) c.findViewById(R.id.spinner_two), "USD");
		SeekBar months = c.findViewById(R.id.monthslider);
		months.setProgress(2);
		// The listener reacts on stop-tracking, so it is called directly after setProgress;
		// progress 2 must then yield the six-month range asserted below.
		shadowOf(months).getOnSeekBarChangeListener().onStopTrackingTouch(months);
		waitFor(() -> series(base, 1).getItemCount() > 0 && series(base, 0).getItemCount() > eur.getItemCount());
		assertEquals(bankDays(LocalDate.now().minusMonths(6)), series(base, 0).getItemCount());
		assertEquals(series(base, 0).getItemCount(), series(base, 1).getItemCount());
		assertTrue(series(base, 1).getYRange().getMax() < 710 && series(base, 1).getYRange().getMin() > 670);
		// A third series exists but stays empty while two currencies are chosen.
		assertEquals(0, series(base, 2).getItemCount());
		choose((Spinner) c.findViewById(R.id.spinner_two), "DKK");
		// DKK against itself is a flat line at 100, so its maximum and minimum are both exactly
		// 100.
		waitFor(() -> series(base, 1).getItemCount() > 0 && series(base, 1).getYRange().getMax() == 100);
		assertEquals(series(base, 0).getItemCount(), series(base, 1).getItemCount());
		assertEquals(100, series(base, 1).getYRange().getMin(), 0);
	}

	private static XYSeries series(LinearLayout base, int i) {
		// The chart and its dataset are private fields of the library's classes, read by
		// reflection; base must hold the GraphicalView as its first child.
		Object chart = ReflectionHelpers.getField((GraphicalView) base.getChildAt(0), "mChart");
		return ((XYMultipleSeriesDataset) ReflectionHelpers.getField(chart, "mDataset")).getSeriesAt(i);
	}

	private static int bankDays(LocalDate from) {
		int n = 0;
		// Counts Monday to Friday from the given day through today inclusive; holidays are not
		// excluded.
		for (LocalDate d = from; !d.isAfter(LocalDate.now()); d = d.plusDays(1))
			if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY)
				n++;
		return n;
	}

	private static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
