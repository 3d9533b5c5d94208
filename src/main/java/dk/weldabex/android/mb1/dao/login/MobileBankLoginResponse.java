/*
 * Mutable result of a login: granted permission codes, a bank reference, the last-used date and
 * the username. These are the same names MobileUser keeps as runtime data, where the codes drive
 * isAuthenticated and isAuthorized.
 */
package dk.weldabex.android.mb1.dao.login;

import java.util.Date;

public class MobileBankLoginResponse {
	
	/**
	 * Stored and returned by reference, so edits made to the array from the getter show up here as
	 * well.
	 */
	protected int authCodes[];
	protected String bankReference;
	protected Date lastUsed;
	protected String username;
	
	
	
	public Date getLastUsed() {
		return lastUsed;
	}
	public void setLastUsed(Date lastUsed) {
		this.lastUsed = lastUsed;
	}
	public String getBankReference() {
		return bankReference;
	}
	public void setBankReference(String bankReference) {
		this.bankReference = bankReference;
	}
	public int[] getAuthCodes() {
		return authCodes;
	}
	public void setAuthCodes(int[] authCodes) {
		this.authCodes = authCodes;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	
}
