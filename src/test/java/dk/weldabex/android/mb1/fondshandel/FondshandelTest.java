/*
 * Drives securities trading against the fake bank. Tests open the paper search from the deposits'
 * menu, search by name or coupon, and open a paper's info screen to buy or sell from there. An
 * order passes from the form to the deposit picker, then the estimate, then approval with the
 * user's code. After that the tests check the bank's stored orders, holdings and account balance.
 * Every screen is waited on until its data has arrived, since the forms load asynchronously.
 */
package dk.weldabex.android.mb1.fondshandel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dk.weldabex.android.mb1.AppTestBase;
import dk.weldabex.android.mb1.DeleteFlowActivity;
import dk.weldabex.android.mb1.DepositPaperInfoActivity;
import dk.weldabex.android.mb1.DepositsActivity;
import dk.weldabex.android.mb1.MenuActivity;
import dk.weldabex.android.mb1.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class FondshandelTest extends AppTestBase {

	/**
	 * Paper ids that the searches are expected to resolve to.
	 */
	static final String NOVO = "DK0062498333", DANSKE_BANK = "DK0010274414";

	/** The search form, from the deposits' menu. */
	PapirSoeg search(MenuActivity menu) {
		DepositsActivity deposits = (DepositsActivity) openLoggedIn(menu, R.id.menu_deposits, "12345678", "1234");
		deposits.onOptionsItemSelected(new RoboMenuItem(R.id.menu_papir_soeg));
		return next(deposits, PapirSoeg.class);
	}

	/** The paper's info screen through a search for its name. */
	DepositPaperInfoActivity info(String name) {
		PapirSoeg search = search(startApp());
		type(search, R.id.papirnavn, name);
		click(search, R.id.btn_search);
		DepositPaperInfoActivity info = next(search, DepositPaperInfoActivity.class);
		// The graph title is filled once the paper's data arrives; while it is empty the screen
		// has not loaded.
		waitFor(() -> ((TextView) info.findViewById(R.id.txtKursGraph)).getText().length() > 0);
		return info;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	JsonObject deposit(String accountNo) {
		return bank.getBank().find("deposits", "accountNo", accountNo);
	}

	JsonArray orders() {
		return bank.getBank().data.getAsJsonArray("stockorders");
	}

	@Test
	public void searchWithSeveralHitsListsThem() {
		PapirSoeg search = search(startApp());
		type(search, R.id.papirnavn, "danske");
		click(search, R.id.btn_search);
		PapirSoegResultat hits = next(search, PapirSoegResultat.class);
		// Two hits produce a list instead of going straight to the info screen; tapping the first
		// passes its paper id in the intent.
		assertEquals(2, hits.getAdapter().getCount());
		assertEquals("Danske Bank", hits.getAdapter().getItem(0).getPaperName());
		DepositPaperInfoActivity info = next(clickRow(hits, 0), DepositPaperInfoActivity.class);
		assertEquals(DANSKE_BANK, info.getIntent().getStringExtra("paperId"));
		waitFor(() -> text(info, R.id.txtKursGraph).equals("Danske Bank"));
	}

	@Test
	public void searchForBondsByCouponOpensTheOneHitAndResetClears() {
		PapirSoeg search = search(startApp());
		((Spinner) search.findViewById(R.id.papirsoeg_spinner)).setSelection(2);
		// Spinner selection 2 shows the bond fields; idling the main looper runs the selection
		// listener before the row's visibility is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.row_obl1).getVisibility());
		type(search, R.id.papirnavn, "kredit");
		type(search, R.id.fra_kuponrente, "2");
		click(search, R.id.btn_search);
		// With a single hit the search goes straight to the info screen.
		DepositPaperInfoActivity info = next(search, DepositPaperInfoActivity.class);
		waitFor(() -> text(info, R.id.txtKursGraph).equals("4% Nykredit 2053"));

		// Reset empties the name and coupon fields and hides the bond row again.
		click(search, R.id.btn_reset);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("", text(search, R.id.papirnavn) + text(search, R.id.fra_kuponrente));
		assertEquals(android.view.View.GONE, search.findViewById(R.id.row_obl1).getVisibility());
	}

	/** Picks the order's deposit from the picker's row, once the form has its deposits. */
	private static FondshandelVaelgDepot pickDepot(Fondsordre order, int row) {
		// Waits for the form's deposit list before opening the picker; going back afterwards
		// delivers the picked row to the form.
		waitFor(() -> !order.depotList.isEmpty());
		click(order, R.id.from_account);
		FondshandelVaelgDepot picker = next(order, FondshandelVaelgDepot.class);
		clickRow(picker, row);
		back(order, picker);
		return picker;
	}

	@Test
	public void buyFromPaperInfoIsCarriedOutAfterApproval() {
		DepositPaperInfoActivity info = info("novo");
		click(info, R.id.btn_buy);
		FondsordreKoeb buy = next(info, FondsordreKoeb.class);
		pickDepot(buy, 0);
		waitFor(() -> text(buy, R.id.txtHandelstype).length() > 0);
		assertEquals("Frit depot", text(buy, R.id.account_from_txt));
		type(buy, R.id.amount, "10");
		click(buy, R.id.btn_continue);
		FondsordreOverslag estimate = next(buy, FondsordreOverslag.class);
		// Ten units give a total of 7.481,00 DKK in the estimate's text.
		assertTrue(text(estimate, R.id.textView).contains("I alt: 7.481,00 DKK\nNavnenoteres: ja"));
		click(estimate, R.id.btn_continue);
		// Approval with the user's code carries out the order and shows the confirmation dialog.
		approve(next(estimate, DeleteFlowActivity.class), "12345678");

		assertEquals("Ordren er udført.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		JsonObject order = orders().get(orders().size() - 1).getAsJsonObject();
		assertEquals("Handlet", order.get("status").getAsString());
		assertEquals(50, deposit("3000-1234567").getAsJsonObject("holdings").get(NOVO).getAsInt());
		// The paying account is charged the estimate's total: 18250.75 - 7481 = 10769.75.
		assertEquals(18250.75 - 7481, bank.getBank().find("accounts", "accountId", "9860-1234567").get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void sellExchangeOrderWaitsAmongTheStockOrders() {
		DepositPaperInfoActivity info = info("novo");
		click(info, R.id.btn_sell);
		FondsordreSalg sell = next(info, FondsordreSalg.class);
		// Row 1 picks the second of the picker's two deposits, which has 10 units available to
		// sell.
		assertEquals(2, pickDepot(sell, 1).getAdapter().getCount());
		waitFor(() -> text(sell, R.id.txtDispBeholdning).equals("Disponibel beholdning: 10"));
		click(sell, R.id.chkBoersHandel);
		click(sell, R.id.date);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January, because DatePicker months count from zero, so the stored validTo
		// carries month 01.
		date.updateDate(2031, 0, 17);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		type(sell, R.id.rate, "800");
		type(sell, R.id.amount, "10");
		click(sell, R.id.btn_continue);
		FondsordreOverslag estimate = next(sell, FondsordreOverslag.class);
		assertTrue(text(estimate, R.id.textView).contains("Limitkurs: 800,00"));
		click(estimate, R.id.btn_continue);
		approve(next(estimate, DeleteFlowActivity.class), "12345678");

		JsonObject order = orders().get(orders().size() - 1).getAsJsonObject();
		// An exchange order with a limit stays open, so the deposit's holdings are still 10.
		assertEquals("Åben", order.get("status").getAsString());
		assertEquals("2031-01-17", order.get("validTo").getAsString());
		assertEquals(10, deposit("3000-7654321").getAsJsonObject("holdings").get(NOVO).getAsInt());
	}

	@Test
	public void sellingMoreThanHeldIsRefused() {
		DepositPaperInfoActivity info = info("carlsberg");
		click(info, R.id.btn_sell);
		FondsordreSalg sell = next(info, FondsordreSalg.class);
		waitFor(() -> text(sell, R.id.txtDispBeholdning).equals("Disponibel beholdning: 10"));
		// 11 exceeds the 10 available, so the form refuses before any estimate, and the bank keeps
		// its two orders.
		type(sell, R.id.amount, "11");
		click(sell, R.id.btn_continue);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Du kan højst sælge 10 af Carlsberg B fra dette depot.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(2, orders().size());
	}

	@Test
	public void estimateCountsFromTheAmountAndThePrice() {
		DepositPaperInfoActivity info = info("danske bank");
		click(info, R.id.btn_buy);
		FondsordreKoeb buy = next(info, FondsordreKoeb.class);
		pickDepot(buy, 0);
		waitFor(() -> text(buy, R.id.txtHandelstype).length() > 0);
		((Spinner) buy.findViewById(R.id.for_beloeb_stk)).setSelection(1);
		// Selection 1 makes the form read the amount as money instead of units; the idle runs the
		// spinner's listener.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		type(buy, R.id.amount, "6100");
		click(buy, R.id.btn_continue);
		String lines = text(next(buy, FondsordreOverslag.class), R.id.textView);
		// 6100 at 212,30 buys 28 units (about 28.7, rounded down); 28 × 212,30 = 5.944,40, and
		// adding 29,00 brokerage gives 5.973,40.
		assertTrue(lines, lines.contains("Antal: 28 stk.\nKurs: 212,30\nKursværdi: 5.944,40 DKK\nKurtage: 29,00 DKK\nI alt: 5.973,40 DKK"));
	}
}
