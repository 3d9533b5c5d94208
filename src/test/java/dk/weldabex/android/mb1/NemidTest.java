/*
 * Walks the deletion of a future payment through the key-card approval against the local bank
 * server, which holds both the customer's key card and the account data the assertions read back.
 * deleteRent logs in, fetches the first future payment through the app's own payment service,
 * opens its details and taps delete, ending on the approval screen. approve then answers the
 * challenge on the confirm screen from the card's code table, or with a wrong code. The three
 * tests cover success, a wrong code followed by a new challenge for the same request, and a
 * session ended on the server before approval.
 */
package dk.weldabex.android.mb1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dk.weldabex.android.mb1.dao.payment.FuturePayment;
import dk.weldabex.android.mb1.dao.payment.FuturePaymentsSearchRequest;

/** Approval with the NemID key card, on the delete of a future payment. */
public class NemidTest extends AppTestBase {

	/** Logged in, the future payment "Husleje januar" opened and deleted: the approval screen. */
	private DeleteFlowActivity deleteRent() throws Exception {
		MenuActivity menu = startApp();
		menu.onClick(menu.findViewById(R.id.menu_accounts));
		LoginActivity login = next(menu, LoginActivity.class);
		logIn(login, "12345678", "1234");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// The log-in's started screen is taken off the queue, so later peeks see only what the
		// flow starts.
		shadowOf(login).getNextStartedActivity();
		// the log-in's own fetch of the messages ends first (the app's client takes one call at a time)
		waitFor(() -> MobilbankUtils.getInstance(app).getAntalBeskeder() > 0);
		FuturePaymentsSearchRequest rq = new FuturePaymentsSearchRequest();
		rq.setAccountId("9860-1234567");
		// Fetched through the app's own payment service, so the details screen gets the object the
		// app itself would pass; get(0) needs at least one planned payment on the account.
		FuturePayment rent = MobilbankUtils.getServices(app).getPaymentService(null).searchFuturePayments(rq).getPayments().get(0);
		FuturePaymentsDetails details = start(FuturePaymentsDetails.class, new Intent(app, FuturePaymentsDetails.class).putExtra("futurePayment", rent));
		// The bottom items become visible once the details have loaded, and the delete button is
		// used only after that.
		waitFor(() -> details.findViewById(R.id.bottom_items).getVisibility() == View.VISIBLE);
		click(details, R.id.del_payment);
		return next(details, DeleteFlowActivity.class);
	}

	/** Approves on the confirm screen with the key card's response to its challenge (or a wrong one). */
	private ConfirmTransactionActivity approve(DeleteFlowActivity flow, boolean rightKey) {
		click(flow, R.id.approve);
		ConfirmTransactionActivity confirm = next(flow, ConfirmTransactionActivity.class);
		JsonObject card = bank.getBank().customer("12345678").getAsJsonObject("keycard");
		// The confirm screen must show this customer's key-card number.
		assertEquals(card.get("keycardNo").getAsString(), text(confirm, R.id.nemId));
		// The key field shows the challenge; its text is looked up in the card's codes table to
		// get the matching response, while the wrong case sends six zeros.
		type(confirm, R.id.value, rightKey ? card.getAsJsonObject("codes").get(text(confirm, R.id.key)).getAsString() : "000000");
		int[] pins = { R.id.login_pin1, R.id.login_pin2, R.id.login_pin3, R.id.login_pin4 };
		// The four PIN fields each take one digit of 1234, in order.
		for (int i = 0; i < 4; i++)
			type(confirm, pins[i], "1234".substring(i, i + 1));
		click(confirm, R.id.approve_dialog);
		return confirm;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private boolean rentPlanned() {
		// True while the account's planned payments still contain id f1, the one being deleted.
		for (JsonElement f : bank.getBank().find("accounts", "accountId", "9860-1234567").getAsJsonArray("futurePayments"))
			if (f.getAsJsonObject().get("id").getAsString().equals("f1"))
				return true;
		return false;
	}

	/** Waits for the screen's message, taps OK and returns the message. */
	private static String dismissDialog() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the OK button posted, such as finishing the screen,
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	@Test
	public void approvedWithTheKeyCardTheBankCarriesItOutAndConfirms() throws Exception {
		DeleteFlowActivity flow = deleteRent();
		WebView document = (WebView) flow.findViewById(R.id.webview);
		// The approval screen renders the bank's document into its WebView, and that document must
		// name the payment.
		assertTrue(shadowOf(document).getLastLoadDataWithBaseURL().data.contains("Husleje januar"));

		ConfirmTransactionActivity confirm = approve(flow, true);
		VerifyTransactionActivity verify = next(confirm, VerifyTransactionActivity.class);
		assertEquals("Betalingen er slettet.", dismissDialog());
		assertTrue(verify.isFinishing());
		assertFalse(rentPlanned());
	}

	@Test
	public void aWrongKeyGetsANewChallengeForTheSameRequest() throws Exception {
		DeleteFlowActivity flow = deleteRent();
		WebView document = (WebView) flow.findViewById(R.id.webview);
		// The first document is kept by reference; the later wait compares identity, so any new
		// load counts as the new challenge.
		Object first = shadowOf(document).getLastLoadDataWithBaseURL();
		ConfirmTransactionActivity confirm = approve(flow, false);
		assertEquals("Forkert nøgle. Prøv igen med en ny nøgle.", dismissDialog());
		// Leaving the confirm screen hands its result code back to the flow.
		back(flow, confirm);
		assertEquals(StandardActivity.RESULT_NEW_CHALLENGE, shadowOf(confirm).getResultCode());
		// A wrong key must leave the payment planned.
		assertTrue(rentPlanned());

		// the flow sends the delete again and shows the bank's new challenge, which the key card approves
		waitFor(() -> shadowOf(document).getLastLoadDataWithBaseURL() != first);
		next(approve(flow, true), VerifyTransactionActivity.class);
		assertEquals("Betalingen er slettet.", dismissDialog());
		assertFalse(rentPlanned());
	}

	@Test
	public void whenTheBanksSessionHasEndedTheConfirmScreenLeavesForTheLogIn() throws Exception {
		DeleteFlowActivity flow = deleteRent();
		// The first cookie of the app's client holds the session token; posting it to the logoff
		// endpoint ends the session on the server while the app still believes it is logged in.
		String session = MobilbankUtils.getHttpClient(app).getCookieStore().getCookies().get(0).getValue();
		HttpURLConnection logoff = (HttpURLConnection) new URL("http://127.0.0.1:" + bank.getPort() + "/mobilbank/logoff").openConnection();
		logoff.setRequestMethod("POST");
		logoff.setRequestProperty("Cookie", "BECSessionToken=" + session);
		assertEquals(200, logoff.getResponseCode());

		ConfirmTransactionActivity confirm = approve(flow, true);
		// The confirm screen finishes, the app's logged-in state is cleared, and the log-in is
		// started with the accounts menu entry to return to.
		waitFor(confirm::isFinishing);
		assertFalse(MobilbankUtils.isAuthenticated(app));
		Intent next = shadowOf(confirm).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(R.id.menu_accounts, next.getIntExtra("nextMenuId", -1));
		// Nothing was deleted.
		assertTrue(rentPlanned());
	}
}
