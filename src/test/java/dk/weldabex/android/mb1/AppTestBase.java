/*
 * Base for the app's Robolectric tests. Before each test it starts a new BankServer, points the
 * app's service root at it, and swaps the SDK sandbox feature flags for a proxy; after each test
 * it stops the server. Screens make their calls on real background threads, so the helpers poll
 * with waitFor while idling the main looper. They follow a screen into the next one it asked to
 * start, log in, fill the key card challenge, put tabs into view, and pass lifecycle steps and
 * results on as the system would.
 */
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

	/**
	 * A new server for every test, so data changed by one test never reaches the next.
	 */
	protected BankServer bank;
	protected Application app;

	@Before
	public void startBank() throws Exception {
		// Running with -Dapplog=true sends the app's log output to the console.
		if (Boolean.getBoolean("applog"))
			ShadowLog.stream = System.out;
		bank = BankServer.start(0);
		app = RuntimeEnvironment.getApplication();
		// Set before any screen starts, so the loading screen's first sync already reaches this
		// server on the port it really got.
		MobilbankUtils.getSettings(app).put("kRootMobileServiceLink", "http://127.0.0.1:" + bank.getPort());
	}

	@After
	public void stopBank() {
		bank.stop();
	}

	/** Runs the main looper until the condition holds (background calls finish on real threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// Deadline of 30 seconds. The condition is checked again right after each idle, so a
		// result posted during that idle returns at once instead of after another sleep.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			// Runs the tasks that background threads have posted to the main thread, such as
			// results handed back to the UI.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				// The short sleep gives the background threads time to make progress between
				// idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		// setup takes the activity through create, start and resume and makes it visible, as a
		// normal launch would.
		return c.setup().get();
	}

	/** Waits for the activity to start the next screen, and starts it. */
	protected static Activity next(Activity from) {
		// peek leaves the intent in place, and getNextStartedActivity then takes it, so the next
		// call to next waits for the screen started after this one.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		// Only explicit intents can be followed, since the class to start is read from the
		// component.
		assertNotNull(i.getComponent());
		try {
			// The started screen gets the same intent and extras. It is not linked to from for
			// results, which is why back exists.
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
		// The loading screen must finish its sync and open the menu on its own; otherwise next
		// times out.
		Activity loading = start(MobileBankLoadingActivity.class, new Intent(app, MobileBankLoadingActivity.class));
		return next(loading, MenuActivity.class);
	}

	/** From the menu: taps the entry, logs in as the given customer and returns the screen the entry opens. */
	protected Activity openLoggedIn(MenuActivity menu, int menuId, String userId, String pin) {
		// The menu handles clicks itself, so its onClick is called with the entry's view.
		menu.onClick(menu.findViewById(menuId));
		LoginActivity login = next(menu, LoginActivity.class);
		logIn(login, userId, pin);
		// Returns whatever screen the login leads to; callers cast it to the one they expect.
		return next(login);
	}

	protected static void logIn(LoginActivity login, String userId, String pin) {
		type(login, R.id.login_username, userId);
		// The PIN is spread over four one-digit fields, so it must have at least four characters.
		// For example, "1234" types "1", "2", "3" and "4", and a shorter PIN throws in substring.
		int[] pins = { R.id.login_pin1, R.id.login_pin2, R.id.login_pin3, R.id.login_pin4 };
		for (int i = 0; i < 4; i++)
			type(login, pins[i], pin.substring(i, i + 1));
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// Fails with an assertion rather than a NullPointerException when the id is not in the
		// layout.
		assertNotNull(v);
		v.performClick();
	}

	/**
	 * Tab screens start their children through LocalActivityManager, which on SDK 35 asks the
	 * package manager about SDK sandbox activities (not supported under Robolectric): that flag off.
	 */
	@Before
	public void noSandboxActivities() throws Exception {
		// Both flag classes are loaded by name; if they are missing, the test errors here.
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags"), ff = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		Object real = org.robolectric.util.ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
		// The static field outlives a single test, so it is wrapped only once and never gets a
		// proxy inside a proxy.
		if (!java.lang.reflect.Proxy.isProxyClass(real.getClass()))
			org.robolectric.util.ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", java.lang.reflect.Proxy.newProxyInstance(ff.getClassLoader(), new Class<?>[] {ff},
					(p, m, a) -> !m.getName().equals("sandboxActivitySdkBasedContext") && (Boolean) m.invoke(real, a)));
	}

	/**
	 * Shows a tab's child the way TabHost does on a tab change (Robolectric's TabHost shadow makes every tab's
	 * content at once and switches none): the host's LocalActivityManager starts it again, which resumes it.
	 */
	protected static <T extends Activity> T showTab(StandardTabActivity host, String tag, Class<T> child) {
		// A tag that already has an activity is reused rather than created again, so the existing
		// child is brought back and resumed.
		host.getLocalActivityManager().startActivity(tag, new Intent(host, child));
		// Fails with a ClassCastException if the tag holds a different class.
		return child.cast(host.getLocalActivityManager().getActivity(tag));
	}

	/** Hands a screen's result back to the screen that started it for a result, as the system does when it finishes. */
	protected static void back(Activity parent, Activity child) {
		// The result is taken only after the child has called finish. Robolectric matches the
		// child's intent to the parent's earlier request for a result, so the parent must have
		// started the child that way.
		waitFor(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * Robolectric's Activity shadow answers getParent() only after setParent, so a tab's child would not find its
	 * host in onCreate; with this shadow (@Config(shadows = AppTestBase.TabChild.class)) it gets the parent the
	 * framework attached it to.
	 */
	@org.robolectric.annotation.Implements(Activity.class)
	public static class TabChild extends org.robolectric.shadows.ShadowActivity {
		@org.robolectric.annotation.RealObject
		private Activity real;

		@Override
		@org.robolectric.annotation.Implementation
		protected Activity getParent() {
			Activity p = super.getParent();
			// When Robolectric has no parent recorded, the framework's own mParent field is read
			// instead.
			return p != null ? p : org.robolectric.util.ReflectionHelpers.getField(real, "mParent");
		}
	}

	/**
	 * Puts a tab's child into the host's tabcontent as TabHost does for the tab it shows (Robolectric's TabHost
	 * shadow adds no content), so the child's lists and spinners are laid out and take touches.
	 */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T layoutTab(StandardTabActivity host, String tag) {
		Activity a = host.getLocalActivityManager().getActivity(tag);
		android.view.ViewGroup content = host.findViewById(android.R.id.tabcontent);
		View v = a.getWindow().getDecorView();
		// Only one tab's view is kept in the tabcontent at a time; if this child is already there,
		// the content is left as it is.
		if (v.getParent() != content) {
			content.removeAllViews();
			content.addView(v);
		}
		// Running the main looper lays out the newly added view before callers touch it.
		shadowOf(Looper.getMainLooper()).idle();
		return (T) a;
	}

	/** Taps the row at the position of the screen's list (android:id/list). */
	protected static <T extends Activity> T clickRow(T a, int position) {
		android.widget.ListView l = (android.widget.ListView) a.findViewById(android.R.id.list);
		// Waits until the list has an adapter with more than position rows, since rows arrive
		// after a background load.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > position);
		// The click uses a newly bound row view and passes the position as the row id.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
		return a;
	}

	/** Answers a NemID challenge as the customer: the PIN and the key card's answer to the key shown, or a wrong answer. */
	protected ConfirmTransactionActivity nemid(DeleteFlowActivity flow, String userId, boolean rightKey) {
		// The customer's record in the BankServer holds the PIN and a key card that maps each key
		// shown to its answer.
		com.google.gson.JsonObject k = bank.getBank().customer(userId);
		click(flow, R.id.approve);
		ConfirmTransactionActivity confirm = next(flow, ConfirmTransactionActivity.class);
		String key = ((android.widget.TextView) confirm.findViewById(R.id.key)).getText().toString();
		// A wrong answer is six zeros, which the tests treat as not matching any key.
		type(confirm, R.id.value, rightKey ? k.getAsJsonObject("keycard").getAsJsonObject("codes").get(key).getAsString() : "000000");
		int[] pins = { R.id.login_pin1, R.id.login_pin2, R.id.login_pin3, R.id.login_pin4 };
		for (int i = 0; i < 4; i++)
			type(confirm, pins[i], k.get("pincode").getAsString().substring(i, i + 1));
		click(confirm, R.id.approve_dialog);
		return confirm;
	}

	/** Approves a NemID challenge as the customer and waits for the bank's message. */
	protected void approve(DeleteFlowActivity flow, String userId) {
		// The dialog showing now is kept so the wait can tell when a new one, carrying the bank's
		// message, has appeared.
		android.app.Dialog shown = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// A right answer is expected to lead to the verify screen.
		next(nemid(flow, userId, true), VerifyTransactionActivity.class);
		waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != shown);
	}

	/** The system pauses a screen when another opens over it, and resumes it when that one closes. */
	protected static void pause(Activity a) {
		((android.app.Instrumentation) org.robolectric.util.ReflectionHelpers.getField(a, "mInstrumentation")).callActivityOnPause(a);
	}

	/**
	 * Calls onResume through the activity's own Instrumentation, as the system does when the
	 * screen on top closes.
	 */
	protected static void resume(Activity a) {
		((android.app.Instrumentation) org.robolectric.util.ReflectionHelpers.getField(a, "mInstrumentation")).callActivityOnResume(a);
	}
}
