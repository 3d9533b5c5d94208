/*
 * Obtains a GCM registration id and caches it in private shared preferences together with the app
 * versionCode and an expiry time. getRegistrationId answers from the cache while the id is
 * present, the version matches and the expiry has not passed. Otherwise it registers again on an
 * AsyncTask and stores the new values through setRegistrationId. Results reach the caller only
 * through the RegistrationListener: straight away when the cache is used, or later from the
 * background thread.
 */
package dk.weldabex.android.mb1.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.sql.Timestamp;

public class GCMRegister {

  final static String TAG = GCMRegister.class.getSimpleName();
  private final static boolean DEBUG_MODE = true;
  private GoogleCloudMessaging gcm;
  private String SENDER_ID = "YOUR_GCM_SENDER_ID";
  private Context ctx;
  private String regid;

  public static final String EXTRA_MESSAGE = "message";
  public static final String PROPERTY_REG_ID = "property_registration_id";
  private static final String PROPERTY_APP_VERSION = "property_appVersion";
  private static final String PROPERTY_ON_SERVER_EXPIRATION_TIME = "property_onServerExpirationTimeMs";
  /**
   * 1000 × 3600 × 24 × 7 = 604,800,000 ms, which is seven days; the product still fits in an int
   * before it is widened to long.
   */
  public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;

  public GCMRegister(Context ctx) {
    this.ctx = ctx;
  }

  /**
   * Enforces that the app is correctly registered with the server, else tries
   * to register
   * 
   * @param listener
   */
  public void getRegistrationId(RegistrationListener listener) {
    SharedPreferences prefs = getGCMPreferences(ctx);
    // An empty string means nothing is stored yet, which triggers registration.
    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
    if (registrationId.length() == 0) {
      if (DEBUG_MODE)
        Log.v(TAG, "Registration not found. Will now create one for ya");
      registerBackground(listener);
    } else {
      // Check if app was updated; if so, it must clear the registration ID
      // since the existing regID is not guaranteed to work with the new
      // app version.
      int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
      int currentVersion = getAppVersion(ctx);
      // A new id is requested when the stored versionCode differs from the installed one (a
      // missing version reads as Integer.MIN_VALUE) or when the expiry time has passed; only when
      // neither holds is the cached id returned at once.
      if (registeredVersion != currentVersion || isRegistrationExpired()) {
        if (DEBUG_MODE)
          Log.v(TAG, "App version changed or registration expired. Creating new Registration for ya");
        registerBackground(listener);
      } else {
        listener.onRegistrationIdResponse(registrationId);
      }
    }
  }

  // Private AND STATIC METHODS
  /**
   * Gets the shared preferences in which the registration data is stored.
   */
  private SharedPreferences getGCMPreferences(Context context) {
    // The file name is the class's simple name, so every instance shares the same stored values.
    return context.getSharedPreferences(GCMRegister.class.getSimpleName(), Context.MODE_PRIVATE);
  }

  private static int getAppVersion(Context context) {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      // This versionCode is the value setRegistrationId stores and getRegistrationId compares
      // against.
      return packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // should never happen
      throw new RuntimeException("Could not get package name: " + e);
    }
  }

  private boolean isRegistrationExpired() {
    // checks if the information is not stale
    SharedPreferences prefs = getGCMPreferences(ctx);
    long expirationTime = prefs.getLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);
    // A missing expiry reads as -1, so it always counts as expired; a stored time counts as
    // expired once the current time passes it, for example one millisecond after the seven days.
    return System.currentTimeMillis() > expirationTime;
  }

  private void registerBackground(final RegistrationListener listener) {
    new AsyncTask<Object, Object, Object>() {

      protected String doInBackground(Object... params) {
        String msg = "";
        try {
          // gcm is created on first use and kept for later registrations by the same instance.
          if (gcm == null) {
            gcm = GoogleCloudMessaging.getInstance(ctx);
          }
          // gcm.register blocks on the network, which is why it runs inside doInBackground.
          regid = gcm.register(SENDER_ID);
          msg = "Device registered, registration id= " + regid;
          if (DEBUG_MODE)
            Log.v(TAG, msg);
          // The id is stored before the listener hears of it, so a later getRegistrationId finds
          // it in the cache.
          setRegistrationId(ctx, regid);
          // Both listener callbacks run on the AsyncTask's worker thread, not the main thread, so
          // a listener that touches views has to switch threads itself.
          listener.onRegistrationIdResponse(regid);
        } catch (IOException ex) {
          msg = "Error :" + ex.getMessage();
          Log.e(TAG, ex.getMessage());
          listener.onRegistrationIdError(ex);
        }
        return msg;
      }

      public void onPostExecute(String msg) {
        if (DEBUG_MODE)
          Log.v(TAG, msg);
      }
    }.execute(null, null, null);
  }

  /**
   * Sets the registration ID in application's persistent storage.
   */
  private void setRegistrationId(Context context, String regId) {
    SharedPreferences prefs = getGCMPreferences(context);
    int appVersion = getAppVersion(context);
    if (DEBUG_MODE)
      Log.v(TAG, "Saving regId on app version " + appVersion);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(PROPERTY_REG_ID, regId);
    editor.putInt(PROPERTY_APP_VERSION, appVersion);

    // Expiry is counted from the moment of saving: an id saved at time T is reused until T +
    // 604,800,000 ms.
    long expirationTime = System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS;

    if (DEBUG_MODE)
      Log.v(TAG, "Setting registration expiry time to " + new Timestamp(expirationTime));
    if (DEBUG_MODE)
      Log.v(TAG, "Registration id is: " + regId);
    editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, expirationTime);

    // commit writes synchronously; here it runs on the worker thread started by
    // registerBackground.
    editor.commit();
  }
}
