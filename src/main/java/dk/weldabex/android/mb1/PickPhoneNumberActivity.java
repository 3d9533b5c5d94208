/*
 * Opens the system contact picker as soon as it is created, then queries every phone number stored
 * for the chosen contact. With no numbers it closes; with one it returns that number at once; with
 * several it lists them and returns the tapped one. The number goes back in the PHONENUMBER extra
 * with RESULT_OK, set on the parent activity when there is one.
 */
package dk.weldabex.android.mb1;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class PickPhoneNumberActivity extends StandardActivity {
	/**
	 * Request code used both to launch the picker and to recognise its reply in onActivityResult.
	 */
	final public static int PICK_CONTACT_RESULT = 2110;
	final public static String PHONENUMBER = "PHONENUMBER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_phonenumbers);

		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);

		startActivityForResult(intent, PICK_CONTACT_RESULT);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// data is null when the picker returns no contact. The activity then closes without a result.
		if (reqCode == PICK_CONTACT_RESULT && data == null) {
			finish();
		} else if (reqCode == PICK_CONTACT_RESULT) {
			try {
				// getData() method will have the Content Uri of the selected
				// contact
				Uri result = data.getData();
				// The contact URI ends in the contact's id, which is matched against
				// Phone.CONTACT_ID through a bound "?" parameter.
				String id = result.getLastPathSegment();
				Cursor cursor = getContentResolver()
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ "=?", new String[] { id }, null);
				// Parallel lists: allNumbers holds the raw numbers to return and allNumbersTxt the
				// text to show, with the same index, so a tapped list position maps back to its
				// raw number.
				final java.util.ArrayList<String> allNumbers = new ArrayList<String>();
				java.util.ArrayList<String> allNumbersTxt = new ArrayList<String>();

				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						int phoneIdx = cursor.getColumnIndex(Phone.NUMBER);
						String phoneNumber = cursor.getString(phoneIdx);
						int phoneTypeIdx = cursor.getColumnIndex(Phone.TYPE);
						int phoneNumberType = cursor.getInt(phoneTypeIdx);
						allNumbers.add(phoneNumber);
						// Mobile numbers get the swipp_phone_number string in brackets after them;
						// other types are shown bare.
						allNumbersTxt.add(phoneNumber
								+ ((phoneNumberType == Phone.TYPE_MOBILE || phoneNumberType == Phone.TYPE_MOBILE) ? " ("
										+ getResources().getString(
												R.string.swipp_phone_number)
										+ ")"
										: ""));
						cursor.moveToNext();
					}
				}

				cursor.close();

				if (allNumbers.size() == 0) {
					finish();
				} else if (allNumbers.size() == 1) {
					returnWith(allNumbers.get(0));
				} else {
					pickPhonenumber(allNumbers, allNumbersTxt);
				}

			} catch (Exception e) {
				// Any failure during lookup is only logged, and the activity is left open without
				// setting a result.
				Log.e(getClass().getName(), "Failed retrieving phone number");
				e.printStackTrace();
			}
		}
	}

	private void returnWith(String phoneNumber) {
		Intent ret = new Intent();
		ret.putExtra(PHONENUMBER, phoneNumber);
		// When embedded in a parent activity, the result is set on the parent so it reaches the
		// activity that started the parent.
		if (getParent() == null) {
			setResult(Activity.RESULT_OK, ret);
		} else {
			getParent().setResult(Activity.RESULT_OK, ret);
		}
		finish();
	}

	private void pickPhonenumber(final java.util.ArrayList<String> allNumbers,
			java.util.ArrayList<String> allNumbersTxt) {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, allNumbersTxt);

		ListView listView = (ListView) findViewById(R.id.phonenumbers);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				returnWith(allNumbers.get(position));
			}
		});
	}
}
