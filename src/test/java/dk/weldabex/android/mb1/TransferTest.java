/*
 * Drives the transfer form against the bank data on the local server, then checks balances,
 * postings, planned payments and stored standard transfers. open logs in through the transfers
 * menu entry and waits until the from-spinner holds an account and more than four items: the
 * accounts, a divider and at least one standard transfer. Every transfer goes through approve,
 * which answers the key-card step and passes the OK result back to the form. The form then clears
 * and reloads, and a test must wait for that before starting the next transfer.
 */
package dk.weldabex.android.mb1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

public class TransferTest extends AppTestBase {

	private TransferAccountsActivity open() {
		TransferAccountsActivity t = (TransferAccountsActivity) openLoggedIn(startApp(), R.id.menu_transfers, "12345678", "1234");
		AccountAndStandardPaymentSpinner from = (AccountAndStandardPaymentSpinner) t.findViewById(R.id.transfer_account_from_spinner);
		waitFor(() -> from.getSelectedItem() instanceof MobileBankAccount && from.getCount() > 4);
		return t;
	}

	private JsonObject account(String id) {
		return bank.getBank().find("accounts", "accountId", id);
	}

	/** Approves the transfer as Jens Hansen and hands the approval's result back to the form. */
	private void approve(TransferAccountsActivity t) {
		DeleteFlowActivity flow = next(t, DeleteFlowActivity.class);
		approve(flow, "12345678");
		// The confirm screen is not driven: its RESULT_OK is handed straight to the flow, and back
		// passes the flow's result to the form.
		shadowOf(flow).receiveResult(new Intent(flow, ConfirmTransactionActivity.class), Activity.RESULT_OK, null);
		back(t, flow);
	}

	@Test
	public void transferBetweenOwnAccounts() {
		TransferAccountsActivity t = open();
		AccountAndStandardPaymentSpinner from = (AccountAndStandardPaymentSpinner) t.findViewById(R.id.transfer_account_from_spinner);
		AccountAndStandardPaymentSpinner to = (AccountAndStandardPaymentSpinner) t.findViewById(R.id.transfer_account_to_spinner);
		assertEquals("9860-1234567", ((MobileBankAccount) from.getSelectedItem()).getAccountId());
		// Item 2 of the to-spinner is the other own account, which fills in the toAccount field.
		to.setSelection(2);
		waitFor(() -> "9860-7654321".equals(((TextView) t.findViewById(R.id.toAccount)).getText().toString()));
		// Amounts use a comma as decimal separator.
		type(t, R.id.ammount, "250,50");
		type(t, R.id.fromEdit, "Til ferie");
		click(t, R.id.date);
		((DialogDatePicker) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the date dialog unchanged keeps today; idling lets the dialog's callback fill
		// in the field.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StandardActivity.format(new Date()).toString(), ((TextView) t.findViewById(R.id.date)).getText().toString());
		// Immediate with no fee is what the form shows once it has worked out the timing for
		// today.
		waitFor(() -> "Straks, 0,00 kr.".equals(((TextView) t.findViewById(R.id.timeFeeTextView)).getText().toString()));
		click(t, R.id.create_transaction);
		approve(t);
		// 250,50 moves 18250.75 down to 18000.25, and the other account rises to 63825.50, so it
		// held 63575.00.
		assertEquals(18000.25, account("9860-1234567").get("balance").getAsDouble(), 0.001);
		assertEquals(63825.50, account("9860-7654321").get("balance").getAsDouble(), 0.001);
		JsonArray p = account("9860-1234567").getAsJsonArray("posteringer");
		assertEquals("Til ferie", p.get(p.size() - 1).getAsJsonObject().get("text").getAsString());
		// The form clears the amount after the transfer.
		assertEquals("", ((TextView) t.findViewById(R.id.ammount)).getText().toString());
	}

	/** A transfer dated five days ahead waits as a future payment; the next one, with no date picked, is paid now. */
	@Test
	public void aPickedDateIsNotKeptForTheNextTransfer() {
		TransferAccountsActivity t = open();
		AccountAndStandardPaymentSpinner to = (AccountAndStandardPaymentSpinner) t.findViewById(R.id.transfer_account_to_spinner);
		to.setSelection(2);
		waitFor(() -> "9860-7654321".equals(((TextView) t.findViewById(R.id.toAccount)).getText().toString()));
		type(t, R.id.ammount, "100");
		click(t, R.id.date);
		Calendar later = Calendar.getInstance();
		// Five days ahead makes this a future payment: it joins the two already planned, and the
		// balance stays 18250.75.
		later.add(Calendar.DAY_OF_MONTH, 5);
		DialogDatePicker picker = (DialogDatePicker) ShadowDialog.getLatestDialog();
		picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> StandardActivity.format(later.getTime()).toString().equals(((TextView) t.findViewById(R.id.date)).getText().toString()));
		waitFor(() -> "Straks, 0,00 kr.".equals(((TextView) t.findViewById(R.id.timeFeeTextView)).getText().toString()));
		click(t, R.id.create_transaction);
		approve(t);
		waitFor(() -> account("9860-1234567").getAsJsonArray("futurePayments").size() == 3);
		assertEquals(18250.75, account("9860-1234567").get("balance").getAsDouble(), 0.001);

		AccountAndStandardPaymentSpinner from = (AccountAndStandardPaymentSpinner) t.findViewById(R.id.transfer_account_from_spinner);
		// After the first transfer the form reloads, so the date must be empty again and the
		// spinner full before the second transfer starts.
		waitFor(() -> "".equals(((TextView) t.findViewById(R.id.date)).getText().toString()) && from.getSelectedItem() instanceof MobileBankAccount && from.getCount() > 4);
		to.setSelection(2);
		waitFor(() -> "9860-7654321".equals(((TextView) t.findViewById(R.id.toAccount)).getText().toString()));
		type(t, R.id.ammount, "100");
		waitFor(() -> "Straks, 0,00 kr.".equals(((TextView) t.findViewById(R.id.timeFeeTextView)).getText().toString()));
		click(t, R.id.create_transaction);
		approve(t);
		// With no date the second 100 is booked now: 18250.75 - 100 = 18150.75.
		waitFor(() -> account("9860-1234567").get("balance").getAsDouble() == 18150.75);
	}

	private static String dialogMessage() {
		// A progress dialog is an AlertDialog too, so it is skipped; only a showing message dialog
		// counts.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(d).getMessage().toString();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	@Test
	public void refusesAnEmptyAmountAndOneOverTheAvailableBalance() {
		TransferAccountsActivity t = open();
		// Focus moves into and then out of the account field so the form handles the typed account
		// as it would on a device.
		t.findViewById(R.id.toAccount).requestFocus();
		type(t, R.id.toAccount, "5301-0001234567");
		t.findViewById(R.id.fromEdit).requestFocus();
		RadioGroup fees = (RadioGroup) t.findViewById(R.id.timeFeeRadiogroup);
		// Two fee choices show that the form has taken in the external account.
		waitFor(() -> fees.getChildCount() == 2);
		click(t, R.id.create_transaction);
		assertEquals("Angiv et beløb.", dialogMessage());
		// more than Lønkonto's balance, maximum and overdraft
		type(t, R.id.ammount, "100000");
		click(t, R.id.create_transaction);
		assertTrue(dialogMessage().startsWith("Beløbet overstiger det disponible beløb"));
		// Neither refusal reaches the bank: the balance is unchanged and no approval screen was
		// started.
		assertEquals(18250.75, account("9860-1234567").get("balance").getAsDouble(), 0.001);
		assertNull(shadowOf(t).getNextStartedActivity());
	}

	@Test
	public void standardTransferIsChangedReloadedAndDeleted() {
		TransferAccountsActivity t = open();
		AccountAndStandardPaymentSpinner from = (AccountAndStandardPaymentSpinner) t.findViewById(R.id.transfer_account_from_spinner);
		from.setSelection(4); // after the accounts and the divider: "Til opsparing"
		TextView amount = (TextView) t.findViewById(R.id.ammount);
		// Picking a standard transfer fills the amount, the description and the receiver, and
		// shows the delete button.
		waitFor(() -> "1000,00".equals(amount.getText().toString()));
		assertEquals("Til opsparing", ((TextView) t.findViewById(R.id.standard_desc)).getText().toString());
		assertEquals("9860-7654321", ((TextView) t.findViewById(R.id.toAccount)).getText().toString());
		assertEquals(View.VISIBLE, t.findViewById(R.id.delete_standard).getVisibility());

		type(t, R.id.ammount, "1500");
		// Changing the amount offers saving it as the standard.
		assertEquals(View.VISIBLE, t.findViewById(R.id.save_as_standard).getVisibility());
		click(t, R.id.save_as_standard);
		TransfersPickUpNameActivity name = next(t, TransfersPickUpNameActivity.class);
		// The name screen starts with the standard's own name, so OK updates s1 on the server
		// instead of adding another.
		assertEquals("Til opsparing", ((TextView) name.findViewById(R.id.edit_text)).getText().toString());
		click(name, R.id.ok);
		back(t, name);
		waitFor(() -> bank.getBank().find("stdPayments", "stdpaymentId", "s1").get("amount").getAsDouble() == 1500);

		// After saving, the form reloads and clears, and the standard is picked again to read its
		// stored amount.
		waitFor(() -> from.getCount() > 4 && "".equals(amount.getText().toString()));
		from.setSelection(4);
		waitFor(() -> "1500,00".equals(amount.getText().toString()));
		click(t, R.id.delete_standard);
		waitFor(() -> bank.getBank().find("stdPayments", "stdpaymentId", "s1") == null);
		// The item count drops to 3 once the deleted standard is gone from the reloaded list.
		waitFor(() -> from.getCount() == 3);
	}
}
