/*
 * Carries one account id for the holder query; the class is Serializable and has both a getter and
 * a setter.
 */
package dk.weldabex.android.mb1.dao.indbetalingskort;

import java.io.Serializable;

/**
 * Query for the name and address of an account's holder.
 */
public class IndbetalingskortKontohaverRequest implements Serializable {

	private String accountId;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}
