package dk.weldabex.android.mb1.dao.swipp;

import java.io.Serializable;

/**
 * Limits and usage for one registration. Each amount comes as a Number plus a matching Txt string.
 * The two are set separately and nothing here keeps them in step.
 */
public class SwippLimitsResponse implements Serializable {
	/**
	 * Changing this value breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = -4910485451613441814L;
	
	private String nameOrAlias;
	private String registeredAccount;
	/**
	 * Boxed amounts stay null when absent. Unboxing one with intValue or arithmetic without a null
	 * check throws NullPointerException.
	 */
	private Number dailyLimit;
	private String dailyLimitTxt;
	private Number monthlyLimit;
	private String monthlyLimitTxt;
	private Number accountTotal;
	private String accountTotalTxt;
	/**
	 * This is an Integer rather than an int, so an unset value reads as null, not zero.
	 */
	private Integer showLimit;
	private Number dailyUsed;
	private String dailyUsedTxt;
	private Number monthlyUsed;
	private String monthlyUsedTxt;
	private Number dailyAvailable;
	private String dailyAvailableTxt;
	private Number monthlyAvailable;
	private String monthlyAvailableTxt;
	private String phoneNumber;
	private String secret;
	/**
	 * This is a primitive int, so an absent status reads as 0, unlike the boxed fields above.
	 */
	private int status;
	private String statusTxt;
	private String proxyId;
	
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
	 * @return the registeredAccount
	 */
	public String getRegisteredAccount() {
		return registeredAccount;
	}
	/**
	 * @param registeredAccount the registeredAccount to set
	 */
	public void setRegisteredAccount(String registeredAccount) {
		this.registeredAccount = registeredAccount;
	}
	/**
	 * @return the dailyLimit
	 */
	public Number getDailyLimit() {
		return dailyLimit;
	}
	/**
	 * @param dailyLimit the dailyLimit to set
	 */
	public void setDailyLimit(Number dailyLimit) {
		this.dailyLimit = dailyLimit;
	}
	/**
	 * @return the dailyLimitTxt
	 */
	public String getDailyLimitTxt() {
		return dailyLimitTxt;
	}
	/**
	 * @param dailyLimitTxt the dailyLimitTxt to set
	 */
	public void setDailyLimitTxt(String dailyLimitTxt) {
		this.dailyLimitTxt = dailyLimitTxt;
	}
	/**
	 * @return the monthlyLimit
	 */
	public Number getMonthlyLimit() {
		return monthlyLimit;
	}
	/**
	 * @param monthlyLimit the monthlyLimit to set
	 */
	public void setMonthlyLimit(Number monthlyLimit) {
		this.monthlyLimit = monthlyLimit;
	}
	/**
	 * @return the monthlyLimitTxt
	 */
	public String getMonthlyLimitTxt() {
		return monthlyLimitTxt;
	}
	/**
	 * @param monthlyLimitTxt the monthlyLimitTxt to set
	 */
	public void setMonthlyLimitTxt(String monthlyLimitTxt) {
		this.monthlyLimitTxt = monthlyLimitTxt;
	}
	/**
	 * @return the accountTotal
	 */
	public Number getAccountTotal() {
		return accountTotal;
	}
	/**
	 * @param accountTotal the accountTotal to set
	 */
	public void setAccountTotal(Number accountTotal) {
		this.accountTotal = accountTotal;
	}
	/**
	 * @return the accountTotalTxt
	 */
	public String getAccountTotalTxt() {
		return accountTotalTxt;
	}
	/**
	 * @param accountTotalTxt the accountTotalTxt to set
	 */
	public void setAccountTotalTxt(String accountTotalTxt) {
		this.accountTotalTxt = accountTotalTxt;
	}
	/**
	 * @return the showLimit
	 */
	public Integer getShowLimit() {
		return showLimit;
	}
	/**
	 * @param showLimit the showLimit to set
	 */
	public void setShowLimit(Integer showLimit) {
		this.showLimit = showLimit;
	}
	/**
	 * @return the dailyUsed
	 */
	public Number getDailyUsed() {
		return dailyUsed;
	}
	/**
	 * @param dailyUsed the dailyUsed to set
	 */
	public void setDailyUsed(Number dailyUsed) {
		this.dailyUsed = dailyUsed;
	}
	/**
	 * @return the dailyUsedTxt
	 */
	public String getDailyUsedTxt() {
		return dailyUsedTxt;
	}
	/**
	 * @param dailyUsedTxt the dailyUsedTxt to set
	 */
	public void setDailyUsedTxt(String dailyUsedTxt) {
		this.dailyUsedTxt = dailyUsedTxt;
	}
	/**
	 * @return the monthlyUsed
	 */
	public Number getMonthlyUsed() {
		return monthlyUsed;
	}
	/**
	 * @param monthlyUsed the monthlyUsed to set
	 */
	public void setMonthlyUsed(Number monthlyUsed) {
		this.monthlyUsed = monthlyUsed;
	}
	/**
	 * @return the monthlyUsedTxt
	 */
	public String getMonthlyUsedTxt() {
		return monthlyUsedTxt;
	}
	/**
	 * @param monthlyUsedTxt the monthlyUsedTxt to set
	 */
	public void setMonthlyUsedTxt(String monthlyUsedTxt) {
		this.monthlyUsedTxt = monthlyUsedTxt;
	}
	/**
	 * @return the dailyAvailable
	 */
	public Number getDailyAvailable() {
		return dailyAvailable;
	}
	/**
	 * @param dailyAvailable the dailyAvailable to set
	 */
	public void setDailyAvailable(Number dailyAvailable) {
		this.dailyAvailable = dailyAvailable;
	}
	/**
	 * @return the dailyAvailableTxt
	 */
	public String getDailyAvailableTxt() {
		return dailyAvailableTxt;
	}
	/**
	 * @param dailyAvailableTxt the dailyAvailableTxt to set
	 */
	public void setDailyAvailableTxt(String dailyAvailableTxt) {
		this.dailyAvailableTxt = dailyAvailableTxt;
	}
	/**
	 * @return the monthlyAvailable
	 */
	public Number getMonthlyAvailable() {
		return monthlyAvailable;
	}
	/**
	 * @param monthlyAvailable the monthlyAvailable to set
	 */
	public void setMonthlyAvailable(Number monthlyAvailable) {
		this.monthlyAvailable = monthlyAvailable;
	}
	/**
	 * @return the monthlyAvailableTxt
	 */
	public String getMonthlyAvailableTxt() {
		return monthlyAvailableTxt;
	}
	/**
	 * @param monthlyAvailableTxt the monthlyAvailableTxt to set
	 */
	public void setMonthlyAvailableTxt(String monthlyAvailableTxt) {
		this.monthlyAvailableTxt = monthlyAvailableTxt;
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
	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * @return the statusTxt
	 */
	public String getStatusTxt() {
		return statusTxt;
	}
	/**
	 * @param statusTxt the statusTxt to set
	 */
	public void setStatusTxt(String statusTxt) {
		this.statusTxt = statusTxt;
	}
	
	@Override
	public String toString() {
		return "SwippLimitsResponse [nameOrAlias=" + nameOrAlias + ", registeredAccount="
				+ registeredAccount + ", dailyLimit=" + dailyLimit + ", dailyLimitTxt=" + dailyLimitTxt
				+ ", monthlyLimit=" + monthlyLimit + ", monthlyLimitTxt=" + monthlyLimitTxt + ", accountTotal=" + accountTotal
				+ ", accountTotalTxt=" + accountTotalTxt + ", showLimit=" + showLimit + ", dailyUsed=" + dailyUsed 
				+ ", dailyUsedTxt=" + dailyUsedTxt + ", monthlyUsed=" + monthlyUsed + ", monthlyUsedTxt=" + monthlyUsedTxt
				+ ", dailyAvailable=" + dailyAvailable + ", dailyAvailableTxt=" + dailyAvailableTxt
				+ ", monthlyAvailable=" + monthlyAvailable + ", monthlyAvailableTxt=" + monthlyAvailableTxt
				+ ", phoneNumber=" + phoneNumber + ", secret=" + secret + ", status=" + status
				+ ", statusTxt=" + statusTxt + ", proxyId=" + proxyId + "]";
	}
	
}
