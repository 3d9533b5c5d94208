/*
 * Walks a logged-in customer through the deposit screens: the overview, the papers of the first
 * deposit, their pie charts, one paper's detail pages and graph, and the open stock orders with
 * one cancelled. The deposits helper logs in through the deposits menu entry and waits for both
 * deposits to load; papers builds on it by opening row 0. Names, amounts and row positions
 * asserted here all follow from the test bank's data.
 */
package dk.weldabex.android.mb1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dk.weldabex.android.mb1.fondshandel.FondsordreVis;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

public class DepositsTest extends AppTestBase {

	DepositsActivity deposits() {
		DepositsActivity deposits = (DepositsActivity) openLoggedIn(startApp(), R.id.menu_deposits, "12345678", "1234");
		// The deposits load asynchronously after log-in; two is the number this customer has, so a
		// smaller count means the load is still running.
		waitFor(() -> deposits.getAdapter().getCount() == 2);
		return deposits;
	}

	/** The papers of the customer's first deposit (Frit depot). */
	DepositPaperListActivity papers() {
		DepositPaperListActivity papers = next(clickRow(deposits(), 0), DepositPaperListActivity.class);
		waitFor(() -> papers.getAdapter().getCount() > 0);
		return papers;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void overviewShowsTheDepositsAndTheOrderSection() {
		DepositsActivity deposits = deposits();
		// Renders row 1, the second deposit, through the adapter without a parent, so the
		// assertion does not depend on ListView layout.
		View row = deposits.getAdapter().getView(1, null, null);
		assertEquals("Pensionsdepot", ((TextView) row.findViewById(R.id.depositName)).getText().toString());
		assertEquals("3000-7654321", ((TextView) row.findViewById(R.id.depositNo)).getText().toString());
		assertEquals("104.662,00", ((TextView) row.findViewById(R.id.depositAmount)).getText().toString());
		assertEquals(View.VISIBLE, deposits.findViewById(R.id.ordreSektion).getVisibility());
		// The order section is shown when open orders exist, and its text counts them, matching
		// the two orders listed later.
		assertEquals("2 børsordrer", text(deposits, R.id.boersText));
	}

	@Test
	public void papersAreGroupedByTypeWithTheOpenTradesLast() {
		DepositPaperListActivity papers = papers();
		assertEquals("178.445,00 DKK", text(papers, R.id.depositDispVaerdi));
		List<String> headlines = new ArrayList<>();
		// Section headlines are rows in the same adapter as the papers, marked by
		// isSectionHeadline and carrying the section title as the paper name.
		for (int i = 0; i < papers.getAdapter().getCount(); i++)
			if (papers.getAdapter().getItem(i).isSectionHeadline())
				headlines.add(papers.getAdapter().getItem(i).getPaperName());
		assertEquals(List.of("Aktier", "Obligationer", "Investeringsforeninger", "Uafviklede handler"), headlines);
		// Position 12 falls in the bonds section, where the amount is nominal with the
		// obligation_Nom label instead of a share count.
		View bond = papers.getAdapter().getView(12, null, null);
		assertEquals("4% Nykredit 2053", ((TextView) bond.findViewById(R.id.depositPaperName)).getText().toString());
		assertEquals("50.000 " + papers.getString(R.string.obligation_Nom), ((TextView) bond.findViewById(R.id.paperAmount)).getText().toString());
		// The unsettled-trades section is last, so the final adapter row is a trade.
		View trade = papers.getAdapter().getView(papers.getAdapter().getCount() - 1, null, null);
		assertEquals("Salg 5 stk.", ((TextView) trade.findViewById(R.id.buySell)).getText().toString());
	}

	/** The texts a chart page draws. */
	static List<String> drawn(View page) {
		// A fixed 480 by 400 canvas. Layout must come before draw, or the page has zero size and
		// draws nothing. ShadowCanvas records the text calls in drawing order.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888));
		page.layout(0, 0, 480, 400);
		page.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++)
			texts.add(shadow.getDrawnTextEvent(i).text);
		return texts;
	}

	@Test
	public void pieChartsShowTheSevenLargestPapersAndOneOtherSlice() {
		DepositPaperListActivity papers = papers();
		papers.onOptionsItemSelected(new RoboMenuItem(R.id.menu_show_as_graph));
		DepositPaperListGraphActivity graph = next(papers, DepositPaperListGraphActivity.class);
		ViewGroup pages = (ViewGroup) ((ViewGroup) graph.findViewById(R.id.horizScrollView)).getChildAt(0);
		List<String> left = drawn(pages.getChildAt(0)), right = drawn(pages.getChildAt(1));
		// Left page: seven largest papers, then the other slice, then the total value, 7 + 1 + 1 =
		// 9 texts. Each slice label ends with ") " and its name.
		assertEquals(9, left.size());
		assertTrue(left.get(0), left.get(0).endsWith(") 4% Nykredit 2053"));
		assertTrue(left.get(6), left.get(6).endsWith(") Vestas Wind Systems"));
		assertTrue(left.get(7), left.get(7).endsWith(") " + graph.getString(R.string.deposit_other)));
		assertEquals(graph.getString(R.string.deposit_disp_ratevalue) + ": 178.445,00 DKK", left.get(8));
		// The right page draws four labels, with the investment-fund type at index 2.
		assertEquals(4, right.size());
		assertTrue(right.get(2), right.get(2).endsWith(") Investeringsforeninger"));
	}

	@Test
	public void paperInfoShowsItsPagesAndOpensTheFullGraph() {
		DepositPaperInfoActivity info = next(clickRow(papers(), 1), DepositPaperInfoActivity.class);
		// The sell button is shown only after the paper's data has loaded, so its visibility marks
		// the screen ready.
		waitFor(() -> info.findViewById(R.id.btn_sell).getVisibility() == View.VISIBLE);
		assertEquals("Novo Nordisk B", text(info, R.id.txtKursGraph));
		assertEquals("Kurs 745,20 ", text(info, R.id.txtKurs));
		assertEquals("0,89%", text(info, R.id.txtKursPct));
		// prices, market depth, prices 2, risk
		assertEquals(4, ((ViewGroup) ((ViewGroup) info.findViewById(R.id.horizScrollView)).getChildAt(0)).getChildCount());
		// A single child in base_view: the chart added once the price history is loaded.
		assertEquals(1, ((ViewGroup) info.findViewById(R.id.base_view)).getChildCount());

		info.onOptionsItemSelected(new RoboMenuItem(R.id.menu_show_as_graph));
		DepositPaperDetailsGraphActivity graph = next(info, DepositPaperDetailsGraphActivity.class);
		assertEquals("Novo Nordisk B", text(graph, R.id.deposit_name));
		assertEquals(1, ((ViewGroup) graph.findViewById(R.id.base_view)).getChildCount());
		assertEquals("2024-11-18", new SimpleDateFormat("yyyy-MM-dd").format(graph.getChart().getCurrentDate(0)));
	}

	@Test
	public void anOpenOrderIsShownAndLeavesTheListWhenCancelled() {
		DepositsActivity deposits = deposits();
		// ordreSektionClick is the section's click handler and is called directly with the
		// section's view.
		deposits.ordreSektionClick(deposits.findViewById(R.id.ordreSektion));
		BoersordrerActivity orders = next(deposits, BoersordrerActivity.class);
		assertEquals(2, orders.getAdapter().getCount());
		// Row 0 is the buy order, whose note opens in FondsordreVis.
		FondsordreVis nota = next(clickRow(orders, 0), FondsordreVis.class);
		assertTrue(text(nota, R.id.textView).startsWith("Køb af Vestas Wind Systems\n"));
		assertEquals(View.VISIBLE, nota.findViewById(R.id.button_layout).getVisibility());
		// Continuing starts the delete flow, which approve confirms with the user number, and the
		// bank then removes the order.
		click(nota, R.id.btn_continue);
		approve(next(nota, DeleteFlowActivity.class), "12345678");

		assertEquals("Ordren er slettet.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The list keeps the cancelled order until reloaded; the refresh menu item reloads it,
		// leaving only the other order.
		orders.onOptionsItemSelected(new RoboMenuItem(R.id.menu_opdater));
		waitFor(() -> orders.getAdapter().getCount() == 1);
		assertEquals("Carlsberg B", orders.getAdapter().getItem(0).getPaperName());
	}
}
