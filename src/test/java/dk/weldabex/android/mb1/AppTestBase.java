package dk.weldabex.android.mb1;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import bank.BankServer;

/**
 * Runs the app under Robolectric against the bank stand-in on a free loopback port, as a user
 * goes: from the launcher or the menu, following the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected BankServer bank;
	protected Application app;

	@Before
	public void startBank() throws Exception {
		if (Boolean.getBoolean("applog"))
			ShadowLog.stream = System.out;
		bank = BankServer.start(0);
		app = RuntimeEnvironment.getApplication();
		MobilbankUtils.getSettings(app).put("kRootMobileServiceLink", "http://127.0.0.1:" + bank.getPort());
	}

	@After
	public void stopBank() {
		bank.stop();
	}

	/** Runs the main looper until the condition holds (background calls finish on real threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		return c.setup().get();
	}

	/** Waits for the activity to start the next screen, and starts it. */
	protected static Activity next(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(i.getComponent());
		try {
			return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Activity a = next(from);
		if (!expected.isInstance(a))
			fail("expected " + expected.getSimpleName() + " but got " + a.getClass().getSimpleName());
		return (T) a;
	}

	/** Start-up: the launcher syncs with the bank and opens the menu. */
	protected MenuActivity startApp() {
		Activity loading = start(MobileBankLoadingActivity.class, new Intent(app, MobileBankLoadingActivity.class));
		return next(loading, MenuActivity.class);
	}

	/** From the menu: taps the entry, logs in as the given customer and returns the screen the entry opens. */
	protected Activity openLoggedIn(MenuActivity menu, int menuId, String userId, String pin) {
		menu.onClick(menu.findViewById(menuId));
		LoginActivity login = next(menu, LoginActivity.class);
		logIn(login, userId, pin);
		return next(login);
	}

	protected static void logIn(LoginActivity login, String userId, String pin) {
		type(login, R.id.login_username, userId);
		int[] pins = { R.id.login_pin1, R.id.login_pin2, R.id.login_pin3, R.id.login_pin4 };
		for (int i = 0; i < 4; i++)
			type(login, pins[i], pin.substring(i, i + 1));
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}
}
