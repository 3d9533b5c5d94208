/*
 * Serializable holder for two account lists: accounts a transfer can be sent from and accounts it
 * can be sent to.
 */
package dk.weldabex.android.mb1.dao.transfer;

import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

import java.io.Serializable;
import java.util.List;

public class TransferAccountsResponse implements Serializable{
	private List<MobileBankAccount> accountsFrom;
	private List<MobileBankAccount> accountsTo;

	/**
	 * The accessor pair uses the singular property name accountFrom while the field is
	 * accountsFrom. Either list is null if it was never set.
	 */
	public List<MobileBankAccount> getAccountFrom() {
		return accountsFrom;
	}

	public void setAccountFrom(List<MobileBankAccount> accountFrom) {
		this.accountsFrom = accountFrom;
	}

	public List<MobileBankAccount> getAccountsTo() {
		return accountsTo;
	}

	public void setAccountsTo(List<MobileBankAccount> accountsTo) {
		this.accountsTo = accountsTo;
	}

}
