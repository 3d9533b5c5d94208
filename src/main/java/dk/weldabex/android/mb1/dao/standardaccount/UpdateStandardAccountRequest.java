/*
 * Carries the id of the account to become the default payment account; nothing checks the value.
 */
package dk.weldabex.android.mb1.dao.standardaccount;

import java.io.Serializable;

/**
 * Makes the account the standard account to pay from.
 */
public class UpdateStandardAccountRequest implements Serializable {

	private String accountId;

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}
