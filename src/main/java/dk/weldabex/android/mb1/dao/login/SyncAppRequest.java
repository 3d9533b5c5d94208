/*
 * Holds app type, version, device type, OS version and locale as texts, with setters only.
 * MobileBankLoginRequest extends it, so a login sends these fields too.
 */
package dk.weldabex.android.mb1.dao.login;

/**
 * The app and device the settings are synced for.
 */
public class SyncAppRequest {

	private String appType;
	private String appVersion;
	private String deviceType;
	private String osVersion;
	/**
	 * A text, not a Locale object.
	 */
	private String locale;

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}
}
