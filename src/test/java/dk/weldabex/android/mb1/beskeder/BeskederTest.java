/*
 * Drives the messages tab of the contacts screen end to end against the fake bank. Each test logs
 * in through the cards entry, opens the tab and waits for the conversation list to load. It then
 * taps, writes or deletes, and checks both the screens and the bank's stored conversations. Rows
 * are built straight from the list's adapter, and the unread count is read from the tab
 * indicator's label. Screen changes go through next, back, pause and resume, called in the same
 * order the platform would call them.
 */
package dk.weldabex.android.mb1.beskeder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dk.weldabex.android.mb1.AppTestBase;
import dk.weldabex.android.mb1.FuturePaymentsDetails;
import dk.weldabex.android.mb1.KontaktFaneActivity;
import dk.weldabex.android.mb1.LoginActivity;
import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.MenuActivity;
import dk.weldabex.android.mb1.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@Config(shadows = AppTestBase.TabChild.class)
public class BeskederTest extends AppTestBase {

	/**
	 * Kept from fane() so the last test can resume the menu and check that its contacts button
	 * picked up the new unread count.
	 */
	private MenuActivity menu;

	/** Logs in (through the cards entry) and opens the messages tab of the contacts screen. */
	private KontaktFaneActivity fane() {
		menu = startApp();
		openLoggedIn(menu, R.id.menu_cards, "12345678", "1234");
		menu.onClick(menu.findViewById(R.id.menu_contacts));
		KontaktFaneActivity fane = next(menu, KontaktFaneActivity.class);
		fane.getTabHost().setCurrentTabByTag(KontaktFaneActivity.BESKEDER_TAB);
		BeskedEmneListeActivity liste = liste(fane);
		// The list gets its adapter only once the conversations have loaded; until then the row
		// and count calls in the tests have nothing to read.
		waitFor(() -> liste.getAdapter() != null);
		return fane;
	}

	private static BeskedEmneListeActivity liste(KontaktFaneActivity fane) {
		return layoutTab(fane, KontaktFaneActivity.BESKEDER_TAB);
	}

	/**
	 * Linear search of the bank's stored conversations by messageId; it returns null once a
	 * conversation is gone, which the delete test relies on.
	 */
	private JsonObject besked(String id) {
		for (JsonElement e : bank.getBank().list("beskeder"))
			if (e.getAsJsonObject().get("messageId").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String tab(KontaktFaneActivity fane) {
		// Reads the unread count from the label inside the tab's indicator view, e.g. "Beskeder
		// (4)" while four conversations are unread.
		return text(shadowOf(shadowOf(fane.getTabHost()).getSpecByTag(KontaktFaneActivity.BESKEDER_TAB)).getIndicatorAsView(), R.id.tabsText);
	}

	private static View row(BeskedEmneListeActivity l, int i) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so it
		// works for positions the list has not drawn.
		return l.getAdapter().getView(i, null, (ListView) l.findViewById(android.R.id.list));
	}

	@Test
	public void listsTheConversationsWithTheUnreadCount() {
		KontaktFaneActivity fane = fane();
		BeskedEmneListeActivity l = liste(fane);
		// Five conversations, four of them unread according to the tab label.
		assertEquals(5, l.getAdapter().getCount());
		assertEquals("Afviste betalinger", text(row(l, 0), R.id.besked_emne));
		assertEquals("Ny adresse", text(row(l, 2), R.id.besked_emne));
		assertEquals("Beskeder (4)", tab(fane));
	}

	private static <T extends Activity> T tap(KontaktFaneActivity fane, int i, Class<T> screen) {
		BeskedEmneListeActivity l = liste(fane);
		((ListView) l.findViewById(android.R.id.list)).performItemClick(row(l, i), i, 0);
		return next(fane, screen);
	}

	@Test
	public void readsAConversationAndAStartupNotice() {
		KontaktFaneActivity fane = fane();
		// Row 3 is the unread conversation s2; opening it marks it read in the bank and lowers the
		// tab count from 4 to 3.
		BeskedDetaljerActivity d = tap(fane, 3, BeskedDetaljerActivity.class);
		waitFor(() -> d.getAdapter().getCount() == 1);
		assertEquals("Nye priser på betalingskort", ((TextView) d.findViewById(R.id.besked_emne)).getText().toString());
		assertTrue(besked("s2").get("read").getAsBoolean());
		assertEquals("Beskeder (3)", tab(fane));
		// Row 1 is the startup notice v1: its text goes in the warning field, the reply elements
		// are hidden, and it is still marked read.
		BeskedDetaljerActivity notice = tap(fane, 1, BeskedDetaljerActivity.class);
		TextView text = notice.findViewById(R.id.besked_detaljer_warning);
		waitFor(() -> text.getVisibility() == View.VISIBLE);
		assertTrue(text.getText().toString().startsWith("Vi ændrer vilkårene"));
		assertEquals(View.GONE, notice.findViewById(R.id.bottom_elements).getVisibility());
		assertTrue(besked("v1").get("read").getAsBoolean());
	}

	/** Back from a message screen: the tab host gets its result and, showing again, resumes the list. */
	private static void backTo(KontaktFaneActivity fane, Activity screen) {
		// Pausing first and resuming last follows the activity lifecycle; the resume is what
		// reloads the list, so without it the old rows remain.
		pause(fane);
		screen.onBackPressed();
		back(fane, screen);
		resume(fane);
	}

	@Test
	public void writesANewMessageAndAReply() {
		KontaktFaneActivity fane = fane();
		fane.onOptionsItemSelected(new RoboMenuItem(R.id.menu_besked_ny));
		BeskedDetaljerActivity ny = next(fane, BeskedDetaljerActivity.class);
		type(ny, R.id.besked_emne, "Rejsekort");
		type(ny, R.id.input_text, "Jeg rejser til USA i næste uge.");
		click(ny, R.id.button1);
		waitFor(() -> ny.getAdapter().getCount() == 1 && ny.sendtBesked);
		// The new conversation is the last one in the bank; b stays a reference to that stored
		// object, so the reply further down is checked on it.
		JsonObject b = bank.getBank().list("beskeder").get(bank.getBank().list("beskeder").size() - 1).getAsJsonObject();
		assertEquals("Rejsekort", b.get("subject").getAsString());
		assertEquals("Jeg rejser til USA i næste uge.", b.getAsJsonArray("messages").get(0).getAsJsonObject().get("messageText").getAsString());
		backTo(fane, ny);
		BeskedEmneListeActivity l = liste(fane);
		// After returning, the list reloads with six conversations and shows the new one at row 2.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 6);
		assertEquals("Rejsekort", text(row(l, 2), R.id.besked_emne));
		BeskedDetaljerActivity d = tap(fane, 2, BeskedDetaljerActivity.class);
		waitFor(() -> d.getAdapter().getCount() == 1);
		type(d, R.id.input_text, "Skal kortet åbnes for Nordamerika?");
		click(d, R.id.button1);
		waitFor(() -> d.getAdapter().getCount() == 2 && d.sendtBesked);
		assertEquals(2, b.getAsJsonArray("messages").size());
		assertEquals("Skal kortet åbnes for Nordamerika?", b.getAsJsonArray("messages").get(1).getAsJsonObject().get("messageText").getAsString());
	}

	/** Long-press on a row, delete, yes. */
	private static void delete(BeskedEmneListeActivity l, int i) {
		View row = row(l, i);
		// Item id 0; the anonymous subclass supplies the AdapterContextMenuInfo that a real
		// long-press would, so the activity can tell which row to delete.
		l.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, i, 0);
			}
		});
		// Confirms the delete prompt with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void deletesAConversationFromTheList() {
		BeskedEmneListeActivity l = liste(fane());
		// Row 4 is s1; once it is deleted the list has four rows, and row 3 keeps its subject.
		delete(l, 4);
		waitFor(() -> l.getAdapter().getCount() == 4);
		assertNull(besked("s1"));
		assertEquals("Nye priser på betalingskort", text(row(l, 3), R.id.besked_emne));
	}

	@Test
	public void aRefusedDeleteShowsTheBanksMessage() {
		BeskedEmneListeActivity l = liste(fane());
		// Removing s1 from the bank first makes the bank refuse the delete, so the app shows the
		// bank's error text and keeps all five rows.
		bank.getBank().list("beskeder").remove(besked("s1"));
		delete(l, 4);
		waitFor(() -> "Beskeden findes ikke.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals(5, l.getAdapter().getCount());
	}

	@Test
	public void showsTheRejectedPaymentsOfANoticeAndThePaymentTheyName() {
		// Row 0 is a notice of rejected payments and opens its own screen with two payments;
		// tapping the second opens its payment details, and notice v2 then counts as read.
		OpstartsvarselAfvisteActivity a = tap(fane(), 0, OpstartsvarselAfvisteActivity.class);
		waitFor(() -> a.getAdapter() != null);
		assertEquals(2, a.getAdapter().getCount());
		assertEquals("Disse betalinger blev afvist, fordi der ikke var dækning på kontoen.", ((TextView) a.findViewById(R.id.text)).getText().toString());
		ListView list = a.findViewById(android.R.id.list);
		View row = a.getAdapter().getView(1, null, list);
		assertEquals("Forsikring A/S", text(row, R.id.payment_text_reciever));
		list.performItemClick(row, 1, 0);
		FuturePaymentsDetails p = next(a, FuturePaymentsDetails.class);
		waitFor(() -> p.getAdapter().getCount() == 5);
		assertEquals("Der var ikke dækning på kontoen.", ((TextView) p.findViewById(R.id.forklaring)).getText().toString());
		assertTrue(besked("v2").get("read").getAsBoolean());
	}

	@Test
	public void afterATimeoutTheLoginLeadsBackToTheMessagesTab() {
		KontaktFaneActivity fane = fane();
		BeskedDetaljerActivity d = tap(fane, 3, BeskedDetaljerActivity.class);
		// Simulates a timeout: the secure context logs off and the screen is told to log out,
		// which leads to the login screen.
		MobilbankUtils.getServices(app).getSecureContext().onLogoff(true);
		d.onLogout();
		LoginActivity login = next(d, LoginActivity.class);
		logIn(login, "12345678", "1234");
		// Steps past whatever screens come between login and the tab host, then checks that the
		// messages tab is selected again.
		Activity a = next(login);
		while (!(a instanceof KontaktFaneActivity))
			a = next(a);
		KontaktFaneActivity again = (KontaktFaneActivity) a;
		assertEquals(KontaktFaneActivity.BESKEDER_TAB, again.getTabHost().getCurrentTabTag());
		BeskedEmneListeActivity l = liste(again);
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
	}

	@Test
	public void theStartupNoticeAfterLoginOpensTheMessagesTab() {
		openLoggedIn(startApp(), R.id.menu_cards, "12345678", "1234");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 1 appears only after login; its saved intent is then started by hand, as
		// tapping the notification would.
		waitFor(() -> shadowOf(nm).getNotification(1) != null);
		Intent i = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		KontaktFaneActivity fane = start(KontaktFaneActivity.class, i);
		assertEquals(KontaktFaneActivity.BESKEDER_TAB, fane.getTabHost().getCurrentTabTag());
		BeskedEmneListeActivity l = liste(fane);
		waitFor(() -> l.getAdapter() != null);
		assertEquals("Afviste betalinger", text(row(l, 0), R.id.besked_emne));
		// Opening the tab from the notice removes notification 1.
		assertNull(shadowOf(nm).getNotification(1));
	}

	@Test
	public void theUnreadCountFollowsReadsAndSends() {
		KontaktFaneActivity fane = fane();
		// The app-wide unread count starts at four, matching the tab label.
		assertEquals(4, MobilbankUtils.getInstance(app).getAntalBeskeder());
		// Row 2 holds two messages; opening it drops the count to 3, and the user's own reply does
		// not raise it again.
		BeskedDetaljerActivity d = tap(fane, 2, BeskedDetaljerActivity.class);
		assertEquals("Beskeder (3)", tab(fane));
		waitFor(() -> d.getAdapter().getCount() == 2);
		type(d, R.id.input_text, "Tak for hjælpen.");
		click(d, R.id.button1);
		waitFor(() -> d.sendtBesked);
		backTo(fane, d);
		// Waits on both the shared count and the reloaded list before reading the tab.
		waitFor(() -> MobilbankUtils.getInstance(app).getAntalBeskeder() == 3 && liste(fane).getAdapter().getCount() == 5);
		assertEquals("Beskeder (3)", tab(fane));
		assertEquals(3, besked("s3").getAsJsonArray("messages").size());
		resume(menu);
		// The menu's contacts button carries the count with a trailing space, e.g. the label
		// followed by " (3) ".
		assertEquals(menu.getString(R.string.menu_contacts) + " (3) ", ((TextView) menu.findViewById(R.id.menu_contacts_button)).getText().toString());
	}
}
