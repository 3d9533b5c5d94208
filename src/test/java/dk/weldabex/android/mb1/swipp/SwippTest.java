/*
 * Robolectric tests of the phone payment screens after login. They cover paying to a number picked
 * from the contacts, refusal over the daily limit, enrolment through SMS code, terms and the nemid
 * step (once with a wrong key first), changing a profile's daily limit, and a wrong SMS code
 * followed by a resend. The fields pay and edit hold activities that helpers create and tests
 * later return to with back(). Outcomes are checked in the views and in the "swipp" object and
 * account balances of the test bank.
 */
package dk.weldabex.android.mb1.swipp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import dk.weldabex.android.mb1.AppTestBase;
import dk.weldabex.android.mb1.ConfirmTransactionActivity;
import dk.weldabex.android.mb1.DeleteFlowActivity;
import dk.weldabex.android.mb1.PickPhoneNumberActivity;
import dk.weldabex.android.mb1.R;

public class SwippTest extends AppTestBase {

	/**
	 * Set by each test or by enrol(); the enrolment and edit tests later go back to these screens.
	 */
	private SwippPaymentActivity pay;
	private SwippEditAccountActivity edit;

	private SwippPaymentActivity open() {
		SwippPaymentActivity pay = (SwippPaymentActivity) openLoggedIn(startApp(), R.id.menu_swipp, "12345678", "1234");
		waitFor(() -> pay.findViewById(R.id.amount_et) != null);
		return pay;
	}

	private JsonObject swipp() {
		return bank.getBank().data.getAsJsonObject("swipp");
	}

	private double balance(String accountId) {
		return bank.getBank().find("accounts", "accountId", accountId).get("balance").getAsDouble();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the dialog shown last, which is then closed with OK. */
	private static String dialog() {
		// ProgressDialog is a subclass of AlertDialog, so without that check a progress dialog
		// shown during a request would be taken as the message.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Read before clicking, because OK closes the dialog.
		String message = shadowOf(d).getMessage().toString();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return message;
	}

	@Test
	public void payToANumberPickedFromTheContacts() {
		pay = open();
		pay.phoneBookClicked(null);
		PickPhoneNumberActivity pick = next(pay, PickPhoneNumberActivity.class);
		// A fake phone cursor with one mobile number, served for Phone.CONTENT_URI; the picked
		// contact's URI below ends in id 7.
		RoboCursor phones = new RoboCursor();
		phones.setColumnNames(Arrays.asList(Phone.NUMBER, Phone.TYPE));
		phones.setResults(new Object[][] {{"+45 22 33 44 55", Phone.TYPE_MOBILE}});
		shadowOf(pick.getContentResolver()).setCursor(Phone.CONTENT_URI, phones);
		// The result is delivered for the intent the pick activity started, as if the contact
		// picker had returned.
		shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		back(pay, pick);
		// Spaces are removed: "+45 22 33 44 55" becomes "+4522334455".
		assertEquals("+4522334455", text(pay, R.id.phone_number_et));
		// A comma is the decimal separator, and "150,5" is shown as "150,50".
		type(pay, R.id.amount_et, "150,5");
		type(pay, R.id.tekst_et, "Pizza");
		pay.nextClicked(null);
		SwippApproveActivity approve = next(pay, SwippApproveActivity.class);
		assertEquals("Du sender 150,50 kr. til Karen Nielsen (+4522334455) uden besked.", text(approve, R.id.approve_text));
		approve.approve(null);
		assertEquals("Du har swippet 150,50 kr. til Karen Nielsen.", dialog());
		back(pay, approve);
		waitFor(() -> "150,50".equals(text(pay, R.id.used)));
		// the limits came twice; the barometer shows one bar, not one per load
		assertEquals(1, ((ViewGroup) pay.findViewById(R.id.bECBarometer1)).getChildCount());
		assertEquals("", text(pay, R.id.amount_et));
		// Debit and credit by the same amount: 18250.75 - 150.50 = 18100.25, and 4120.00 + 150.50
		// = 4270.50.
		assertEquals(18250.75 - 150.50, balance("9860-1234567"), 0.001);
		assertEquals(4120.00 + 150.50, balance("9860-2223334"), 0.001);
		JsonObject payment = swipp().getAsJsonArray("profiles").get(0).getAsJsonObject().getAsJsonArray("payments").get(0).getAsJsonObject();
		assertEquals(false, payment.get("adviceRecipient").getAsBoolean());
	}

	@Test
	public void overTheDailyLimitIsRefused() {
		pay = open();
		type(pay, R.id.phone_number_et, "22334455");
		// 2000,01 is 0,01 over the 2.000,00 limit; the dialog comes before any activity is
		// started, and the balance stays as it was.
		type(pay, R.id.amount_et, "2000,01");
		pay.nextClicked(null);
		assertEquals("Beløbet må højst være 2.000,00 kr.", dialog());
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertEquals(18250.75, balance("9860-1234567"), 0.001);
	}

	/** Enrolment up to the SMS code: Jens has no profile yet; he picks 1.500 kr. a day and types his number and code. */
	private SwippVerifySMSActivity enrol() {
		// With the first profile removed, the screen shows newuserbutton, which the wait below
		// looks for.
		swipp().getAsJsonArray("profiles").remove(0);
		pay = (SwippPaymentActivity) openLoggedIn(startApp(), R.id.menu_swipp, "12345678", "1234");
		waitFor(() -> pay.findViewById(R.id.newuserbutton) != null && pay.findViewById(R.id.newuserbutton).getVisibility() == View.VISIBLE);
		click(pay, R.id.newuserbutton);
		edit = next(pay, SwippEditAccountActivity.class);
		assertEquals("Jens Hansen", text(edit, R.id.alias_edittext));
		type(edit, R.id.daily_edittext, "1500");
		type(edit, R.id.phone_edittext, "20 30 40 50");
		type(edit, R.id.secret_edittext, "hemmelig");
		edit.approve(null);
		return next(edit, SwippVerifySMSActivity.class);
	}

	private static void code(SwippVerifySMSActivity sms, String code) {
		// One digit per pin field, so the code must have at least four characters.
		int[] pins = {R.id.login_pin1, R.id.login_pin2, R.id.login_pin3, R.id.login_pin4};
		for (int i = 0; i < 4; i++)
			type(sms, pins[i], code.substring(i, i + 1));
		sms.approve(null);
	}

	private String sentCode() {
		// The code the test bank stored for the first pending enrolment.
		return swipp().getAsJsonArray("enrolments").get(0).getAsJsonObject().get("smsCode").getAsString();
	}

	/** The right SMS code, the terms accepted and NemID (after a wrong key, if asked): the screens close one by one. */
	private void confirm(SwippVerifySMSActivity sms, boolean wrongKeyFirst) {
		code(sms, sentCode());
		SwippTermsActivity terms = next(sms, SwippTermsActivity.class);
		waitFor(() -> shadowOf((WebView) terms.findViewById(R.id.webView1)).getLastLoadData() != null);
		assertTrue(shadowOf((WebView) terms.findViewById(R.id.webView1)).getLastLoadData().data.contains("Betingelser for Swipp"));
		((CheckBox) terms.findViewById(R.id.checkBox1)).setChecked(true);
		terms.approve(terms.findViewById(R.id.create_transaction));
		DeleteFlowActivity flow = next(terms, DeleteFlowActivity.class);
		if (wrongKeyFirst) {
			// the flow sends the enrolment again and shows the bank's new challenge
			WebView challenge = (WebView) flow.findViewById(R.id.webview);
			// Compared by reference: the wait ends once a new load replaces this object.
			Object first = shadowOf(challenge).getLastLoadDataWithBaseURL();
			ConfirmTransactionActivity wrong = nemid(flow, "12345678", false);
			assertEquals("Forkert nøgle. Prøv igen med en ny nøgle.", dialog());
			back(flow, wrong);
			waitFor(() -> shadowOf(challenge).getLastLoadDataWithBaseURL() != first);
		}
		// The screens are unwound in reverse order: the nemid activity, then flow, terms and
		// finally the SMS screen, which must end up finishing.
		back(flow, nemid(flow, "12345678", true));
		back(terms, flow);
		back(sms, terms);
		waitFor(sms::isFinishing);
	}

	@Test
	public void enrolWithTheSmsCodeTheTermsAndNemid() {
		SwippVerifySMSActivity sms = enrol();
		assertTrue(text(sms, R.id.sms_number_textview).endsWith(" 20304050"));
		confirm(sms, false);
		back(edit, sms);
		back(pay, edit);
		waitFor(() -> pay.findViewById(R.id.amount_et) != null);
		// The new profile is at index 1, after the profile left at index 0.
		JsonObject profile = swipp().getAsJsonArray("profiles").get(1).getAsJsonObject();
		assertEquals("+4520304050", profile.get("phoneNumber").getAsString());
		assertEquals("9860-1234567", profile.get("account").getAsString());
		assertEquals(1500, profile.get("dailyLimit").getAsInt());
		// The monthly limit was not typed on the screen, yet it is stored as 10000.
		assertEquals(10000, profile.get("monthlyLimit").getAsInt());
		// Completing the enrolment removes its pending entry.
		assertEquals(0, swipp().getAsJsonArray("enrolments").size());
	}

	@Test
	public void aWrongNemidKeyAtEnrolmentGetsANewChallenge() {
		confirm(enrol(), true);
		assertEquals("+4520304050", swipp().getAsJsonArray("profiles").get(1).getAsJsonObject().get("phoneNumber").getAsString());
	}

	@Test
	public void theProfilesDetailsAndAChangeOfItsLimit() {
		pay = open();
		pay.onOptionsItemSelected(new RoboMenuItem(R.id.menu_account));
		SwippAccountDetails details = next(pay, SwippAccountDetails.class);
		assertEquals("9860-1234567", text(details, R.id.from_account_label));
		assertEquals("2.000,00", text(details, R.id.daily_limit_label));
		assertEquals("Aktiv", text(details, R.id.swipp_status_label));
		details.onOptionsItemSelected(new RoboMenuItem(R.id.edit_account));
		edit = next(details, SwippEditAccountActivity.class);
		assertFalse(edit.findViewById(R.id.phone_edittext).isEnabled());
		// The wait ends once the spinner has moved off position 0, i.e. after the profile's
		// account has been selected.
		waitFor(() -> ((Spinner) edit.findViewById(R.id.fra_konto_spinner)).getSelectedItemPosition() > 0);
		type(edit, R.id.daily_edittext, "1000");
		edit.approve(null);
		SwippVerifySMSActivity sms = next(edit, SwippVerifySMSActivity.class);
		confirm(sms, false);
		back(edit, sms);
		back(details, edit);
		waitFor(() -> "1.000,00".equals(text(details, R.id.daily_limit_label)));
		assertEquals(1000, swipp().getAsJsonArray("profiles").get(0).getAsJsonObject().get("dailyLimit").getAsInt());
		details.finish();
		back(pay, details);
		// After going back, the payment screen's remaining amount shows the new 1.000,00 limit.
		assertEquals("1.000,00", text(pay, R.id.left));
	}

	@Test
	public void aWrongSmsCodeIsRefusedAndANewOneCanBeSent() {
		SwippVerifySMSActivity sms = enrol();
		String sent = sentCode();
		// Chooses a code sure to differ from the sent one: 1111 if 0000 was sent, otherwise 0000.
		code(sms, sent.equals("0000") ? "1111" : "0000");
		waitFor(() -> text(sms, R.id.antal_logintry).equals("Forkert kode. Du har 2 forsøg tilbage"));
		assertNull(shadowOf(sms).getNextStartedActivity());
		// One wrong code takes the tries from 3 down to 2; resend brings them back to 3 and counts
		// one resend.
		assertEquals(2, swipp().getAsJsonArray("enrolments").get(0).getAsJsonObject().get("triesRemaining").getAsInt());
		sms.resend(null);
		waitFor(() -> text(sms, R.id.antal_logintry).equals("Du har 3 forsøg"));
		assertEquals(1, swipp().getAsJsonArray("enrolments").get(0).getAsJsonObject().get("resends").getAsInt());
	}
}
