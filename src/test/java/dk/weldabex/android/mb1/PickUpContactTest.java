/*
 * Adds an account to the favourites through the picker opened from the favourites tab, then checks
 * that the tab shows it once the accounts screen resumes. The favourites list starts empty, row 1
 * of the picker is chosen and confirmed, and a pause followed by a resume of the tab host makes
 * the tab reload.
 */
package dk.weldabex.android.mb1;

import static org.junit.Assert.assertEquals;

import android.app.ActivityThread;
import android.app.Instrumentation;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class PickUpContactTest extends AppTestBase {

	@Test
	public void favouritesArePickedFromTheAccounts() {
		AccountsActivity tabs = (AccountsActivity) openLoggedIn(startApp(), R.id.menu_accounts, "12345678", "1234");
		String tag = tabs.getString(R.string.accounts_tab_title_favorietes);
		AccountsFavoritesActivity favourites = showTab(tabs, tag, AccountsFavoritesActivity.class);
		waitFor(() -> !favourites.getAdapter().isFrstRun());
		assertEquals(0, favourites.getAdapter().getCount());
		favourites.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_favourite));
		PickUpContactActivity pick = next(favourites, PickUpContactActivity.class);
		waitFor(() -> !pick.getAdapter().isFrstRun());
		// Row 1 is the account named Opsparing, whose name the tab must show afterwards.
		clickRow(pick, 1);
		click(pick, R.id.ok);

		// back on the accounts, which resume with the tab shown
		Instrumentation i = ActivityThread.currentActivityThread().getInstrumentation();
		i.callActivityOnPause(tabs);
		i.callActivityOnResume(tabs);
		waitFor(() -> favourites.getAdapter().getCount() == 1);
		assertEquals("Opsparing", favourites.getAdapter().getItem(0).getMba().getAccountName());
	}
}
