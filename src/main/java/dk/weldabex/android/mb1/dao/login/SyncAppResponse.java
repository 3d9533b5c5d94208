/*
 * Mutable result of an app sync: feature flags, contact and support URLs, phone numbers, a
 * validity date and a free-form settings map. Only shouldUseIntradayAndroid is given an explicit
 * start value. Every other field keeps Java's default of false or null until a setter runs.
 * syncApp returns this object, and both SyncAppDelegate callbacks receive it, including the error
 * callback.
 */
package dk.weldabex.android.mb1.dao.login;

import java.util.Date;
import java.util.Map;

public class SyncAppResponse {

	/**
	 * The explicit false matches Java's default, so a response that never sets the flag reads as
	 * false.
	 */
	protected boolean shouldUseIntradayAndroid = false;

	public boolean isShouldUseIntradayAndroid() {
		return shouldUseIntradayAndroid;
	}

	public void setShouldUseIntradayAndroid(boolean shouldUseIntradayAndroid) {
		this.shouldUseIntradayAndroid = shouldUseIntradayAndroid;
	}

	protected boolean swippUseInviteRecepient;
	protected String swippInviteRecepientTxt;
	/**
	 * Stays null unless set, so code that compares it with the current time must check for null
	 * first.
	 */
	protected Date validUntil;

	protected String contactUrl;
	protected String closeCardVisaDankort;
	protected String phoneSupport;
	protected String phoneOther;
	protected String supportUrl;
	/**
	 * Values are untyped Objects keyed by string, so readers must cast them. Nothing initializes
	 * the map, so it may be null. The getter returns the stored map itself, so changes made
	 * through it affect this response.
	 */
	protected Map<String, Object> settings;

	protected String cardUrl;

	public boolean isSwippUseInviteRecepient() {
		return swippUseInviteRecepient;
	}

	public void setSwippUseInviteRecepient(boolean swippUseInviteRecepient) {
		this.swippUseInviteRecepient = swippUseInviteRecepient;
	}

	public String getSwippInviteRecepientTxt() {
		return swippInviteRecepientTxt;
	}

	public void setSwippInviteRecepientTxt(String swippInviteRecepientTxt) {
		this.swippInviteRecepientTxt = swippInviteRecepientTxt;
	}

	public Date getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(Date validUntil) {
		this.validUntil = validUntil;
	}

	public String getContactUrl() {
		return contactUrl;
	}

	public void setContactUrl(String contactUrl) {
		this.contactUrl = contactUrl;
	}

	public String getCloseCardVisaDankort() {
		return closeCardVisaDankort;
	}

	public void setCloseCardVisaDankort(String closeCardVisaDankort) {
		this.closeCardVisaDankort = closeCardVisaDankort;
	}

	public String getPhoneSupport() {
		return phoneSupport;
	}

	public void setPhoneSupport(String phoneSupport) {
		this.phoneSupport = phoneSupport;
	}

	public String getPhoneOther() {
		return phoneOther;
	}

	public void setPhoneOther(String phoneOther) {
		this.phoneOther = phoneOther;
	}

	public String getSupportUrl() {
		return supportUrl;
	}

	public void setSupportUrl(String supportUrl) {
		this.supportUrl = supportUrl;
	}

	/**
	 * @return the settings
	 */
	public Map<String, Object> getSettings() {
		return settings;
	}

	/**
	 * @param settings
	 *            the settings to set
	 */
	public void setSettings(Map<String, Object> settings) {
		this.settings = settings;
	}

	public String getCardUrl() {
		return cardUrl;
	}

	public void setCardUrl(String cardUrl) {
		this.cardUrl = cardUrl;
	}
}
