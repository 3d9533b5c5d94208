/*
 * Adds credential, bank and device fields to the inherited app and device fields. Every field can
 * only be set, as the class has no getters.
 */
package dk.weldabex.android.mb1.dao.login;

/**
 * Log-on with user id and PIN, sent with the same app and device data as the sync.
 */
public class MobileBankLoginRequest extends SyncAppRequest {

	private String userId;
	/**
	 * Held in the object as plain text.
	 */
	private String pincode;
	/**
	 * NemidChallenge and nemidResponse have separate setters, and nothing here ties a response to
	 * its challenge.
	 */
	private String nemidChallenge;
	private String nemidResponse;
	private String bankId;
	private String screenSize;
	private String deviceId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPincode(String pincode) {
		this.pincode = pincode;
	}

	public void setNemidChallenge(String nemidChallenge) {
		this.nemidChallenge = nemidChallenge;
	}

	public void setNemidResponse(String nemidResponse) {
		this.nemidResponse = nemidResponse;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
