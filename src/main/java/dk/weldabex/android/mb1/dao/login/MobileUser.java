/*
 * Holds the signed-in user's credentials, a description of the app and device, and the permission
 * codes granted by login. setSystemDefaults fills the app and device fields from the running
 * Activity. It does this once, guarded by isFilled, unless it is forced. clear wipes credentials
 * and login data but leaves the device description and isFilled untouched. isAuthenticated and
 * isAuthorized both read authCodes, so the user counts as logged in only while that array is set.
 * Each permission check scans that array for an AuthCode constant.
 */
package dk.weldabex.android.mb1.dao.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;

import dk.weldabex.android.mb1.Installation;
import dk.weldabex.android.mb1.MobileBankLoadingActivity;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.adapters.DataHelper;

import java.util.Date;
import java.util.Locale;

public class MobileUser {

	/**
	 * Values that isAuthorized looks for in authCodes. The numbering has gaps (no 20, 22, 23 or
	 * 27), so new codes cannot be assumed to follow on in sequence.
	 */
	public interface AuthCode {
		int LIST_ACCOUNTS_CODE = 1;
		int CONTACT_INFO_CODE = 2;
		int CREATE_TRANSFER_CODE = 3;
		int CREATE_PAYMENT_SLIP_CODE = 4;
		int DEPOSITS_CODE = 5;
		int CREATE_PAYMENT_SLIP_PBS_CODE = 6;
		int GET_SHARE_TRADING_LISTS = 7;
		int BUY_SECURITIES = 8;
		int SELL_SECURITIES = 9;
		int PLACE_MARKET_ORDER = 10;
		int TRADE_FOREIGN_SECURITIES = 11;
		int RECEIVE_MESSAGE = 12;
		int SEND_MESSAGE = 13;
		int ATTACH_FILE_MESSAGE = 14;
		int STATUS_OF_FINANCIAL_ADVISOR = 15;
		int GET_CALENDAR_MESSAGES = 16;
		int ORDER_MEETING = 17;
		int STARTUP_WARNINGS = 18;
		int SWIPP_PAYMENT = 19;
		int SWIPP_EDIT_PROFILE = 21;
		int CARDS_VIEW = 24;
		int CARDS_GEOGRAPHIC_SECURITY = 25;
		int CARDS_GEOGRAPHIC_PHONENUMBER = 26;
		int EXPENDITURE = 28;
		int LABELS = 29;
	}
	
	private static final String TAG = MobileUser.class.getSimpleName();

	/**
	 * Credentials start as empty strings, but clear sets them to null, so readers must expect
	 * both.
	 */
	protected String userId = "";
	protected String pincode = "";
	protected String nemidChallenge = "";
	protected String nemidResponse = "";
	
	
	/**
	 * Defaults that stand until setSystemDefaults replaces the app and device fields. bankId is
	 * never touched by that fill, so it keeps this value unless setBankId is called.
	 */
	protected String bankId = "2"; /* TODO FIXME hardcode */
	protected String appType = "mb0"; /* TODO FIXME hardcode */
	protected String appName = "b00002";
	protected String appVersion = "0.1";
	protected String osVersion = "android-6";
	protected String deviceType = "i386";
	protected String screenSize = "320x480";
	protected Locale locale = new Locale("da", "DK"); /* default to danish */
	protected String deviceId = "android-device-1";
	
	/* runtime data */
	protected int authCodes[];
	/**
	 * Runtime data from login. A non-null authCodes array, declared just above, is what
	 * isAuthenticated treats as logged in. clear resets authCodes, lastUsed and bankReference to
	 * null.
	 */
	protected Date lastUsed;
	protected String bankReference;
	/**
	 * Set true at the end of setSystemDefaultsForce and checked by setSystemDefaults to skip a
	 * second fill. clear does not reset it.
	 */
	protected boolean isFilled;
	
	public boolean isFilled() {
		return isFilled;
	}
	public void setFilled(boolean isFilled) {
		this.isFilled = isFilled;
	}
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}
	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * Not cached: each call asks DataHelper.getUserHash for a value computed from this object as
	 * it is at that moment.
	 */
	public String getUserHash() {
		return DataHelper.getUserHash(this);
	}
	
	/**
	 * @return the pincode
	 */
	public String getPincode() {
		return pincode;
	}
	/**
	 * @param pincode the pincode to set
	 */
	public void setPincode(String pincode) {
		this.pincode = pincode;
	}
	/**
	 * @return the nemidChallenge
	 */
	public String getNemidChallenge() {
		return nemidChallenge;
	}
	/**
	 * @param nemidChallenge the nemidChallenge to set
	 */
	public void setNemidChallenge(String nemidChallenge) {
		this.nemidChallenge = nemidChallenge;
	}
	/**
	 * @return the nemidResponse
	 */
	public String getNemidResponse() {
		return nemidResponse;
	}
	/**
	 * @param nemidResponse the nemidResponse to set
	 */
	public void setNemidResponse(String nemidResponse) {
		this.nemidResponse = nemidResponse;
	}
	/**
	 * @return the bankId
	 */
	public String getBankId() {
		return bankId;
	}
	/**
	 * @param bankId the bankId to set
	 */
	public void setBankId(String bankId) {
		this.bankId = bankId;
	}
	/**
	 * @return the appVersion
	 */
	public String getAppVersion() {
		return appVersion;
	}
	/**
	 * @param appVersion the appVersion to set
	 */
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	/**
	 * @return the osVersion
	 */
	public String getOsVersion() {
		return osVersion;
	}
	/**
	 * @param osVersion the osVersion to set
	 */
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	/**
	 * @return the deviceType
	 */
	public String getDeviceType() {
		return deviceType;
	}
	/**
	 * @param deviceType the deviceType to set
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	/**
	 * @return the screenSize
	 */
	public String getScreenSize() {
		return screenSize;
	}
	/**
	 * @param screenSize the screenSize to set
	 */
	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}
	/**
	 * @return the locale
	 */
	public Locale getLocale() {
		return locale;
	}
	/**
	 * @param locale the locale to set
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}
	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	/**
	 * @return the authCodes
	 */
	public int[] getAuthCodes() {
		return authCodes;
	}
	/**
	 * @param authCodes the authCodes to set
	 */
	public void setAuthCodes(int[] authCodes) {
		this.authCodes = authCodes;
	}
	/**
	 * @return the lastUsed
	 */
	public Date getLastUsed() {
		return lastUsed;
	}
	/**
	 * @param lastUsed the lastUsed to set
	 */
	public void setLastUsed(Date lastUsed) {
		this.lastUsed = lastUsed;
	}
	/**
	 * @return the bankReference
	 */
	public String getBankReference() {
		return bankReference;
	}
	/**
	 * @param bankReference the bankReference to set
	 */
	public void setBankReference(String bankReference) {
		this.bankReference = bankReference;
	}

	public String getAppName() {
		return appName;
	}
		
	public String getAppType() {
			return appType;
	}
	
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}

	/**
	 * Nulls the credentials and login results, so isAuthenticated becomes false and every
	 * isAuthorized check fails. bankId, the app and device fields and isFilled survive, so a later
	 * unforced setSystemDefaults will not refill them.
	 */
	public void clear(){
		userId = null;
		pincode = null;
		nemidChallenge = null;
		nemidResponse = null;
		authCodes = null;
		bankReference = null;
		lastUsed = null;
	}
	
	/**
	 * With isForce true it always refills. Otherwise it fills only while isFilled is false. For
	 * example, after one successful fill, a call with isForce false does nothing.
	 */
	public void setSystemDefaults(Activity act, boolean isForce){
		if (isForce) {
			setSystemDefaultsForce(act);
		} else {
			if (!isFilled()) {
				setSystemDefaultsForce(act);
			}
		}
	}
	
	/**
	 * Collects the following: screen size, app name and type from resources, the OS release, the
	 * system locale, a device description built from Build values, a composite device id, and the
	 * package versionName. A missing package only logs, yet isFilled is still set true at the end,
	 * so no unforced retry happens.
	 */
	private void setSystemDefaultsForce(Activity act){
		this.setSystemScreen(act);		
		setAppName(act.getText(R.string.app_name).toString());
		setAppType(act.getText(R.string.app_type).toString()); 
			
		// Replaces the default osVersion form with the word Android followed by the release
		// string.
		setOsVersion("Android " + android.os.Build.VERSION.RELEASE);
		setLocale(Locale.getDefault()); /* system locale */
		
		/* manufacturer / model / display / product / device */
		StringBuilder strBuldBuilderDeviceType = new StringBuilder(android.os.Build.MANUFACTURER);
		strBuldBuilderDeviceType.append(" / ");
		strBuldBuilderDeviceType.append(android.os.Build.MODEL);
		strBuldBuilderDeviceType.append(" / ");
		strBuldBuilderDeviceType.append(android.os.Build.DISPLAY);
		strBuldBuilderDeviceType.append(" / ");
		strBuldBuilderDeviceType.append(android.os.Build.PRODUCT);
		strBuldBuilderDeviceType.append(" / ");
		strBuldBuilderDeviceType.append(android.os.Build.DEVICE);
		setDeviceType(strBuldBuilderDeviceType.toString());
	
		setDeviceId(getDeviceIdFullString(act));
		// A ComponentName built from the Activity takes the Activity's own package name, so the
		// lookup reads this app's version.
		ComponentName comp = new ComponentName(act, MobileBankLoadingActivity.class); 
		PackageInfo pinfo;
		try {
			pinfo = act.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
			setAppVersion(pinfo.versionName);
		} catch (PackageManager.NameNotFoundException ex) {
			// Logging and carrying on leaves appVersion at its previous value, which is 0.1 on a
			// first fill.
			Log.e(TAG, "Can't setup pinfo data." + ex.getMessage());
			ex.printStackTrace();
		}
		
		setFilled(true);
	}
		
	/**
	 * Builds three parts joined by semicolons: the Android ID, then the telephony device id or a
	 * fallback, then the installation id. Both separators are always written and an unavailable
	 * part is left empty. For example, with no Android ID and no telephony or WiFi id, the result
	 * is two semicolons followed by the installation id.
	 */
	private String getDeviceIdFullString(Activity act){
		char separator = ';';
		StringBuilder stringBuilder = new StringBuilder();
		String androidId = android.provider.Settings.Secure.getString(act.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID leaves the first part empty instead of appending the text null.
		if (androidId != null)
			stringBuilder.append(androidId);
		stringBuilder.append(separator);
		String telephonyDeviceId = null;
		// The service may be absent; then telephonyDeviceId stays null and the WiFi fallback below
		// runs.
		TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			telephonyDeviceId = tm.getDeviceId();
			if (telephonyDeviceId != null)
				stringBuilder.append(telephonyDeviceId);
		}
		// If telephony i.e. the IMEI is not available, fall back to the MAC address
	    if (telephonyDeviceId == null) {
	      // The fallback runs when there is no TelephonyManager or it returned no id. A missing
	      // WiFi service, connection info or MAC each leave the middle part empty; otherwise the
	      // MAC is written with its colons removed.
	      WifiManager wifi = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
	      if (wifi != null) {
	        WifiInfo info = wifi.getConnectionInfo();
	        if (info != null) {
	        	String macAddress = info.getMacAddress();
	        	if(macAddress != null)
	        		stringBuilder.append(macAddress.replaceAll(":", ""));
	        }
	      }
	    }
		stringBuilder.append(separator);
		// The installation id is appended whatever happened to the first two parts.
		stringBuilder.append(Installation.id(act));
		return stringBuilder.toString();
	}
	
	/**
	 * Writes the default display's size as width*height, for example 720*1280. It is public and
	 * outside the isFilled guard, so calling it directly refreshes screenSize even after a fill.
	 */
	public void setSystemScreen(Activity act){
		/* screen size */
		Display display = act.getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth();  // deprecated
		int height = display.getHeight();  // deprecated
		setScreenSize(width + "*" + height);
	}
	
	/**
	 * True once authCodes is set, even to an empty array; in that case isAuthenticated is true
	 * while every isAuthorized call still returns false.
	 */
	public boolean isAuthenticated(){
		return authCodes != null; 
	}
	
	/**
	 * Linear search of authCodes for the given code; null authCodes or no match gives false, and
	 * duplicates do no harm since the first match returns. For example, with authCodes {1, 3},
	 * CREATE_TRANSFER_CODE (3) gives true and DEPOSITS_CODE (5) gives false.
	 */
	public boolean isAuthorized(int code){
		if (authCodes != null){
			for (int authorizedCode : authCodes) {
				if (authorizedCode == code)
					return true;
			}
		}
		
		return false;
	}


}
