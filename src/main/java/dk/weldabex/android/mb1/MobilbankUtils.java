/*
 * Sets up one process-wide object that every screen reaches through the static getters, which cast
 * the application context back to this class. onCreate builds the shared pieces in dependency
 * order: an HTTP client with a thread-safe connection manager, a Gson with custom adapters, then
 * settings (filled from two raw default resources), services, data helper, a single-thread
 * scheduler, the activity watcher and the logout task. getActivityById turns a menu or tab id into
 * the Intent to start, sending signed-out users to login for screens that need a session. The
 * remaining members hold session-wide values that activities read and write between screens.
 */
package dk.weldabex.android.mb1;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import dk.weldabex.android.mb1.adapters.DataHelper;
import dk.weldabex.android.mb1.beskeder.BeskedEmneListeActivity;
import dk.weldabex.android.mb1.dao.BECActivityWatcher;
import dk.weldabex.android.mb1.dao.MobileBankServices;
import dk.weldabex.android.mb1.dao.ads.GeoData;
import dk.weldabex.android.mb1.dao.impl.JsonDateAdapter;
import dk.weldabex.android.mb1.dao.impl.JsonElementDeserializer;
import dk.weldabex.android.mb1.dao.impl.ObjectDeserializer;
import dk.weldabex.android.mb1.dao.login.MobileUser;
import dk.weldabex.android.mb1.dao.login.impl.LogoutTask;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.mb1.forbrugsagenter.ForbrugsagenterOversigt;
import dk.weldabex.android.mb1.forbrugsagenter.MyEconomyActivity;
import dk.weldabex.android.mb1.indbetalingskort.IndbetalingskortActivity;
import dk.weldabex.android.mb1.pinkodehusker.PinkodeHuskerListActivity;
import dk.weldabex.android.mb1.settings.AndroidResources;
import dk.weldabex.android.mb1.settings.ApplicationSettings;
import dk.weldabex.android.mb1.sharetradings.ShareTradingsListsActivity;
import dk.weldabex.android.mb1.swipp.SwippPaymentActivity;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionManagerFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class MobilbankUtils extends Application {

	private static final String TAG = MobilbankUtils.class.getSimpleName();

	protected DefaultHttpClient httpClient;

	protected Gson GSON;

	protected MobileBankServices services;

	protected ApplicationSettings settings;

	protected DataHelper dh;

	protected ScheduledExecutorService scheduler;

	protected MobileUser user;
	
	protected LogoutTask logoutTask;
	
	protected BECActivityWatcher watcher;
	
	protected MobileBankAccount stdFromAccount;
	
	protected String userName;
	
	protected boolean opstartsvarslerHentet;
	
	protected boolean opstartsVarselNotif;
	
	protected int beskeder;

	@Override
	public void onCreate() {
		super.onCreate();
		// The anonymous subclass replaces how the connection manager is created, so it must read
		// the factory object from the client's own params; HttpClient 4.x builds the manager
		// lazily on first use, so the factory stored a few lines below is in place by then.
		httpClient = new DefaultHttpClient() {
			@Override
			protected ClientConnectionManager createClientConnectionManager() {
				// httpclient 4.5 looks only for a factory class name; the factory object set below is used here.
				return ((ClientConnectionManagerFactory) getParams().getParameter("http.connection-manager.factory-object"))
						.newInstance(getParams(), SchemeRegistryFactory.createDefault());
			}
		};

		HttpParams params = httpClient.getParams();
		// Cookies are kept in the shared client's cookie store, so a session cookie set by one
		// request travels with later requests from any screen.
		params.setParameter(ClientPNames.COOKIE_POLICY,
				CookiePolicy.BROWSER_COMPATIBILITY);
		// Thread safe connection manager so the client can be shared between threads
		ClientConnectionManagerFactory factory = new ClientConnectionManagerFactory() {
			public ClientConnectionManager newInstance(final HttpParams params,
					final SchemeRegistry schreg) {
				ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(
						params, schreg);
				return connManager;
			}

		};
		// This key is only read by the overridden createClientConnectionManager above; if it were
		// missing, that cast would yield null and the first request would fail with a
		// NullPointerException.
		params.setParameter("http.connection-manager.factory-object", factory);

		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Date.class, new JsonDateAdapter());
		gsonBuilder.registerTypeAdapter(Object.class, new ObjectDeserializer());
		gsonBuilder.registerTypeAdapter(JsonElement.class,
				new JsonElementDeserializer());

		// serializeNulls makes null fields appear as explicit JSON null instead of being dropped
		// from request bodies.
		GSON = gsonBuilder.serializeNulls().create();

		// The order matters: loadDefaults needs settings, the watcher needs the scheduler, and the
		// logout task needs settings, watcher and user, so moving a line above its inputs would
		// pass null.
		settings = new ApplicationSettings();
		user = new MobileUser();
		services = new MobileBankServices(this);
		dh = new DataHelper(this);
		loadDefaults();
		scheduler = Executors.newSingleThreadScheduledExecutor();
		watcher = new BECActivityWatcher(this, scheduler);
		logoutTask = new LogoutTask(settings, watcher, user);
	}

	/**
	 * Registers the R class wrapper under key "R" first, then parses the general defaults followed
	 * by the second defaults file into the same settings object.
	 */
	private void loadDefaults() {
		settings.set("R", new AndroidResources(R.class));
		LoadDefaultsTask task = new LoadDefaultsTask(settings, this);
		task.parseDefaults(R.raw.defaults);
		task.parseDefaults(R.raw.becdefaults);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// onTerminate is not called on real devices, so the data helper cannot depend on this call
		// to be closed.
		dh.close();
	}

	/**
	 * Works only while this class is the manifest's application class; any other application
	 * context makes the cast throw ClassCastException.
	 */
	public static MobilbankUtils getInstance(Context ctx) {
		return (MobilbankUtils) ctx.getApplicationContext();
	}

	public static Gson getGson(Context ctx) {
		return getInstance(ctx).GSON;
	}

	public static DefaultHttpClient getHttpClient(Context ctx) {
		return getInstance(ctx).httpClient;
	}

	public static MobileBankServices getServices(Context ctx) {
		return getInstance(ctx).services;
	}

	public static DataHelper getDataHelper(Context ctx) {
		return getInstance(ctx).dh;
	}

	public static ApplicationSettings getSettings(Context ctx) {
		return getInstance(ctx).settings;
	}

	public static MobileUser getMobileUser(Context ctx) {
		return getInstance(ctx).user;
	}

	public static ScheduledExecutorService getScheduler(Context ctx) {
		return getInstance(ctx).scheduler;
	}
	
	public static LogoutTask getLogoutTask(Context ctx){
		return getInstance(ctx).logoutTask;
	}

	/**
	 * Both static checks go through the shared MobileUser, so they reflect the current login from
	 * any activity.
	 */
	public static boolean isAuthenticated(Context ctx) {
		return getMobileUser(ctx).isAuthenticated();
	}

	public static boolean isAuthorized(Context ctx, int authCode) {
		return getMobileUser(ctx).isAuthorized(authCode);
	}
	
	public boolean isAuthenticated() {
		return user.isAuthenticated();
	}

	/**
	 * Returns null for an id not listed here, so callers must check before starting it. Protected
	 * screens start LoginActivity with the requested id in "nextMenuId" when nobody is signed in,
	 * while help, centers, contacts, currency and the PIN list open without a session.
	 */
	public Intent getActivityById(int itemId, Activity parentActivity) {
		Intent intent = null;
		if (itemId == R.id.menu_cards) {
			if (user.isAuthenticated()) {
				intent = new Intent(parentActivity, CardsActivity.class);
			} else {
				intent = new Intent(parentActivity, LoginActivity.class);
				intent.putExtra("nextMenuId", R.id.menu_cards);
			}
			Log.d(TAG, "R.id.menu_accounts");
		} else if (itemId == R.id.menu_accounts) {
			if (user.isAuthenticated()) {
				intent = new Intent(parentActivity, AccountsActivity.class);
			} else {
				intent = new Intent(parentActivity, LoginActivity.class);
				intent.putExtra("nextMenuId", R.id.menu_accounts);
			}
			Log.d(TAG, "R.id.menu_accounts");
		} else if (itemId == R.id.menu_transfers) {
			if (user.isAuthenticated()) {
				intent = new Intent(parentActivity,
						TransferAccountsActivity.class);
			} else {
				intent = new Intent(parentActivity, LoginActivity.class);
				intent.putExtra("nextMenuId", R.id.menu_transfers);
			}
			Log.d(TAG, "R.id.menu_transfers");
		} else if (itemId == R.id.menu_swipp) {
			if (user.isAuthenticated()) {
				intent = new Intent(parentActivity, SwippPaymentActivity.class);
			} else {
				intent = new Intent(parentActivity, LoginActivity.class);
				intent.putExtra("nextMenuId", R.id.menu_swipp);
			}
			Log.d(TAG, "R.id.menu_swipp");
		} else if (itemId == R.id.menu_indbetalingskort) {
			if (user.isAuthenticated()) {
				intent = new Intent(parentActivity,
						IndbetalingskortActivity.class);
			} else {
				intent = new Intent(parentActivity, LoginActivity.class);
				intent.putExtra("nextMenuId", R.id.menu_indbetalingskort);
			}
			Log.d(TAG, "R.id.menu_indbetalingskort");
		} else if (itemId == R.id.menu_help) {
			intent = new Intent(parentActivity, HelpActivity.class);
			Log.d(TAG, "R.id.menu_help");
		} else if (itemId == R.id.menu_menu) {
			Log.d(TAG, "R.id.menu_menu");
			intent = new Intent(parentActivity, MenuActivity.class);
			// CLEAR_TOP with SINGLE_TOP pops every activity above an existing MenuActivity and
			// reuses that instance instead of stacking a new one; the offline entry below does the
			// same.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else if(itemId == R.id.menu_offline){
			intent = new Intent(parentActivity, MenuActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Log.d(TAG, "R.id.menu_offline");
		} else if (itemId == R.id.menu_centers) {
			intent = new Intent(parentActivity, NearbyBanksTabActivity.class);
			Log.d(TAG, "R.id.menu_centers");
		} else if (itemId == R.id.menu_contacts) {
			intent = new Intent(parentActivity, KontaktFaneActivity.class);
			Log.d(TAG, "R.id.menu_contacts");
		} else if (itemId == R.id.menu_my_economy) {
			if (user.isAuthenticated()) {
				intent = new Intent(parentActivity, MyEconomyActivity.class);
			} else {
				intent = new Intent(parentActivity, LoginActivity.class);
				intent.putExtra("nextMenuId", R.id.menu_my_economy);
			}
			Log.d(TAG, "R.id.menu_my_economy");
		} else if (itemId == R.id.menu_currency) {
			intent = new Intent(parentActivity, CurrencyGroupActivity.class);
			Log.d(TAG, "R.id.menu_currency");
		} else if (itemId == R.id.menu_deposits) {
			if (user.isAuthenticated()) {
				intent = new Intent(parentActivity, DepositsActivity.class);
			} else {
				intent = new Intent(parentActivity, LoginActivity.class);
				intent.putExtra("nextMenuId", R.id.menu_deposits);
			}
			Log.d(TAG, "R.id.menu_deposits");
		} else if (itemId == R.id.menu_pinkodehusker) {
			intent = new Intent(parentActivity, PinkodeHuskerListActivity.class);
			Log.d(TAG, "R.id.menu_pinkodehusker");
		} else if (itemId == R.id.tab_beskeder) {
			if (user.isAuthenticated()) {
				intent = new Intent(parentActivity, BeskedEmneListeActivity.class);
			} else {
				intent = new Intent(parentActivity, LoginActivity.class);
				intent.putExtra("nextMenuId", R.id.tab_beskeder);
			}
			Log.d(TAG, "R.id.tab_beskeder");
		} else if(itemId == R.id.menu_sharetradingslists){
			if (user.isAuthenticated()) {
				intent = new Intent(parentActivity, ShareTradingsListsActivity.class);
			} else {
				intent = new Intent(parentActivity, LoginActivity.class);
				intent.putExtra("nextMenuId", R.id.menu_sharetradingslists);
			}
		} else if (itemId == R.id.forbrugsagenter_oversigt) {
			if (user.isAuthenticated()) {
				intent = new Intent(parentActivity,
						ForbrugsagenterOversigt.class);
			} else {
				intent = new Intent(parentActivity, LoginActivity.class);
				intent.putExtra("nextMenuId", R.id.forbrugsagenter_oversigt);
			}
		}
		return intent;

	}

	/**
	 * Sizes a list to its full content height so it can sit inside a scrolling parent without
	 * scrolling on its own. Each row is inflated fresh (null convertView) and measured with spec
	 * 0, which is UNSPECIFIED, so rows report their natural height. Example: three rows of 40 px
	 * with a 2 px divider give 120 + 2 × 2 = 124 px. With no adapter, the layout is left
	 * unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View view = listAdapter.getView(i, null, listView);
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count minus one.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Prefers the live fix; when no location is passed, it falls back to the coordinates stored in
	 * settings under kLocationLatitude and kLocationLongitude, which must be Number values. Both
	 * are narrowed to float, so doubles lose precision past about seven significant digits.
	 */
	public static GeoData getGeoData(Context ctx, Location lc) {
		GeoData geoData = new GeoData();
		Number lat = null;
		Number lng = null;
		if (lc != null) {
			lat = lc.getLatitude();
			lng = lc.getLongitude();
		} else {
			ApplicationSettings settings = getSettings(ctx);
			lat = (Number) settings.get("kLocationLatitude");
			lng = (Number) settings.get("kLocationLongitude");
		}
		geoData.setLatitude(lat.floatValue());
		geoData.setLongitude(lng.floatValue());

		return geoData;
	}

	/**
	 * This count and the values below live on the application object, so they outlast any single
	 * activity but are lost when the process ends.
	 */
	public int getAntalBeskeder() {
		return beskeder;
	}

	public void setAntalBeskeder(int beskeder) {
		this.beskeder = beskeder;
	}

	public MobileBankAccount getStdFromAccount() {
		return stdFromAccount;
	}

	public void setStdFromAccount(MobileBankAccount stdFromAccount) {
		this.stdFromAccount = stdFromAccount;
	}

	public boolean isOpstartsvarslerHentet() {
		return opstartsvarslerHentet;
	}

	/**
	 * Flag set after the startup notices are fetched, so screens can avoid fetching them again in
	 * the same process.
	 */
	public void setOpstartsvarslerHentet(boolean opstartsvarslerHentet) {
		this.opstartsvarslerHentet = opstartsvarslerHentet;
	}

	public boolean isOpstartsVarselNotif() {
		return opstartsVarselNotif;
	}

	public void setOpstartsVarselNotif(boolean opstartsVarselNotif) {
		this.opstartsVarselNotif = opstartsVarselNotif;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
}
