/*
 * Checks picking a phone number from a contact for the payment form. The payment screen opens the
 * picker, the picker asks the system for a contact, and the test answers that request with contact
 * 7 while a Robolectric cursor supplies that contact's numbers. The picker lists every number,
 * with the mobile one labelled, and the tapped number goes back to the payment form without
 * spaces.
 */
package dk.weldabex.android.mb1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;

import dk.weldabex.android.mb1.swipp.SwippPaymentActivity;

public class PickPhoneNumberTest extends AppTestBase {

	@Test
	public void aContactsNumbersAreListedAndTheTappedOneIsTaken() {
		SwippPaymentActivity pay = (SwippPaymentActivity) openLoggedIn(startApp(), R.id.menu_swipp, "12345678", "1234");
		// The amount field appears once the payment form has loaded after the log-in.
		waitFor(() -> pay.findViewById(R.id.amount_et) != null);
		pay.phoneBookClicked(null);
		PickPhoneNumberActivity pick = next(pay, PickPhoneNumberActivity.class);
		// the device's contacts: the picked contact has two numbers
		RoboCursor phones = new RoboCursor();
		phones.setColumnNames(Arrays.asList(Phone.NUMBER, Phone.TYPE));
		phones.setResults(new Object[][] { { "33 12 34 56", Phone.TYPE_HOME }, { "+45 22 33 44 55", Phone.TYPE_MOBILE } });
		// The cursor is registered before the result is delivered, since the picker reads the
		// phone numbers when that result arrives.
		shadowOf(pick.getContentResolver()).setCursor(Phone.CONTENT_URI, phones);
		shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

		ListView list = (ListView) pick.findViewById(R.id.phonenumbers);
		assertEquals("33 12 34 56", list.getAdapter().getItem(0));
		assertEquals("+45 22 33 44 55 (" + pick.getString(R.string.swipp_phone_number) + ")", list.getAdapter().getItem(1));
		// Position 1 picks the mobile number; its label is dropped and its spaces removed, so +45
		// 22 33 44 55 becomes +4522334455.
		list.performItemClick(null, 1, 1);
		back(pay, pick);
		assertEquals("+4522334455", ((TextView) pay.findViewById(R.id.phone_number_et)).getText().toString());
	}
}
