/*
 * Tests the cards screens against the card data in the BankServer: the list, the details of a
 * blocked card, both ways of activating, blocking and unblocking, opening and closing regions and
 * functions, closing a region until a picked day, and choosing the phone for warnings. The
 * ManagedDialogs shadow makes managed dialogs behave as they do on a device, which the activation
 * and block dialogs depend on. Each test logs in through cards(), taps a row with tap, which
 * follows into whatever screen that card opens, and then checks the screen and the server's stored
 * card via card(id).
 */
package dk.weldabex.android.mb1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dk.weldabex.android.mb1.dao.card.CardPhonenumber;
import dk.weldabex.android.mb1.dao.card.CardRegion;

import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * ManagedDialogs extends TabChild, so the tab children keep their parent fix too; only one set of
 * shadows is named here.
 */
@Config(shadows = CardsTest.ManagedDialogs.class)
public class CardsTest extends AppTestBase {

	/**
	 * Managed dialogs as Android runs them: Robolectric's showDialog prepares a new dialog before its onCreate,
	 * and only once; Android creates it first and prepares it before every showing.
	 */
	@Implements(Activity.class)
	public static class ManagedDialogs extends TabChild {
		@RealObject
		private Activity real;

		@Override
		@Implementation
		@SuppressWarnings("unchecked")
		protected boolean showDialog(int id, Bundle args) {
			// Uses Robolectric's record of dialogs already created for this id.
			Dialog d = getDialogById(id);
			if (d == null) {
				// The first showing calls the activity's onCreateDialog and create(), which runs
				// the dialog's onCreate before any prepare. It is then stored in Robolectric's
				// private dialogForId map, so later showings reuse it. onCreateDialog must return
				// a dialog for every id shown here.
				d = ReflectionHelpers.callInstanceMethod(real, "onCreateDialog", ClassParameter.from(int.class, id));
				d.create();
				((Map<Integer, Dialog>) ReflectionHelpers.getField(this, "dialogForId")).put(id, d);
			}
			// Prepare runs before every showing, so each time the dialog is shown it is filled
			// again for the current card.
			ReflectionHelpers.callInstanceMethod(real, "onPrepareDialog", ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, d));
			d.show();
			return true;
		}
	}

	private CardsActivity cards() {
		CardsActivity c = (CardsActivity) openLoggedIn(startApp(), R.id.menu_cards, "12345678", "1234");
		// The adapter field is set once the card list has loaded; reading it earlier gives null.
		waitFor(() -> c.cardListAdapter != null);
		return c;
	}

	private JsonObject card(String id) {
		// Searches the server's live card list by cardId, so assertions see what the app's calls
		// changed, and returns null when no card has that id.
		for (JsonElement e : bank.getBank().data.getAsJsonObject("kort").getAsJsonArray("cards"))
			if (e.getAsJsonObject().get("cardId").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	private static View row(CardsActivity c, int i) {
		// Binds a new row each time with no convertView, so every call shows the adapter's current
		// data.
		return c.cardListAdapter.getView(i, null, c.cardListView);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Activity tap(CardsActivity c, int i) {
		// The screen that opens depends on the card's state, so the caller casts the result.
		c.cardListView.performItemClick(row(c, i), i, 0);
		return next(c);
	}

	@Test
	public void listsTheCardsWithStatusImageAndBanner() {
		CardsActivity c = cards();
		// The customer has four cards. Row 0 shows the number with its middle digits masked, and
		// row 1 is blocked.
		assertEquals(4, c.cardListAdapter.getCount());
		assertEquals("Visa/Dankort", text(row(c, 0), R.id.card_name));
		assertEquals("4571 XXXX XXXX 9012", text(row(c, 0), R.id.card_number));
		assertEquals("Spærret", text(row(c, 1), R.id.card_state));
		assertEquals(View.VISIBLE, row(c, 0).findViewById(R.id.card_globe).getVisibility());
		ImageURLView image = (ImageURLView) row(c, 0).findViewById(R.id.card_image);
		// Card images load in the background, so the wait lasts until a real bitmap is set.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
		assertTrue(shadowOf((WebView) c.findViewById(R.id.banner)).getLastLoadedUrl().endsWith("/mobilbank/banner/kort"));
	}

	@Test
	public void aBlockedCardOpensItsDetailsNotItsManagement() {
		// Row 1 is blocked, and a blocked card opens its details directly.
		CardDetailsActivity d = (CardDetailsActivity) tap(cards(), 1);
		waitFor(() -> text(d, R.id.card_details_holder).length() > 0);
		assertEquals("5413 XXXX XXXX 1098", text(d, R.id.card_details_number));
		assertEquals("09/26", text(d, R.id.card_details_expiration));
		assertEquals("1234 0001234567", text(d, R.id.card_details_account));
		assertEquals("Spærret", text(d, R.id.card_details_status));
		assertEquals("09/2026", text(d, R.id.card_details_regular_image_date));
		assertEquals(View.VISIBLE, d.findViewById(R.id.card_details_btn_unblock).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.card_details_btn_block).getVisibility());
		// The seventh child of the details container shows the account the card draws on.
		assertEquals("Lønkonto", text(((ViewGroup) d.findViewById(R.id.card_details_container)).getChildAt(6), R.id.card_details_other));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private CardDetailsActivity details(int row) {
		CardDetailsActivity d = (CardDetailsActivity) tap(cards(), row);
		// The status text fills after the details call, so its presence means the screen has
		// loaded.
		waitFor(() -> text(d, R.id.card_details_status).length() > 0);
		return d;
	}

	@Test
	public void activatingNeedsTheConfirmTick() {
		// Row 3 is card k4, whose activation uses the dialog with a tick box.
		CardDetailsActivity d = details(3);
		click(d, R.id.card_details_btn_activate);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CardConfirmDialog);
		// OK without the tick leaves the dialog open and sends nothing: the server still has
		// status 3.
		dialog.findViewById(R.id.card_dialog_btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isShowing());
		assertEquals(3, card("k4").get("status").getAsInt());
		((CheckBox) dialog.findViewById(R.id.card_dialog_confirm)).setChecked(true);
		dialog.findViewById(R.id.card_dialog_btn_ok).performClick();
		waitFor(() -> "Aktivt".equals(text(d, R.id.card_details_status)));
		// After activation the server stores status 1, which the screen shows as Aktivt.
		assertEquals(1, card("k4").get("status").getAsInt());
		assertEquals("Kortet er aktiveret.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, d.findViewById(R.id.card_details_btn_block).getVisibility());
	}

	@Test
	public void activatesWithTheCodeFromTheCard() {
		// Row 2 is card k3, whose activation uses the extended dialog. It shows the first four
		// digits of a code and needs the other four typed in.
		CardDetailsActivity d = details(2);
		click(d, R.id.card_details_btn_activate);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CardConfirmExtendedDialog);
		assertEquals("5019", ((TextView) dialog.findViewById(R.id.card_dialog_first_four)).getText().toString());
		((TextView) dialog.findViewById(R.id.card_dialog_secret_four)).setText("7261");
		dialog.findViewById(R.id.card_dialog_btn_ok).performClick();
		waitFor(() -> "Aktivt".equals(text(d, R.id.card_details_status)));
		assertEquals(1, card("k3").get("status").getAsInt());
		// Once the card is active, the details also show the registration number.
		assertEquals("1234", text(d, R.id.card_details_plain_image_regno_content));
	}

	@Test
	public void unblocksAndBlocksAndTheListShowsTheNewStatus() {
		CardsActivity c = cards();
		// Row 1 is card k2, which starts blocked.
		CardDetailsActivity d = (CardDetailsActivity) tap(c, 1);
		waitFor(() -> d.findViewById(R.id.card_details_btn_unblock).getVisibility() == View.VISIBLE);
		click(d, R.id.card_details_btn_unblock);
		waitFor(() -> "Aktivt".equals(text(d, R.id.card_details_status)));
		assertEquals(1, card("k2").get("status").getAsInt());
		// The active card's details show eight fields.
		assertEquals(8, ((ViewGroup) d.findViewById(R.id.card_details_container)).getChildCount());
		d.finish();
		// The list is expected to reload when resumed, so the row shows the new status without a
		// new login.
		resume(c);
		waitFor(() -> "Aktivt".equals(text(row(c, 1), R.id.card_state)));
		// active with geo security now: the card opens its management, and its details from there
		CardManageActivity m = (CardManageActivity) tap(c, 1);
		// The details are opened from the management screen's menu, so their result goes back to
		// that screen.
		m.onOptionsItemSelected(new RoboMenuItem(R.id.menu_card_details));
		CardDetailsActivity d2 = next(m, CardDetailsActivity.class);
		waitFor(() -> d2.findViewById(R.id.card_details_btn_block).getVisibility() == View.VISIBLE);
		click(d2, R.id.card_details_btn_block);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.card_dialog_confirm)).setChecked(true);
		dialog.findViewById(R.id.card_dialog_btn_ok).performClick();
		waitFor(() -> "Spærret".equals(text(d2, R.id.card_details_status)));
		// Blocking stores status 4, which the screen shows as Spærret.
		assertEquals(4, card("k2").get("status").getAsInt());
		d2.finish();
		back(m, d2);
		// Given the result of the block, the management screen finishes itself, as a blocked card
		// can no longer be managed.
		assertTrue(m.isFinishing());
		resume(c);
		waitFor(() -> "Spærret".equals(text(row(c, 1), R.id.card_state)));
	}

	private CardManageActivity manage() {
		CardManageActivity m = (CardManageActivity) tap(cards(), 0);
		// The card's phone spinner loads in the background; three entries mean the management data
		// is in.
		waitFor(() -> ((Spinner) m.findViewById(R.id.card_manage_phone)).getCount() == 3);
		return m;
	}

	private static CardManageCategoryActivity category(CardManageActivity m, int tab, int count) {
		// Lays the tab out by its title tag, so its list takes clicks, then waits for the expected
		// number of rows.
		CardManageCategoryActivity c = layoutTab(m, m.getString(tab));
		waitFor(() -> c.adapter.getCount() == count);
		return c;
	}

	private static View toggle(CardManageCategoryActivity c, int row) {
		// The toggle belongs to a newly bound row, so its listener works on the adapter item at
		// that row.
		return c.adapter.getView(row, null, c.categoryListView).findViewById(R.id.card_category_status_toggle);
	}

	private JsonObject region(String card, String list, int i) {
		// Reads entry i of the card's regions or functions list straight from the server.
		return card(card).getAsJsonArray(list).get(i).getAsJsonObject();
	}

	@Test
	public void opensAndClosesRegionsAndFunctions() {
		CardManageActivity m = manage();
		CardManageCategoryActivity regions = category(m, R.string.card_manage_tab_regions, 4);
		assertEquals("Nordamerika", ((CardRegion) regions.adapter.getItem(1)).getName());
		assertEquals("Lukket", ((CardRegion) regions.adapter.getItem(1)).getStatusText());
		toggle(regions, 1).performClick();
		waitFor(() -> "Åben".equals(((CardRegion) regions.adapter.getItem(1)).getStatusText()));
		// In the server's data status 0 goes with Åben and 1 with Lukket, as the functions part
		// below shows the other way round.
		assertEquals(0, region("k1", "regions", 1).get("status").getAsInt());
		CardManageCategoryActivity functions = category(m, R.string.card_manage_tab_other, 2);
		assertEquals("Internethandel", ((CardRegion) functions.adapter.getItem(0)).getName());
		toggle(functions, 0).performClick();
		waitFor(() -> "Lukket".equals(((CardRegion) functions.adapter.getItem(0)).getStatusText()));
		assertEquals(1, region("k1", "functions", 0).get("status").getAsInt());
	}

	@Test
	public void closingARegionUntilADateShowsThatDate() {
		CardManageCategoryActivity regions = category(manage(), R.string.card_manage_tab_regions, 4);
		// Tapping a region's row opens its own screen with the countries in it.
		regions.categoryListView.performItemClick(regions.adapter.getView(0, null, regions.categoryListView), 0, 0);
		CardCategoryActivity c = next(regions, CardCategoryActivity.class);
		ListView countries = c.findViewById(R.id.card_category_country_list);
		waitFor(() -> countries.getAdapter() != null);
		assertEquals(7, countries.getAdapter().getCount());
		click(c, R.id.card_category_status_toggle);
		waitFor(() -> "Lukket".equals(text(c, R.id.card_category_status)));
		// Closing the region is expected to close its countries too; the first country shows
		// Lukket.
		waitFor(() -> "Lukket".equals(text(countries.getAdapter().getView(0, null, countries), R.id.card_country_status)));
		click(c, R.id.card_category_expiration_by_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 0 is shown as 01 in the dd.MM.yyyy label and
		// stored as 01 in the yyyy-MM-dd value.
		picker.updateDate(2027, 0, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "Til 15.01.2027".equals(text(c, R.id.card_category_expiration_by_date)));
		assertEquals("Lukket til 15.01.2027", text(c, R.id.card_category_status));
		assertEquals(1, region("k1", "regions", 0).get("status").getAsInt());
		// The server keeps the region closed and stores the picked day as its end day.
		assertEquals("2027-01-15", region("k1", "regions", 0).get("toDate").getAsString());
	}

	@Test
	public void choosesTheNumberForTheCardsWarnings() {
		CardManageActivity m = manage();
		Spinner phones = m.findViewById(R.id.card_manage_phone);
		// The spinner starts on the card's current warning number.
		assertEquals("20 11 22 33", ((CardPhonenumber) phones.getSelectedItem()).getPhoneNumber());
		phones.setSelection(2);
		// Running the main looper delivers the selection to the spinner's listener, which sends
		// the change.
		shadowOf(Looper.getMainLooper()).idle();
		// Position 2 in the spinner is the number with id m2 in the server's data.
		waitFor(() -> "m2".equals(card("k1").get("phoneId").getAsString()));
		waitFor(() -> "SMS om kortet sendes til 30 44 55 66.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
