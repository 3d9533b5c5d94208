package dk.weldabex.android.mb1.dao.swipp;

import java.io.Serializable;

/**
 * Fields that are never set keep Java defaults: zero tries remaining, no resend allowed, SMS
 * number zero, not validated, and null strings.
 */
public class SwippEnrollResponse implements Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -1141497182773586986L;
	
	private int triesRemaining;
	private boolean canResendSms;
	private String proxyId;
	private int smsNumber;
	private String urlResend;
	private String urlValidate;
	private boolean validated; 

	/**
	 * @return the triesRemaining
	 */
	public int getTriesRemaining() {
		return triesRemaining;
	}

	/**
	 * @param triesRemaining the triesRemaining to set
	 */
	public void setTriesRemaining(int triesRemaining) {
		this.triesRemaining = triesRemaining;
	}

	/**
	 * @return the canResendSms
	 */
	public boolean isCanResendSms() {
		return canResendSms;
	}

	/**
	 * @param canResendSms the canResendSms to set
	 */
	public void setCanResendMessage(boolean canResendSms) {
		this.canResendSms = canResendSms;
	}

	/**
	 * @return the proxyId
	 */
	public String getProxyId() {
		return proxyId;
	}

	/**
	 * @param proxyId the proxyId to set
	 */
	public void setProxyId(String proxyId) {
		this.proxyId = proxyId;
	}

	/**
	 * @return the smsNumber
	 */
	public int getSmsNumber() {
		return smsNumber;
	}

	/**
	 * @param smsNumber the smsNumber to set
	 */
	public void setSmsNumber(int smsNumber) {
		this.smsNumber = smsNumber;
	}

	/**
	 * @return the urlResend
	 */
	public String getUrlResend() {
		return urlResend;
	}

	/**
	 * @param urlResend the urlResend to set
	 */
	public void setUrlResend(String urlResend) {
		this.urlResend = urlResend;
	}

	/**
	 * @return the urlValidate
	 */
	public String getUrlValidate() {
		return urlValidate;
	}
	
	/**
	 * @param urlValidate the urlValidate to set
	 */
	public void setUrlValidate(String urlValidate) {
		this.urlValidate = urlValidate;
	}

	/**
	 * @return the validated
	 */
	public boolean isValidated() {
		return validated;
	}

	/**
	 * @param validated the validated to set
	 */
	public void setValidated(boolean validated) {
		this.validated = validated;
	}
	
}
