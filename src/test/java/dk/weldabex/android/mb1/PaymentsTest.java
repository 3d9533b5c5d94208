/*
 * Covers the account screens reached from the accounts list: paged postings, reconciling, the
 * postings search, future payments and their deletion, and reservations. open logs in, waits for
 * the accounts list, opens the account at the given row and shows the past tab, storing the tab
 * host in the payments field that other helpers and tests use to switch tabs and catch started
 * screens. Server state is seeded and read through the bank data: posting finds a posting of the
 * main account by record id and matched reads its reconciled flag, so a test can set a flag before
 * opening and check it after an action. texts reduces a list to the text each row shows.
 */
package dk.weldabex.android.mb1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.JsonObject;

import dk.weldabex.android.mb1.adapters.MobileBankItem;
import dk.weldabex.android.mb1.dao.payment.PaymentDetailsLabelValue;
import dk.weldabex.android.mb1.dao.reserveret.Reservation;
import dk.weldabex.android.mb1.reserveret.ReservationsActivity;
import dk.weldabex.android.mb1.reserveret.ReservedBarometerActivity;

@Config(shadows = AppTestBase.TabChild.class)
public class PaymentsTest extends AppTestBase {

	/**
	 * Set by every open call; details screens are started from this tab host rather than from the
	 * tab child, which is why they are caught with next(payments, ...).
	 */
	private PaymentsActivity payments;

	/** Menu, log-in, the accounts list, then the account at that row. */
	private PaymentsPastActivity open(int row) {
		AccountsActivity tabs = (AccountsActivity) openLoggedIn(startApp(), R.id.menu_accounts, "12345678", "1234");
		AccountsAllActivity all = (AccountsAllActivity) tabs.getLocalActivityManager().getActivity(tabs.getString(R.string.accounts_tab_title_all));
		// The accounts adapter must finish its first load before a row can be clicked.
		waitFor(() -> !all.getAdapter().isFrstRun());
		clickRow(all, row);
		payments = next(all, PaymentsActivity.class);
		PaymentsPastActivity past = showTab(payments, payments.getString(R.string.payments_tab_title_past), PaymentsPastActivity.class);
		waitFor(() -> !past.getAdapter().isFrstRun());
		return past;
	}

	private static List<String> texts(ArrayAdapter<MobileBankItem> adapter) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			texts.add(adapter.getItem(i).getFbp() != null ? adapter.getItem(i).getFbp().getTextReceiver() : adapter.getItem(i).getMbp().getText());
		return texts;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private JsonObject posting(String recordId) {
		for (com.google.gson.JsonElement p : bank.getBank().find("accounts", "accountId", "9860-1234567").getAsJsonArray("posteringer"))
			if (p.getAsJsonObject().get("recordId").getAsString().equals(recordId))
				return p.getAsJsonObject();
		// A missing record id fails the test at once, with the id as the message, instead of
		// returning null.
		throw new AssertionError(recordId);
	}

	private static boolean matched(JsonObject p) {
		// A posting without the field counts as not reconciled.
		return p.has("matched") && p.get("matched").getAsBoolean();
	}

	@Test
	public void postingsArePagedAsTheListScrolls() {
		// The setting is written before open, so the very first request already asks for pages of
		// two.
		MobilbankUtils.getSettings(app).put("searchNoOfRecordsDefault", "2");
		PaymentsPastActivity past = open(0);
		assertEquals(List.of("Overførsel til opsparing", "Netto Vesterbro"), texts(past.getAdapter()));
		// Danish formatting: a dot groups thousands and a comma separates decimals.
		assertEquals("30.688,25 DKK", text(past, R.id.payments_disponibel_amount));
		layoutTab(payments, payments.getString(R.string.payments_tab_title_past));
		// Laying the list out again reaches its end, and the next page of two arrives, four rows
		// in all.
		waitFor(() -> past.getAdapter().getCount() == 4);
		assertEquals(List.of("Overførsel til opsparing", "Netto Vesterbro", "Løn november", "Husleje december"), texts(past.getAdapter()));
	}

	@Test
	public void accountWithoutMaximumOverdraftOrCardsShowsItsHolder() {
		PaymentsPastActivity past = open(1);
		// For this account the field that otherwise shows the available amount shows the holder's
		// name, and the label beside it the account id.
		assertEquals("Jens Hansen", text(past, R.id.payments_disponibel_amount));
		assertEquals("9860-7654321", text(past, R.id.payments_disponibel));
	}

	@Test
	public void postingIsReconciledFromItsRow() {
		PaymentsPastActivity past = open(0);
		ListView list = (ListView) past.findViewById(android.R.id.list);
		// Row 1 is the posting with record id 3; ticking its box sends the reconcile to the bank.
		CheckBox match = (CheckBox) past.getAdapter().getView(1, null, list).findViewById(R.id.match);
		match.performClick();
		waitFor(() -> matched(posting("3")));
		// The adapter reloads after the change; waiting for it to go idle means the row is read
		// from fresh data.
		waitFor(() -> !past.getAdapter().getService().isLoading());
		assertTrue(past.getAdapter().getItem(1).getMbp().getIsMatched());
		// A second click on the same box undoes the reconcile on the server.
		match.performClick();
		waitFor(() -> !matched(posting("3")));
	}

	@Test
	public void postingDetailsShowAndUnreconcileIt() {
		// Seeded before open so the list and the details start with posting 4, the first row,
		// already reconciled.
		posting("4").addProperty("matched", true);
		PaymentsPastActivity past = open(0);
		showTab(payments, payments.getString(R.string.payments_tab_title_past), PaymentsPastActivity.class);
		clickRow(past, 0);
		PastPaymentsDetails details = next(payments, PastPaymentsDetails.class);
		// Five label and value rows, with the text second.
		waitFor(() -> details.getAdapter().getCount() == 5);
		PaymentDetailsLabelValue text = details.getAdapter().getItem(1);
		assertEquals("Tekst", text.getLabel());
		assertEquals("Overførsel til opsparing", text.getValue());
		CheckBox reconcile = (CheckBox) details.findViewById(R.id.reconcile);
		assertTrue(reconcile.isChecked());
		reconcile.performClick();
		// Unticking sets RESULT_OK on the details screen.
		waitFor(() -> shadowOf(details).getResultCode() == Activity.RESULT_OK);
		assertFalse(matched(posting("4")));
		details.finish();
		// back hands that result to the tab host, after which the list's first row must show as
		// not reconciled.
		back(payments, details);
		waitFor(() -> !past.getAdapter().isEmpty() && !past.getAdapter().getItem(0).getMbp().getIsMatched());
	}

	/** From the postings: the search form with the period of the data (November 2024), then its results. */
	private List<String> search(String text, String fromAmount, String toAmount, int fromDay, int toDay, boolean notReconciled) {
		PaymentsPastActivity past = open(0);
		past.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
		PaymentsSearchActivity form = next(past, PaymentsSearchActivity.class);
		type(form, R.id.payments_search_edittext, text);
		type(form, R.id.from_editbox, fromAmount);
		// The date pickers below take zero-based months, so 10 is the eleventh month, the period
		// of the data.
		type(form, R.id.till_editbox, toAmount);
		((DatePicker) form.findViewById(R.id.date_picker_till)).updateDate(2024, 10, toDay);
		((DatePicker) form.findViewById(R.id.date_picker_from)).updateDate(2024, 10, fromDay);
		((CheckBox) form.findViewById(R.id.show_only_nonaligned_checkbox)).setChecked(notReconciled);
		// Empty amount fields leave that bound open.
		click(form, R.id.search_button);
		ResultSearchActivity results = next(form, ResultSearchActivity.class);
		waitFor(() -> !results.getAdapter().isFrstRun());
		return texts(results.getAdapter());
	}

	@Test
	public void searchFindsPostingsByText() {
		// Lower-case netto finds the capitalised posting text.
		assertEquals(List.of("Netto Vesterbro"), search("netto", "", "", 1, 30, false));
	}

	@Test
	public void searchKeepsToTheAmountRange() {
		// Only the postings with amounts between 300 and 8000 remain, in list order.
		assertEquals(List.of("Netto Vesterbro", "Husleje december"), search("", "300", "8000", 1, 30, false));
	}

	@Test
	public void searchKeepsToThePeriod() {
		// Days 28 to 29 keep only the two postings dated inside that span.
		assertEquals(List.of("Netto Vesterbro", "Løn november"), search("", "", "", 28, 29, false));
	}

	@Test
	public void searchCanLeaveOutReconciledPostings() {
		posting("3").addProperty("matched", true);
		// Posting 3 is seeded as reconciled, so the non-reconciled filter drops its row and keeps
		// the other three.
		assertEquals(List.of("Overførsel til opsparing", "Løn november", "Husleje december"), search("", "", "", 1, 30, true));
	}

	@Test
	public void resetGoesBackToTheLastThreeMonths() {
		PaymentsPastActivity past = open(0);
		past.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
		PaymentsSearchActivity form = next(past, PaymentsSearchActivity.class);
		click(form, R.id.reset_button);
		DatePicker from = (DatePicker) form.findViewById(R.id.date_picker_from);
		// Reset puts the from date three months before today; DatePicker's month is zero-based,
		// hence the +1.
		assertEquals(LocalDate.now().minusMonths(3), LocalDate.of(from.getYear(), from.getMonth() + 1, from.getDayOfMonth()));
	}

	@Test
	public void badAmountShowsTheMessageAndTheFormStays() {
		PaymentsPastActivity past = open(0);
		past.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
		PaymentsSearchActivity form = next(past, PaymentsSearchActivity.class);
		// A lone comma is no valid amount: an alert shows, no results screen starts and the form
		// stays open.
		type(form, R.id.from_editbox, ",");
		click(form, R.id.search_button);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(form).getNextStartedActivity());
		assertFalse(form.isFinishing());
	}

	private PaymentsFutureActivity future() {
		open(0);
		PaymentsFutureActivity future = showTab(payments, payments.getString(R.string.payments_tab_title_future), PaymentsFutureActivity.class);
		waitFor(() -> !future.getAdapter().isFrstRun());
		return future;
	}

	@Test
	public void futurePaymentIsDeletedFromItsDetailsAfterNemidApproval() {
		PaymentsFutureActivity future = future();
		// Two future payments, in the bank's order.
		assertEquals(List.of("Husleje januar", "Opsparing"), texts(future.getAdapter()));
		clickRow(future, 0);
		FuturePaymentsDetails details = next(payments, FuturePaymentsDetails.class);
		waitFor(() -> details.getAdapter().getCount() == 5);
		assertEquals("Husleje januar", details.getAdapter().getItem(0).getValue());
		click(details, R.id.del_payment);
		DeleteFlowActivity flow = next(details, DeleteFlowActivity.class);
		// The key-card step is answered for customer 12345678, and the confirm screen's OK is
		// handed to the flow directly instead of driving that screen.
		approve(flow, "12345678");
		shadowOf(flow).receiveResult(new Intent(flow, ConfirmTransactionActivity.class), Activity.RESULT_OK, null);
		// Results travel back in order, flow to details and details to the tab host, after which
		// the future tab reloads.
		back(details, flow);
		back(payments, details);
		waitFor(() -> !future.getAdapter().isFrstRun());
		assertEquals(List.of("Opsparing"), texts(future.getAdapter()));
		// The server keeps one of its two planned payments.
		assertEquals(1, bank.getBank().find("accounts", "accountId", "9860-1234567").getAsJsonArray("futurePayments").size());
	}

	@Test
	public void futurePaymentsOfferDeleteOnLongPress() {
		PaymentsFutureActivity future = future();
		View list = future.findViewById(android.R.id.list);
		// Long-press delete is offered through a context menu whose listener is the future tab
		// itself.
		assertEquals(future, shadowOf(list).getOnCreateContextMenuListener());
	}

	@Test
	public void reservationsShowWithTheCardBarometers() {
		open(0);
		ReservationsActivity reservations = showTab(payments, payments.getString(R.string.reserveret_tab), ReservationsActivity.class);
		waitFor(() -> reservations.getAdapter().getCount() == 4);
		Reservation first = reservations.getAdapter().getItem(0);
		assertEquals("Netto Vesterbro", first.getPlace());
		assertEquals("312,50", first.getAmountTxt());
		reservations.onOptionsItemSelected(new RoboMenuItem(R.id.menu_show_as_graph));
		ReservedBarometerActivity barometers = next(reservations, ReservedBarometerActivity.class);
		assertEquals("Lønkonto", barometers.getTitle().toString());
		// The barometer screen gets one name for each card of the account, two here, and the
		// account name as its title.
		assertEquals(2, barometers.getIntent().getStringArrayExtra("cardNames").length);
	}
}
