/*
 * Robolectric tests of the contacts screen, opened from the menu through KontaktFaneActivity's
 * contact tab. The first test stores a favourite branch in shared preferences and then checks
 * several things: the phone rows, the call confirmation that starts an ACTION_CALL intent, the
 * banner hiding after a load error, the branch details and the add-contact intent. The second test
 * logs in first and waits for the adviser's name and picture.
 */
package dk.weldabex.android.mb1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ContactsTest extends AppTestBase {

	/**
	 * Taps the contacts menu entry, takes the tab activity it started and selects its contact tab,
	 * returning the ContactsActivity hosted there.
	 */
	private ContactsActivity openContacts(MenuActivity menu) {
		menu.onClick(menu.findViewById(R.id.menu_contacts));
		KontaktFaneActivity fane = next(menu, KontaktFaneActivity.class);
		return showTab(fane, KontaktFaneActivity.KONTAKT_TAB, ContactsActivity.class);
	}

	/** The activity started next, once the dialog's button handler has run. */
	private static Intent started(Activity a) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// The wait only peeks, so the intent is still queued; getNextStartedActivity then removes
		// it, so a second call returns the start after this one.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * A view counts as shown only if it and every ancestor that is a View are VISIBLE; the walk
	 * ends at the first parent that is not a View, or at null.
	 */
	private static boolean shown(View v) {
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
			if (v.getVisibility() != View.VISIBLE)
				return false;
		return true;
	}

	private static String text(ContactsActivity c, int id) {
		return ((TextView) c.findViewById(id)).getText().toString();
	}

	@Test
	public void showsThePhonesTheBannerAndTheChosenBranch() {
		MenuActivity menu = startApp();
		// the favourite branch chosen on the nearby screen
		app.getSharedPreferences("NearestBanks", Context.MODE_PRIVATE).edit().putString("MyBank", "9860-05").commit();
		ContactsActivity contacts = openContacts(menu);
		ViewGroup phones = contacts.findViewById(R.id.contacts_list_expanded);
		assertEquals(4, phones.getChildCount());
		// The row at index 2 must hold the phoneSupport setting; the call intent's data is that
		// same number behind "tel:".
		assertEquals(MobilbankUtils.getSettings(app).get("phoneSupport"), ((TextView) phones.getChildAt(2).findViewById(R.id.phone)).getText().toString());
		phones.getChildAt(2).findViewById(R.id.callButton).performClick();
		// The call button only opens a confirmation dialog; the intent is started once its
		// positive button is clicked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = started(contacts);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + MobilbankUtils.getSettings(app).get("phoneSupport"), call.getDataString());
		WebView banner = contacts.findViewById(R.id.banner);
		assertTrue(shadowOf(banner).getLastLoadedUrl().endsWith("/mobilbank/banner/kontakt"));
		// a banner that fails to load stays hidden when the page then finishes
		shadowOf(banner).getWebViewClient().onReceivedError(banner, WebViewClient.ERROR_CONNECT, "unreachable", shadowOf(banner).getLastLoadedUrl());
		shadowOf(banner).getWebViewClient().onPageFinished(banner, shadowOf(banner).getLastLoadedUrl());
		assertEquals(View.GONE, banner.getVisibility());
		// The branch fields fill in later than the screen, so the test waits for a non-empty name
		// before comparing.
		waitFor(() -> text(contacts, R.id.bank_name).length() > 0);
		assertEquals("Store Torv 1", text(contacts, R.id.bank_name));
		assertEquals("8000 Aarhus C", text(contacts, R.id.details_address));
		assertEquals("70 10 20 35", text(contacts, R.id.details_phone));
		assertTrue(shown(contacts.findViewById(R.id.details_name)));
		contacts.findViewById(R.id.details_add_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(Intent.ACTION_INSERT, started(contacts).getAction());
	}

	@Test
	public void loggedInShowsTheAdviserWithPicture() {
		MenuActivity menu = startApp();
		openLoggedIn(menu, R.id.menu_swipp, "12345678", "1234");
		ContactsActivity contacts = openContacts(menu);
		// Name and picture are waited for together because the image view can still be empty after
		// the text is set.
		waitFor(() -> "Mette Sørensen".equals(text(contacts, R.id.details_name)) && ((ImageView) contacts.findViewById(R.id.details_image)).getDrawable() != null);
		assertEquals("Din Bank Vesterbro", text(contacts, R.id.details_address));
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.topInfo).getVisibility());
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.contactsView).getVisibility());
		assertEquals(4, ((ViewGroup) contacts.findViewById(R.id.contacts_list_expanded)).getChildCount());
		assertTrue(shown(contacts.findViewById(R.id.contacts_list_expanded)) && shown(contacts.findViewById(R.id.details_name)));
	}
}
