package dk.weldabex.android.mb1.dao.swipp;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

/**
 * The limits are plain strings like every other field, so any amount formatting must happen before
 * they are set. No setter validates its value or rejects null, and unset fields stay null.
 */
public class SwippEnrollRequest implements BECServiceRequest {
	@Override
	public String getServiceUrl() {
		return "/mobilbank/betaling/p2poverfoersel/swippinfo/enrollsms/enroll";
	}
	
	private String account;
	private String dailyLimit;
	private String monthlyLimit;
	private String phoneNumber;
	private String nameOrAlias;
	private String secret;
	/**
	 * The SMS validation, resend and approval requests in this package carry this same proxy id.
	 */
	private String proxyId;

	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}
	/**
	 * @param account the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}
	/**
	 * @return the dailyLimit
	 */
	public String getDailyLimit() {
		return dailyLimit;
	}
	/**
	 * @param dailyLimit the dailyLimit to set
	 */
	public void setDailyLimit(String dailyLimit) {
		this.dailyLimit = dailyLimit;
	}
	/**
	 * @return the monthlyLimit
	 */
	public String getMonthlyLimit() {
		return monthlyLimit;
	}
	/**
	 * @param monthlyLimit the monthlyLimit to set
	 */
	public void setMonthlyLimit(String monthlyLimit) {
		this.monthlyLimit = monthlyLimit;
	}
	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}
	/**
	 * @param phoneNumber the phoneNumber to set
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	/**
	 * @return the nameOrAlias
	 */
	public String getNameOrAlias() {
		return nameOrAlias;
	}
	/**
	 * @param nameOrAlias the nameOrAlias to set
	 */
	public void setNameOrAlias(String nameOrAlias) {
		this.nameOrAlias = nameOrAlias;
	}
	
	/**
	 * @return the secret
	 */
	public String getSecret() {
		return secret;
	}
	/**
	 * @param secret the secret to set
	 */
	public void setSecret(String secret) {
		this.secret = secret;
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

}
