/*
 * Drives the accounts screens the way a user does: start the app, log in from the menu, then work
 * on the tabbed accounts screen's children through its LocalActivityManager. The tests check the
 * rows, the tab widget and the BankServer's stored data. Before any adapter is read, its first
 * load must have finished (isFrstRun false), which the all helper and the waits ensure. The bank
 * and app fields come from AppTestBase and are fresh for each test, so changes such as sort orders
 * or favourites hold only within one test.
 */
package dk.weldabex.android.mb1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import dk.weldabex.android.mb1.adapters.MobileBankItem;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

/**
 * The shadow lets each tab's child find its tab host from onCreate, which the accounts tabs need
 * to start at all.
 */
@Config(shadows = AppTestBase.TabChild.class)
public class AccountsTest extends AppTestBase {

	/**
	 * The cast assumes the menu entry leads straight to the accounts screen; any other screen
	 * makes it throw a ClassCastException.
	 */
	private AccountsActivity open(MenuActivity menu, String user, String pin) {
		return (AccountsActivity) openLoggedIn(menu, R.id.menu_accounts, user, pin);
	}

	private static AccountsAllActivity all(AccountsActivity tabs) {
		// Tab children are registered under their tab title string, so the lookup uses the
		// localized title as the tag.
		AccountsAllActivity all = (AccountsAllActivity) tabs.getLocalActivityManager().getActivity(tabs.getString(R.string.accounts_tab_title_all));
		// Without this wait the list could still be empty or half loaded when the assertions read
		// it.
		waitFor(() -> !all.getAdapter().isFrstRun());
		return all;
	}

	/**
	 * Reads the account names in adapter order. The adapter may hold MobileBankItem wrappers or
	 * MobileBankAccount objects directly, and any other item type fails the cast.
	 */
	private static List<String> names(android.widget.ArrayAdapter<?> adapter) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			names.add((o instanceof MobileBankItem ? ((MobileBankItem) o).getMba() : (MobileBankAccount) o).getAccountName());
		}
		return names;
	}

	/** Drags a row of the all-accounts tab by its edit_mode handle onto another row. */
	private static void drag(AccountsActivity host, int from, int to) {
		// The tab must be placed in the tabcontent first, or the list has no laid-out children to
		// touch.
		ListView list = (ListView) layoutTab(host, host.getString(R.string.accounts_tab_title_all)).findViewById(android.R.id.list);
		// Advancing the main looper's clock by a second runs layout and any delayed posts, so
		// getChildAt returns positioned rows.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// getChildAt counts visible child rows, so from and to are indices on screen, not adapter
		// positions. The edit_mode handle exists only once sort mode is on.
		View handle = list.getChildAt(from).findViewById(R.id.edit_mode);
		android.graphics.Rect r = new android.graphics.Rect(0, 0, handle.getWidth(), handle.getHeight());
		// Turns the handle's bounds into list coordinates so the touch lands on the handle.
		list.offsetDescendantRectToMyCoords(handle, r);
		View target = list.getChildAt(to);
		long t = SystemClock.uptimeMillis();
		// Press on the handle's centre, move to one pixel below the target row's top, and lift
		// there. For example, drag(tabs, 1, 0) puts the second row above the first.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, r.centerX(), target.getTop() + 1, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.centerX(), target.getTop() + 1, 0));
	}

	/**
	 * Builds a context menu item whose info carries the row position, because
	 * onContextItemSelected reads the row from getMenuInfo. The info has no view, and its id
	 * equals the position.
	 */
	private static RoboMenuItem contextItem(int id, int position) {
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}

	/** Logs off from the accounts screen: back at the menu, logged out. */
	private void logOff(AccountsActivity a) {
		// (Robolectric's TabHost makes the favourites tab at once: its load is let finish first)
		AccountsFavoritesActivity favourites = (AccountsFavoritesActivity) a.getLocalActivityManager().getActivity(a.getString(R.string.accounts_tab_title_favorietes));
		waitFor(() -> !favourites.getAdapter().isFrstRun());
		// Uses the logout menu option, then waits until the menu screen is started.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_logout));
		next(a, MenuActivity.class);
	}

	private boolean std(String accountId) {
		// Reads the std flag of the account with that id straight from the BankServer's data, so
		// the assertions see what the server stored.
		return bank.getBank().find("accounts", "accountId", accountId).get("std").getAsBoolean();
	}

	/**
	 * Customer 12345678 has two accounts. The balance is shown with a dot between thousands, a
	 * decimal comma and the currency.
	 */
	@Test
	public void showsAllAccountsWithBalancesUnderTabs() {
		AccountsActivity tabs = open(startApp(), "12345678", "1234");
		AccountsAllActivity all = all(tabs);
		assertEquals(List.of("Lønkonto", "Opsparing"), names(all.getAdapter()));
		View row = all.getAdapter().getView(0, null, (ListView) all.findViewById(android.R.id.list));
		assertEquals("9860-1234567", ((TextView) row.findViewById(R.id.account_number)).getText().toString());
		assertEquals("18.250,75 DKK", ((TextView) row.findViewById(R.id.account_balance)).getText().toString());
		assertEquals(View.VISIBLE, tabs.getTabHost().getTabWidget().getVisibility());
	}

	/**
	 * A customer with one account gets no tab widget, while the two-account customer above does,
	 * so the minimum lies at two.
	 */
	@Test
	public void fewerAccountsThanTheMinimumHideTheTabs() {
		AccountsActivity tabs = open(startApp(), "87654321", "4321");
		assertEquals(List.of("Budgetkonto"), names(all(tabs).getAdapter()));
		assertEquals(View.GONE, tabs.getTabHost().getTabWidget().getVisibility());
	}

	/**
	 * Sort mode is switched on, row 1 is dragged above row 0, and OK saves the order. A reload
	 * with menu_opdater keeps it. A second customer then saves their own order, and the first
	 * customer still gets theirs, so orders are stored per user.
	 */
	@Test
	public void sortOrderSurvivesAReloadAndBelongsToOneUser() {
		AccountsActivity tabs = open(startApp(), "12345678", "1234");
		AccountsAllActivity all = all(tabs);
		all.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort));
		drag(tabs, 1, 0);
		assertEquals(List.of("Opsparing", "Lønkonto"), names(all.getAdapter()));
		click(all, R.id.ok);
		all.onOptionsItemSelected(new RoboMenuItem(R.id.menu_opdater));
		waitFor(() -> !all.getAdapter().isFrstRun());
		assertEquals(List.of("Opsparing", "Lønkonto"), names(all.getAdapter()));

		logOff(tabs);
		AccountsActivity others = open(startApp(), "87654321", "4321");
		// The second customer enters sort mode and confirms without moving anything, which still
		// saves an order for that user.
		all(others).onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort));
		click(all(others), R.id.ok);
		logOff(others);
		assertEquals(List.of("Opsparing", "Lønkonto"), names(all(open(startApp(), "12345678", "1234")).getAdapter()));
	}

	@Test
	public void favouriteAddedFromAllAccountsShowsInTheFavouritesTab() {
		AccountsActivity tabs = open(startApp(), "12345678", "1234");
		AccountsAllActivity all = all(tabs);
		// Context item 0 on row 1 makes Opsparing a favourite.
		all.onContextItemSelected(contextItem(0, 1));
		// Tab index 1 is the favourites tab.
		tabs.getTabHost().setCurrentTab(1);
		AccountsFavoritesActivity favourites = (AccountsFavoritesActivity) tabs.getLocalActivityManager().getActivity(tabs.getString(R.string.accounts_tab_title_favorietes));
		waitFor(() -> !favourites.getAdapter().isFrstRun());
		assertEquals(List.of("Opsparing"), names(favourites.getAdapter()));

		// a new visit opens on the favourites
		logOff(tabs);
		AccountsActivity again = open(startApp(), "12345678", "1234");
		// The wait inside all lets the tab screen finish its start-up before the current tab is
		// read.
		all(again);
		assertEquals(1, again.getTabHost().getCurrentTab());
	}

	@Test
	public void standardFromAccountIsSetAndClearedFromTheAccountPicker() {
		// the picker that offers it (opt 44) is started by no screen: started here as its hosts would
		AccountsAllActivity all = all(open(startApp(), "12345678", "1234"));
		// The picker gets a copy of the adapter's items as an ArrayList, which is Serializable and
		// can go into the Intent.
		Intent i = new Intent(app, TransferChooseAccountToActivity.class).putExtra("opt", 44)
				.putExtra("MobileBankItems", new ArrayList<>(all.getAdapter().items));
		TransferChooseAccountToActivity picker = start(TransferChooseAccountToActivity.class, i);
		ListView list = (ListView) picker.findViewById(android.R.id.list);
		View row = picker.getAdapter().getView(1, null, list);
		// Tapping match on row 1 makes that account the standard one. The wait lasts until the
		// picker's own item reflects the bank's answer.
		row.findViewById(R.id.match).performClick();
		waitFor(() -> picker.getAdapter().getItem(1).isStd());
		assertTrue(std("9860-7654321"));
		// Only one account is standard at a time: setting the second clears the first, both on the
		// server and in the picker.
		assertFalse(std("9860-1234567"));
		assertFalse(picker.getAdapter().getItem(0).isStd());

		// Reusing the row as convertView rebinds it, and a second tap on match clears the standard
		// flag again.
		picker.getAdapter().getView(1, row, list).findViewById(R.id.match).performClick();
		waitFor(() -> !picker.getAdapter().getItem(1).isStd());
		assertFalse(std("9860-7654321"));
	}

	@Test
	public void accountDetailsPanelShowsTheAccountFromTheBank() {
		AccountsAllActivity all = all(open(startApp(), "12345678", "1234"));
		// Tapping row 0 opens the payments screen for Lønkonto.
		clickRow(all, 0);
		PaymentsActivity payments = next(all, PaymentsActivity.class);
		PaymentsPastActivity past = (PaymentsPastActivity) payments.getLocalActivityManager().getActivity(payments.getString(R.string.payments_tab_title_past));
		waitFor(() -> !past.getAdapter().isFrstRun());
		// Tapping the header of the past tab opens the details panel. Its fields fill only after a
		// background call, hence the wait on the holder text.
		click(past, R.id.header);
		TextView holder = (TextView) payments.findViewById(R.id.account_details_holder);
		waitFor(() -> holder.getText().length() > 0);
		assertEquals("Jens Hansen", holder.getText().toString());
		assertEquals("DK5498600001234567", text(payments, R.id.account_details_iban));
		assertEquals("2.562,50", text(payments, R.id.account_details_reserved));
		assertEquals("10.000,00", text(payments, R.id.account_details_granted));
		assertEquals(View.VISIBLE, payments.findViewById(R.id.bev_overtraek_box).getVisibility());
	}

	@Test
	public void balanceGraphIsDrawnFromTheLoadedPostings() {
		AccountsAllActivity all = all(open(startApp(), "12345678", "1234"));
		clickRow(all, 0);
		PaymentsActivity payments = next(all, PaymentsActivity.class);
		PaymentsPastActivity past = (PaymentsPastActivity) payments.getLocalActivityManager().getActivity(payments.getString(R.string.payments_tab_title_past));
		waitFor(() -> !past.getAdapter().isFrstRun());
		payments.onOptionsItemSelected(new RoboMenuItem(R.id.menu_show_as_graph));
		View graph = payments.findViewById(R.id.payments_graph);
		assertTrue(graph.isShown());
		assertEquals("Lønkonto", text(payments, R.id.account_name));
		// For this account the graph's base view holds exactly one child.
		assertEquals(1, ((android.view.ViewGroup) graph.findViewById(R.id.base_view)).getChildCount());
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
