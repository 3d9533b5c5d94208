/*
 * Robolectric tests of the economy screens after login. They cover the dashboard totals, the
 * drill-down from categories to sub-categories, months and postings, and the show-all switch. They
 * also cover the latest postings and their error dialog, and re-categorising or splitting a
 * posting. Results are checked in the views and in the JSON accounts of the test bank, which are
 * scanned while holding the bank object's lock. A @Before step resets MyEconomyHelper's static
 * state so that no test sees an overview left by another.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import dk.weldabex.android.mb1.AppTestBase;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.dao.forbrugsagenter.OverviewCategory;
import dk.weldabex.android.mb1.dao.forbrugsagenter.OverviewSubCategory;
import dk.weldabex.android.mb1.dao.payment.MobileBankPayment;

public class MyEconomyTest extends AppTestBase {

	/** The helper keeps the last overview and the show-all switch in statics, which outlive a test. */
	@Before
	public void forgetOverview() throws Exception {
		// The field is private and static, so it is read by reflection with a null instance;
		// clearing the map drops any overview a previous test left behind.
		Field f = MyEconomyHelper.class.getDeclaredField("forbrugsRequests");
		f.setAccessible(true);
		((Map<?, ?>) f.get(null)).clear();
		// Reset so every test starts with hidden categories left out of the grid.
		MyEconomyHelper.showall = false;
	}

	private MyEconomyActivity open() {
		MyEconomyActivity eco = (MyEconomyActivity) openLoggedIn(startApp(), R.id.menu_my_economy, "12345678", "1234");
		// The category bars arrive after the activity is shown; the wait ends once the first bar
		// is added.
		waitFor(() -> ((LinearLayout) eco.findViewById(R.id.categorylist)).getChildCount() > 0);
		return eco;
	}

	private static ForbrugsOverblikActivity categories(MyEconomyActivity eco) {
		click(eco, R.id.categories);
		ForbrugsOverblikActivity o = next(eco, ForbrugsOverblikActivity.class);
		// The grid's adapter is set only after the overview has loaded, so its presence marks the
		// data as ready.
		waitFor(() -> ((GridView) o.findViewById(R.id.my_economy_list)).getAdapter() != null);
		return o;
	}

	/** The category ids and amounts the overview grid shows. */
	private static List<String> shown(ForbrugsOverblikActivity o) {
		List<String> l = new ArrayList<>();
		Adapter a = ((GridView) o.findViewById(R.id.my_economy_list)).getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			l.add(((OverviewCategory) a.getItem(i)).getCategoryId() + " " + ((OverviewCategory) a.getItem(i)).getAmount());
		return l;
	}

	private static ForbrugsOverblikSubCategoryActivity drillDown(ForbrugsOverblikActivity o, int position) {
		GridView grid = o.findViewById(R.id.my_economy_list);
		// The item view is built from the adapter and passed in with the position, as a real tap
		// on that grid cell would do.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		ForbrugsOverblikSubCategoryActivity sub = next(o, ForbrugsOverblikSubCategoryActivity.class);
		// More than one row is required because the tests read the posting at index 1.
		waitFor(() -> postings(sub).getCount() > 1);
		return sub;
	}

	private static Adapter postings(Activity a) {
		return ((ListView) a.findViewById(R.id.posteringerListView)).getAdapter();
	}

	private String category(String recordId) {
		JsonElement c = posting(recordId).get("category");
		// Null when the posting has no "category" key.
		return c == null ? null : c.getAsString();
	}

	private JsonObject posting(String recordId) {
		// The accounts and their posteringer arrays are walked under the bank object's lock, so
		// the scan does not overlap other code synchronizing on that object.
		synchronized (bank.getBank()) {
			for (JsonElement a : bank.getBank().list("accounts"))
				for (JsonElement p : a.getAsJsonObject().getAsJsonArray("posteringer"))
					if (p.getAsJsonObject().get("recordId").getAsString().equals(recordId))
						return p.getAsJsonObject();
		}
		// Reached when no posting in any account has the given recordId.
		return null;
	}

	/** Picks a sub-category in the category picker, opening its main category first. */
	private static void pick(CategoryPickerActivity picker, String main, String sub) {
		ListView list = picker.findViewById(R.id.category_list);
		waitFor(() -> list.getAdapter() != null);
		CategoryAdapter a = (CategoryAdapter) list.getAdapter();
		a.getView(a.getIndexWithId(main), null, list).performClick();
		list.performItemClick(null, a.getIndexWithId(sub), 0);
	}

	private static void idle(int ms) {
		// Moves the main looper's clock forward by ms and runs the tasks that fall due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void dashboardShowsIncomeAgainstExpensesAndTheInfoPage() {
		MyEconomyActivity eco = open();
		// Six category bars; the totals are shown with "." between thousands and no decimals, e.g.
		// 24587 as "24.587 kr.".
		assertEquals(6, ((LinearLayout) eco.findViewById(R.id.categorylist)).getChildCount());
		assertEquals("24.587 kr.", ((TextView) eco.findViewById(R.id.positive_text)).getText().toString());
		assertEquals("7.512 kr.", ((TextView) eco.findViewById(R.id.negative_text)).getText().toString());
		eco.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
		WebView web = next(eco, MyEconomyInfoActivity.class).findViewById(R.id.infoview);
		// The help page is loaded as HTML data with a base URL, so the check looks for the
		// entity-encoded text.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Min &oslash;konomi"));
	}

	@Test
	public void categoryDrillsDownToSubCategoriesMonthsAndPostings() {
		ForbrugsOverblikActivity o = categories(open());
		// Only two categories while showall is false; the third one, "0 0.0", appears once the
		// toggle is set (see hiddenCategoriesOnlyWithShowAll).
		assertEquals(List.of("101 7200.0", "108 312.5"), shown(o));
		ForbrugsOverblikSubCategoryActivity sub = drillDown(o, 0);
		GridView subs = sub.findViewById(R.id.my_economy_list);
		assertEquals(1, subs.getAdapter().getCount());
		assertEquals("Husleje", ((OverviewSubCategory) subs.getAdapter().getItem(0)).getSubCategoryName());
		// The month strip is complete at twelve entries.
		waitFor(() -> ((LinearLayout) sub.findViewById(R.id.my_economy_months_container)).getChildCount() == 12);
		assertEquals("Husleje december", ((MobileBankPayment) postings(sub).getItem(1)).getText());
	}

	@Test
	public void hiddenCategoriesOnlyWithShowAll() {
		ForbrugsOverblikActivity o = categories(open());
		assertEquals(List.of("101 7200.0", "108 312.5"), shown(o));
		((CompoundButton) o.findViewById(R.id.showall_toggle)).setChecked(true);
		waitFor(() -> shown(o).size() == 3);
		assertEquals("0 0.0", shown(o).get(2));
	}

	/** The latest postings of the group, once its six postings have come. */
	private ForbrugsLatestActivity latest() {
		MyEconomyActivity eco = open();
		click(eco, R.id.latest);
		ForbrugsLatestActivity latest = next(eco, ForbrugsLatestActivity.class);
		// The adapter can still be null before the postings arrive, hence the null check before
		// the count.
		waitFor(() -> postings(latest) != null && postings(latest).getCount() == 6);
		return latest;
	}

	@Test
	public void latestPostingsOfTheGroupNewestFirst() {
		ForbrugsLatestActivity latest = latest();
		assertEquals("Overførsel til opsparing", ((MobileBankPayment) postings(latest).getItem(0)).getText());
		assertEquals("Rente", ((MobileBankPayment) postings(latest).getItem(5)).getText());
	}

	@Test
	public void latestPostingsThatCannotBeFetchedShowTheError() {
		ForbrugsLatestActivity latest = latest();
		// Lets delayed main-looper work of the first load run before the bank is stopped.
		idle(600);
		// another period asks for the postings alone, and the bank can't be reached
		bank.stop();
		((Spinner) latest.findViewById(R.id.my_economy_period)).setSelection(1);
		// The failed request must end in a dialog that is actually showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void categorisedPostingMovesItsAmountToTheCategory() {
		MyEconomyActivity eco = open();
		click(eco, R.id.categorize);
		CategorizationActivity uncat = next(eco, CategorizationActivity.class);
		// Exactly one posting is uncategorised in the test data.
		waitFor(() -> postings(uncat) != null && postings(uncat).getCount() == 1);
		((ListView) uncat.findViewById(R.id.posteringerListView)).performItemClick(null, 0, 0);
		CategoryPickerActivity picker = next(uncat, CategoryPickerActivity.class);
		pick(picker, "102", "10201");
		back(uncat, picker);
		// Once saved, the categorised posting's slot in the list reads as null.
		waitFor(() -> postings(uncat).getItem(0) == null);
		// Checked in the bank data: posting "3" now has sub-category 10201.
		assertEquals("10201", category("3"));
		uncat.finish();
		back(eco, uncat);
		LinearLayout bars = eco.findViewById(R.id.categorylist);
		// The bar at index 1 switches to the category_04 icon once the dashboard reloads.
		waitFor(() -> shadowOf(((ImageView) bars.getChildAt(1).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId() == R.drawable.category_04);
		// Earlier the list read "108 312.5"; after the change, 312.5 is listed under 102.
		assertEquals(List.of("101 7200.0", "102 312.5"), shown(categories(eco)));
	}

	@Test
	public void similarPostingsAreCategorisedTogether() {
		ForbrugsLatestActivity latest = latest();
		((ListView) latest.findViewById(R.id.posteringerListView)).performItemClick(null, 0, 0);
		ForbrugsPosteringDetailsActivity details = next(latest, ForbrugsPosteringDetailsActivity.class);
		LinearLayout rows = details.findViewById(R.id.posterings_liste);
		rows.getChildAt(0).performClick();
		CategorizeActivity cat = next(details, CategorizeActivity.class);
		LinearLayout similar = cat.findViewById(R.id.similar_list);
		Spinner spinner = cat.findViewById(R.id.categories_spinner);
		waitFor(() -> similar.getChildCount() == 1 && spinner.getAdapter() != null);
		((CheckBox) similar.getChildAt(0).findViewById(R.id.match)).setChecked(true);
		CategoryAdapter a = (CategoryAdapter) spinner.getAdapter();
		// Clicking the main category's drop-down row first, with idle time after each step, lets
		// the posted UI work finish before the sub-category is selected.
		a.getDropDownView(a.getIndexWithId("107"), null, spinner).performClick();
		idle(300);
		spinner.setSelection(a.getIndexWithId("10702"));
		idle(300);
		// Saving finishes the activity, and the wait relies on that.
		cat.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
		waitFor(cat::isFinishing);
		assertEquals("10702", category("4"));
		assertEquals("10702", category("6"));
		back(details, cat);
		// The detail row now shows the new category label.
		assertEquals("Øvrige - Opsparing", ((TextView) rows.getChildAt(0).findViewById(R.id.payment_account)).getText().toString());
	}

	@Test
	public void postingSplitOverTwoCategories() {
		ForbrugsOverblikSubCategoryActivity sub = drillDown(categories(open()), 0);
		((ListView) sub.findViewById(R.id.posteringerListView)).performItemClick(null, 1, 0);
		ForbrugsPosteringDetailsActivity details = next(sub, ForbrugsPosteringDetailsActivity.class);
		click(details, R.id.posterings_add);
		LinearLayout rows = details.findViewById(R.id.posterings_liste);
		((TextView) rows.getChildAt(1).findViewById(R.id.payment_amount_edit)).setText("1200");
		rows.getChildAt(1).performClick();
		CategoryPickerActivity picker = next(details, CategoryPickerActivity.class);
		pick(picker, "101", "10103");
		back(details, picker);
		details.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
		waitFor(() -> posting("1").has("splits"));
		assertEquals("[{\"category\":\"10101\",\"amount\":-6000.0},{\"category\":\"10103\",\"amount\":-1200.0}]", posting("1").get("splits").toString());
		details.finish();
		back(sub, details);
		GridView subs = sub.findViewById(R.id.my_economy_list);
		waitFor(() -> subs.getAdapter().getCount() == 2);
		assertEquals(6000.0, ((OverviewSubCategory) subs.getAdapter().getItem(0)).getAmount(), 0);
		assertEquals(1200.0, ((OverviewSubCategory) subs.getAdapter().getItem(1)).getAmount(), 0);
	}
}
