/*
 * Taps every menu entry and checks where it leads. OPEN entries go straight to their screen, while
 * LOGIN_FIRST entries go to the log-in screen carrying their id in nextMenuId. After one log-in
 * through the deposits entry, a fresh menu must open the LOGIN_FIRST screens directly. The
 * contacts button must also show the unread-message count that the bank's data holds for the user.
 */
package dk.weldabex.android.mb1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dk.weldabex.android.mb1.forbrugsagenter.MyEconomyActivity;
import dk.weldabex.android.mb1.indbetalingskort.IndbetalingskortActivity;
import dk.weldabex.android.mb1.pinkodehusker.PinkodeHuskerListActivity;
import dk.weldabex.android.mb1.sharetradings.ShareTradingsListsActivity;
import dk.weldabex.android.mb1.swipp.SwippPaymentActivity;

public class MenuTest extends AppTestBase {

	/**
	 * Each row pairs a menu view id with the activity class the tap must start; these entries need
	 * no log-in.
	 */
	private static final Object[][] OPEN = { { R.id.menu_centers, NearbyBanksTabActivity.class },
			{ R.id.menu_contacts, KontaktFaneActivity.class }, { R.id.menu_currency, CurrencyGroupActivity.class },
			{ R.id.menu_pinkodehusker, PinkodeHuskerListActivity.class } };
	private static final Object[][] LOGIN_FIRST = { { R.id.menu_accounts, AccountsActivity.class },
			{ R.id.menu_transfers, TransferAccountsActivity.class }, { R.id.menu_swipp, SwippPaymentActivity.class },
			{ R.id.menu_indbetalingskort, IndbetalingskortActivity.class }, { R.id.menu_my_economy, MyEconomyActivity.class },
			{ R.id.menu_cards, CardsActivity.class }, { R.id.menu_deposits, DepositsActivity.class },
			{ R.id.menu_sharetradingslists, ShareTradingsListsActivity.class } };

	/**
	 * Consumes the started intent, so each tap's result is read before the next tap; a tap that
	 * starts nothing gives null and the caller fails on it.
	 */
	private static Intent tap(MenuActivity menu, int id) {
		menu.onClick(menu.findViewById(id));
		return shadowOf(menu).getNextStartedActivity();
	}

	private static void assertOpens(MenuActivity menu, Object[][] entries) {
		for (Object[] e : entries)
			assertEquals(((Class<?>) e[1]).getName(), tap(menu, (Integer) e[0]).getComponent().getClassName());
	}

	@Test
	public void everyEntryOpensItsScreenThroughLogInWhereItNeedsIt() {
		MenuActivity menu = startApp();
		assertOpens(menu, OPEN);
		for (Object[] e : LOGIN_FIRST) {
			Intent i = tap(menu, (Integer) e[0]);
			assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(e[0], i.getIntExtra("nextMenuId", -1));
		}

		LoginActivity login = start(LoginActivity.class, tap(menu, R.id.menu_deposits));
		logIn(login, "12345678", "1234");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(DepositsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The message count is fetched after log-in; waiting for it keeps the contacts label from
		// being read before it is set.
		waitFor(() -> MobilbankUtils.getInstance(app).getAntalBeskeder() > 0);
		// back on the menu: logged in, every entry opens its screen at once, and contacts show the unread count
		menu = start(MenuActivity.class, MobilbankUtils.getInstance(app).getActivityById(R.id.menu_menu, login));
		assertOpens(menu, LOGIN_FIRST);
		int unread = 0;
		// Counts the user's unread messages from the server's own list, so the expected label
		// follows the data.
		for (JsonElement e : bank.getBank().list("beskeder")) {
			JsonObject b = e.getAsJsonObject();
			if (b.get("userId").getAsString().equals("12345678") && !b.get("read").getAsBoolean())
				unread++;
		}
		// The label is "Kontakt (n) " with a trailing space, where n is the unread count.
		assertEquals("Kontakt (" + unread + ") ", ((TextView) menu.findViewById(R.id.menu_contacts_button)).getText().toString());
	}
}
