/*
 * Covers logging in, a refused PIN, logging out and the idle timeout against the test bank, using
 * user number "12345678" with PIN "1234". loginFromMenu reaches LoginActivity through an entry
 * that needs log-in, and opened waits for the screen the log-in hands over to. Assertions check
 * both the app's state through MobilbankUtils and the server's record or cookies, so each test
 * confirms the session started or ended on both sides.
 */
package dk.weldabex.android.mb1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.JsonObject;

import dk.weldabex.android.mb1.dao.UnauthorizedException;
import dk.weldabex.android.mb1.dao.login.impl.LogoutTask;

public class LoginTest extends AppTestBase {

	private JsonObject customer() {
		return bank.getBank().customer("12345678");
	}

	private LoginActivity loginFromMenu() {
		MenuActivity menu = startApp();
		menu.onClick(menu.findViewById(R.id.menu_accounts));
		return next(menu, LoginActivity.class);
	}

	/** The screen the log-in opens (not started). */
	private static Intent opened(LoginActivity login) {
		// The log-in completes asynchronously, so its intent appears later; peek leaves it queued
		// until get takes it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void logsInWithTheDataFilesUserAndRemembersIt() {
		// Read before logging in, so a changed lastUsed afterwards shows the bank recorded this
		// log-in.
		String lastUsed = customer().get("lastUsed").getAsString();
		LoginActivity login = loginFromMenu();
		((CheckBox) login.findViewById(R.id.remember_me_checkbox)).setChecked(true);
		logIn(login, "12345678", "1234");

		// The accounts entry was the target, so a successful log-in goes on to accounts and
		// finishes the log-in screen.
		assertEquals(AccountsActivity.class.getName(), opened(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertTrue(MobilbankUtils.isAuthenticated(app));
		assertEquals("Jens Hansen", MobilbankUtils.getInstance(app).getUserName());
		assertNotEquals(lastUsed, customer().get("lastUsed").getAsString());

		// next time the user is restored: only the PIN is typed
		LoginActivity again = start(LoginActivity.class, new Intent(app, LoginActivity.class));
		EditText userId = (EditText) again.findViewById(R.id.login_username);
		assertFalse(userId.isEnabled());
		// The stored user appears as a longer number than the one typed, and that number is what
		// the second log-in sends.
		assertEquals("1000012345", userId.getText().toString());
		assertEquals("Jens Hansen", ((TextView) again.findViewById(R.id.login_cpr_user_label)).getText().toString());
		logIn(again, userId.getText().toString(), "1234");
		// Started without a target menu entry, the log-in returns to the menu.
		assertEquals(MenuActivity.class.getName(), opened(again).getComponent().getClassName());
	}

	@Test
	public void wrongPinShowsTheRefusalAndClearsThePin() {
		LoginActivity login = loginFromMenu();
		logIn(login, "12345678", "4321");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("Forkert brugernummer eller pinkode. Prøv igen.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// All four PIN fields are emptied, so the whole code must be typed again.
		for (int id : new int[] { R.id.login_pin1, R.id.login_pin2, R.id.login_pin3, R.id.login_pin4 })
			assertEquals("", ((EditText) login.findViewById(id)).getText().toString());
		assertFalse(login.isFinishing());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		assertFalse(MobilbankUtils.isAuthenticated(app));
	}

	@Test
	public void logOutFromTheMenuEndsTheBanksSession() throws Exception {
		MenuActivity menu = startApp();
		menu.onClick(menu.findViewById(R.id.menu_accounts));
		LoginActivity login = next(menu, LoginActivity.class);
		logIn(login, "12345678", "1234");
		opened(login);
		CookieStore cookies = MobilbankUtils.getHttpClient(app).getCookieStore();
		// Kept to be put back after log-out, to show the server no longer accepts it.
		Cookie session = cookies.getCookies().get(0);

		menu.onOptionsItemSelected(new RoboMenuItem(R.id.menu_logout));
		// Log-out finishes the menu asynchronously, and the local cookie store is cleared as well.
		waitFor(menu::isFinishing);
		assertFalse(MobilbankUtils.isAuthenticated(app));
		assertTrue(cookies.getCookies().isEmpty());

		// the bank has ended the session: its old cookie is refused
		cookies.addCookie(session);
		try {
			// With the old cookie restored, a call that needs a session must throw
			// UnauthorizedException; reaching fail means the server still honoured it.
			MobilbankUtils.getServices(app).getLoginService(null).getContactInfo();
			fail();
		} catch (UnauthorizedException e) {
		}
	}

	@Test
	public void idleTimeoutLogsOutAndTheOpenScreenLeaves() {
		LoginActivity login = loginFromMenu();
		logIn(login, "12345678", "1234");
		// the screen in front has the window's focus
		AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class, opened(login))
				.setup().windowFocusChanged(true).get();
		// (Robolectric's TabHost makes both tabs at once: their loads finish before the idle time passes)
		for (String tab : new String[] { accounts.getString(R.string.accounts_tab_title_all), accounts.getString(R.string.accounts_tab_title_favorietes) }) {
			StandardListActivity<?, ?> child = (StandardListActivity<?, ?>) accounts.getLocalActivityManager().getActivity(tab);
			waitFor(() -> !((dk.weldabex.android.mb1.adapters.AdapterDelegate<?>) child.getAdapter()).isFrstRun());
		}

		// the stand-in gives this app type 10 minutes; 11 pass without a call
		LogoutTask logout = MobilbankUtils.getLogoutTask(app);
		// Reports the last activity 11 minutes back, so running the task at once finds the limit
		// passed without any real waiting.
		logout.reportActivity(System.currentTimeMillis() - 11 * 60000);
		logout.run();
		waitFor(accounts::isFinishing);
		assertFalse(MobilbankUtils.isAuthenticated(app));
		assertTrue(MobilbankUtils.getHttpClient(app).getCookieStore().getCookies().isEmpty());
		Intent again = shadowOf(accounts).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
		// The restart intent carries the accounts entry, so logging in again returns there.
		assertEquals(R.id.menu_accounts, again.getIntExtra("nextMenuId", -1));
	}
}
