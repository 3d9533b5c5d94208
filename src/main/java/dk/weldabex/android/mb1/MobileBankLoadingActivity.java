/*
 * Runs the startup sync as soon as the screen is created, sending device and app details and a
 * locale string to the login service, which answers through the SyncAppDelegate callbacks. A
 * successful response has its settings map merged into the shared settings, and once that finishes
 * MenuActivity is opened with the target_location this screen was started with. On failure any
 * cached response is merged without navigating, and the user either gets a notice leading to the
 * menu or an error window plus the options menu, whose retry item runs the sync again.
 */
package dk.weldabex.android.mb1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import dk.weldabex.android.mb1.dao.InvalidRequestServiceException;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.MobileBankLoginService;
import dk.weldabex.android.mb1.dao.login.MobileUser;
import dk.weldabex.android.mb1.dao.login.SyncAppDelegate;
import dk.weldabex.android.mb1.dao.login.SyncAppRequest;
import dk.weldabex.android.mb1.dao.login.SyncAppResponse;
import dk.weldabex.android.mb1.settings.LogWrapper;

import java.util.Locale;
import java.util.Map;

public class MobileBankLoadingActivity extends StandardActivity implements
		SyncAppDelegate {

	private final static String LOG_TAG = MobileBankLoadingActivity.class
			.getSimpleName();

	private int targetLocation;

	private MobileBankLoginService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogWrapper.initLogger(this);

		syncApp();

		// Defaults to -1 when the starting intent carried no target, and that value is still
		// forwarded to MenuActivity.
		targetLocation = getIntent().getIntExtra("target_location", -1);
		Log.e("TARGET", getClass().getSimpleName() + " target_location: "
				+ targetLocation);
	}

	public void syncApp() {
		// The service is kept in a field so the retry item can check whether a sync is already
		// running.
		service = getServices().getLoginService(this);
		MobileUser user = getUser_2();
		user.setSystemDefaults(this, true);
		SyncAppRequest syncAppRequest = new SyncAppRequest();
		syncAppRequest.setAppType(user.getAppType());
		syncAppRequest.setAppVersion(user.getAppVersion());
		syncAppRequest.setDeviceType(user.getDeviceType());
		syncAppRequest.setOsVersion(user.getOsVersion());
		Locale locale = user.getLocale();
		String language = locale.getLanguage();
		String country = locale.getCountry();
		// Joins the two parts with a hyphen, so a Danish locale gives "da-DK"; a locale without a
		// country gives a trailing hyphen, as in "da-".
		syncAppRequest.setLocale(language + "-" + country);
		service.syncApp(syncAppRequest, this);
	}

	@Override
	protected void onLogout() {
		// Skal ikke logge ud ved into side
	}

	public void onSyncAppResponse(SyncAppRequest request,
			SyncAppResponse response) {

		addSettings(response);

	}

	/**
	 * Navigation happens only in onPostExecute, after the parse has finished, so MenuActivity
	 * starts with the server settings already in place.
	 */
	private void addSettings(SyncAppResponse response) {
		new ParseDefaultsTask<SyncAppResponse>(getSettings()) {

			@Override
			protected Map<String, Object> parseResource(SyncAppResponse resp) {
				return resp.getSettings();
			}

			@Override
			protected void onPostExecute(Void result) {
				Intent i = new Intent(MobileBankLoadingActivity.this,
						MenuActivity.class);
				i.putExtra("target_location", targetLocation);
				Log.e("TARGET", getClass().getSimpleName() + " target_location: "
						+ targetLocation);
				startActivity(i);
			}

		}.execute(response);
	}

	/**
	 * Same merge as addSettings but without navigation, because the error handler that calls it
	 * decides which screen follows.
	 */
	private void addCachedSettings(SyncAppResponse response) {
		new ParseDefaultsTask<SyncAppResponse>(getSettings()) {

			@Override
			protected Map<String, Object> parseResource(SyncAppResponse resp) {
				return resp.getSettings();
			}

			@Override
			protected void onPostExecute(Void result) {

			}

		}.execute(response);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		boolean handled = true;
		// Ignores retry while a request is still loading, which stops the same sync from being
		// sent twice.
		if (id == R.id.menu_retry && !service.isLoading()) {
			syncApp();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.splash_menu, menu);
		return true;
	}

	public void onSyncAppError(SyncAppRequest request,
			MobileBankServiceException ex, SyncAppResponse cached) {
		if (cached != null) {
			addCachedSettings(cached);
		}
		try {
			if (ex instanceof InvalidRequestServiceException) {
				String action = ((InvalidRequestServiceException) ex)
						.getAction();
				// Only a non-empty action gives the notice whose OK opens MenuActivity; this path
				// does not pass target_location.
				if (action != null && !"".equals(action)) {
					new AlertDialog.Builder(this)
							.setTitle(R.string.notice)
							.setMessage(ex.getMessage())
							.setPositiveButton(
									R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent i = new Intent(
													MobileBankLoadingActivity.this,
													MenuActivity.class);
											startActivity(i);
										}
									}).create().show();
				} else {
					callExceptionWindow(ex);
					openOptionsMenu();
				}
			} else {
				callExceptionWindow(ex);
				openOptionsMenu();
			}
		} catch (WindowManager.BadTokenException e) {
			Log.e(LOG_TAG, "Kunne ikke åbne optionsmenu! " + e.getMessage());
		}
	}
}
