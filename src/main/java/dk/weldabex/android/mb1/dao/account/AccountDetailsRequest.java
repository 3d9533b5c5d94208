/*
 * Serializable request holding one account identifier, written through setKonto_nr and read
 * through getAccountId; it stays null until set.
 */
package dk.weldabex.android.mb1.dao.account;

import java.io.Serializable;

public class AccountDetailsRequest implements Serializable {

	private static final long serialVersionUID = -7836501961195940031L;

	private String accountId;
	
	public void setKonto_nr(String accountId) {
		this.accountId = accountId;
	}
	
	public String getAccountId() {
		return this.accountId;
	}

	
}
