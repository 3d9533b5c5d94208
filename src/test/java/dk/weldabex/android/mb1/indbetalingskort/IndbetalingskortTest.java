/*
 * Drives the payment-slip form end to end against the local test bank. A helper logs in and opens
 * the form, and the tests type into its fields, press its buttons and follow the screens it
 * starts. They then read the bank's JSON data to check balances, postings, Betalingsservice
 * registrations and standard payments. Scanned code lines are handed straight to onActivityResult,
 * and dialogs are read and closed through the shadow of the latest alert dialog. The account
 * starts at 18250.75: the refused payment leaves it there, and the 845,50 payment brings it to
 * 17405.25.
 */
package dk.weldabex.android.mb1.indbetalingskort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import dk.weldabex.android.mb1.AccountAndStandardPaymentSpinner;
import dk.weldabex.android.mb1.AppTestBase;
import dk.weldabex.android.mb1.ConfirmTransactionActivity;
import dk.weldabex.android.mb1.DeleteFlowActivity;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.TransfersPickUpNameActivity;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

public class IndbetalingskortTest extends AppTestBase {

	/**
	 * Logs in as 12345678 with PIN 1234 through the menu's slip entry, then waits for the
	 * from-spinner to load. Its selection must be an account, and more than four entries means the
	 * standard payments after the accounts and divider are there too; the standard-slip test picks
	 * one of them at index 4.
	 */
	private IndbetalingskortActivity open() {
		IndbetalingskortActivity f = (IndbetalingskortActivity) openLoggedIn(startApp(), R.id.menu_indbetalingskort, "12345678", "1234");
		AccountAndStandardPaymentSpinner from = (AccountAndStandardPaymentSpinner) f.findViewById(R.id.transfer_account_from_spinner);
		waitFor(() -> from.getSelectedItem() instanceof MobileBankAccount && from.getCount() > 4);
		return f;
	}

	/**
	 * Text of a TextView on the given screen, as a String so it can be compared with assertEquals.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the dialog shown, closed with the button. */
	private static String dialogMessage(int button) {
		// Waits for a showing dialog and reads its message before the click, because clicking the
		// button dismisses it; idling the main looper afterwards lets the button's handler finish
		// before the test goes on.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(d).getMessage().toString();
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/**
	 * Looks up an account in the bank's "accounts" data by its accountId, so its balance and
	 * postings can be checked after a payment.
	 */
	private JsonObject account(String id) {
		return bank.getBank().find("accounts", "accountId", id);
	}

	/** Hands the form a scan's text as the camera screen returns it. */
	private static void scanned(IndbetalingskortActivity f, String text) {
		// Calls onActivityResult directly with RESULT_OK and the text under the "Result" extra,
		// skipping the camera; idling the looper runs whatever the form posts before the asserts
		// read it.
		f.onActivityResult(17, Activity.RESULT_OK, new Intent().putExtra("Result", text));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void paysASlipWithBetalingsserviceRegistration() {
		IndbetalingskortActivity f = open();
		// Card type 71 is the form's initial selection, so only the two code line fields, amount
		// and own text are typed.
		assertEquals("71", ((Spinner) f.findViewById(R.id.indbetaling_kortart)).getSelectedItem().toString());
		type(f, R.id.indbetalings_kodelinje_felt2, "000012345678903");
		type(f, R.id.indbetalings_kodelinje_felt3, "85123456");
		type(f, R.id.ammount, "845,50");
		type(f, R.id.indbetaling_textown, "El december");
		((CheckBox) f.findViewById(R.id.checkbox_bs)).setChecked(true);
		// With the Betalingsservice box ticked, the three registration fields are filled; the
		// customer number 4711 is what ends up in the bank's first registration.
		type(f, R.id.pbs_nr, "01234567");
		type(f, R.id.debgr, "00001");
		type(f, R.id.kundenr, "4711");
		click(f, R.id.create_transaction);
		// Creating the transaction opens the approval flow. Approving it with the user id and
		// returning RESULT_OK from the confirm screen completes the payment before going back to
		// the form.
		DeleteFlowActivity flow = next(f, DeleteFlowActivity.class);
		approve(flow, "12345678");
		shadowOf(flow).receiveResult(new Intent(flow, ConfirmTransactionActivity.class), Activity.RESULT_OK, null);
		back(f, flow);

		// 18250.75 - 845.50 = 17405.25 is left on the account, and its last posting carries the
		// own text typed into the form.
		JsonObject konto = account("9860-1234567");
		assertEquals(17405.25, konto.get("balance").getAsDouble(), 0.001);
		JsonArray p = konto.getAsJsonArray("posteringer");
		assertEquals("El december", p.get(p.size() - 1).getAsJsonObject().get("text").getAsString());
		JsonObject bs = bank.getBank().data.getAsJsonObject("indbetalingskort").getAsJsonArray("bsTilmeldinger").get(0).getAsJsonObject();
		assertEquals("4711", bs.get("custNo").getAsString());
		// The amount field is emptied once the payment has gone through.
		assertEquals("", text(f, R.id.ammount));
	}

	@Test
	public void bankRefusesAnUnknownCreditorOnTheForm() {
		IndbetalingskortActivity f = open();
		Spinner kortart = (Spinner) f.findViewById(R.id.indbetaling_kortart);
		kortart.setSelection(4); // 73: receiver text and the account holder's name and address
		// the form takes no payment while a lookup of its runs
		waitFor(() -> text(f, R.id.indbetaling_navnadresse).startsWith("Jens Hansen\nVesterbrogade 12")
				&& !((MobileBankService) ReflectionHelpers.getField(f, "service")).isLoading());
		// Card type 73 first fills the name and address through a lookup; creditor number,
		// receiver text and amount are typed only after that lookup has ended.
		type(f, R.id.indbetalings_kodelinje_felt3, "83456789");
		type(f, R.id.indbetalings_tekst_kasse, "Kundenr. 4711");
		type(f, R.id.ammount, "200");
		click(f, R.id.create_transaction);
		// The bank rejects the unknown creditor and its error comes back as a dialog; no next
		// screen is started and the balance stays at 18250.75.
		assertEquals("Kreditornummeret er ukendt for korttype 73.", dialogMessage(DialogInterface.BUTTON_POSITIVE));
		assertNull(shadowOf(f).getNextStartedActivity());
		assertEquals(18250.75, account("9860-1234567").get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void standardSlipIsPickedSavedAsNewAndDeleted() {
		IndbetalingskortActivity f = open();
		AccountAndStandardPaymentSpinner from = (AccountAndStandardPaymentSpinner) f.findViewById(R.id.transfer_account_from_spinner);
		from.setSelection(4); // after the accounts and the divider: "El-regning"
		// Picking a standard payment fills the form asynchronously. Waiting for the amount 845,50
		// shows the load has finished, after which the code line fields and the description match
		// the stored entry.
		waitFor(() -> "845,50".equals(text(f, R.id.ammount)));
		assertEquals("000000009520149", text(f, R.id.indbetalings_kodelinje_felt2));
		assertEquals("85123456", text(f, R.id.indbetalings_kodelinje_felt3));
		assertEquals("El-regning", text(f, R.id.standard_desc));

		type(f, R.id.ammount, "900");
		// Save as standard opens the name screen. With its box ticked and the name El vinter, a
		// fourth standard payment holding 900 is created, while s2 keeps its 845.5.
		click(f, R.id.save_as_standard);
		TransfersPickUpNameActivity name = next(f, TransfersPickUpNameActivity.class);
		((CheckBox) name.findViewById(R.id.check_box)).setChecked(true);
		type(name, R.id.edit_text, "El vinter");
		click(name, R.id.ok);
		back(f, name);
		waitFor(() -> bank.getBank().list("stdPayments").size() == 4);
		assertEquals(845.5, bank.getBank().find("stdPayments", "stdpaymentId", "s2").get("amount").getAsDouble(), 0.001);
		assertEquals("900", bank.getBank().find("stdPayments", "stdpaymentName", "El vinter").get("amount").getAsString());

		// Picking the entry again reloads s2, which shows the delete button; deleting it removes
		// s2 from the bank, and the spinner is refilled with five entries.
		from.setSelection(4);
		waitFor(() -> "845,50".equals(text(f, R.id.ammount)));
		assertEquals(View.VISIBLE, f.findViewById(R.id.delete_standard).getVisibility());
		click(f, R.id.delete_standard);
		waitFor(() -> bank.getBank().find("stdPayments", "stdpaymentId", "s2") == null);
		waitFor(() -> from.getCount() == 5 && from.getAdapter().getItem(4) != null);
	}

	@Test
	public void scanOpensTheCameraAndItsCodeLineFillsTheFields() {
		// The device is given a camera and mounted external storage before the form opens, and the
		// kamera button then starts the camera screen.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		IndbetalingskortActivity f = open();
		click(f, R.id.kamera);
		// The configuration is switched to landscape before the camera screen is created.
		RuntimeEnvironment.setQualifiers("+land");
		IndbetalingskortKameraActivity kamera = next(f, IndbetalingskortKameraActivity.class);
		// the device makes and draws the preview's surface (Robolectric's SurfaceView does neither)
		IndbetalingskortKameraSurface surface = (IndbetalingskortKameraSurface) kamera.findViewById(R.id.surface_camera);
		for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(surface.getHolder());
		surface.draw(new Canvas(Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888)));
		// Taking the picture asks the camera for autofocus; reporting success through its callback
		// lets the camera screen finish and hand back to the form.
		click(kamera, R.id.tag_billede);
		assertTrue(shadowOf(surface.camera).hasRequestedAutoFocus());
		shadowOf(surface.camera).invokeAutoFocusCallback(true, surface.camera);
		back(f, kamera);
		// the OCR stand-in reads nothing: the form offers to scan again
		assertEquals(f.getString(R.string.indbetalingskort_tesseractocr_error), dialogMessage(DialogInterface.BUTTON_NEGATIVE));

		// A code line "+type< field2+field3<" puts the type between "+" and "<" into the card-type
		// spinner and splits the rest into the two fields. Both scans show this: 71 with 15
		// digits, and 75 with 16.
		scanned(f, "+71< 000012345678903+85123456<");
		assertEquals("71", ((Spinner) f.findViewById(R.id.indbetaling_kortart)).getSelectedItem().toString());
		assertEquals("000012345678903", text(f, R.id.indbetalings_kodelinje_felt2));
		assertEquals("85123456", text(f, R.id.indbetalings_kodelinje_felt3));
		scanned(f, "+75< 0000000047112305+83456789<");
		assertEquals("75", ((Spinner) f.findViewById(R.id.indbetaling_kortart)).getSelectedItem().toString());
		assertEquals("0000000047112305", text(f, R.id.indbetalings_kodelinje_felt2));
		assertEquals("83456789", text(f, R.id.indbetalings_kodelinje_felt3));
	}

	@Test
	public void codeLineFailingTheModulus10CheckIsRefused() {
		IndbetalingskortActivity f = open();
		// This code line differs from the accepted one only in its last digit (…904 instead of
		// …903). It is refused with the scan error dialog, and both fields stay empty.
		scanned(f, "+71< 000012345678904+85123456<");
		assertEquals(f.getString(R.string.indbetalingskort_tesseractocr_error), dialogMessage(DialogInterface.BUTTON_NEGATIVE));
		assertEquals("", text(f, R.id.indbetalings_kodelinje_felt2));
		assertEquals("", text(f, R.id.indbetalings_kodelinje_felt3));
	}
}
