/*
 * Holds the account that payments are drawn from by default; both fields come from outside and are
 * only read here.
 */
package dk.weldabex.android.mb1.dao.standardaccount;

import java.io.Serializable;

/**
 * The standard account to pay from.
 */
public class StandardAccountResponse implements Serializable {

	private String accountId;
	private String accountName;

	public String getAccountId() {
		return accountId;
	}

	public String getAccountName() {
		return accountName;
	}
}
