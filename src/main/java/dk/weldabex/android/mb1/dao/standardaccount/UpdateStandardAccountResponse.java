/*
 * Holds the id of the account that is now the default one.
 */
package dk.weldabex.android.mb1.dao.standardaccount;

import java.io.Serializable;

/**
 * The new standard account.
 */
public class UpdateStandardAccountResponse implements Serializable {

	private String accountId;

	public String getAccountId() {
		return accountId;
	}
}
