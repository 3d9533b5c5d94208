package dk.weldabex.android.mb1.dao.indbetalingskort;

import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

import java.util.List;

/**
 * Unlike the request classes, this one is not Serializable.
 */
public class IndbetalingskortKontiResponse {
	private String nextPageId;// Id knytter sig til næste blok af poster - Kan bruges til at vise flere kontoforhold
	/**
	 * Boxed and null until set; test it with Boolean.TRUE.equals(...), because unboxing null
	 * throws NullPointerException.
	 */
	private Boolean browsePossible;// Flueben hvis der er flere kontoforhold end dem der vises ved denne indledende søgning
	private List<MobileBankAccount> accountsFrom;
	
	public Boolean getBrowsePossible() {
		return browsePossible;
	}
	public void setBrowsePossible(Boolean browsePossible) {
		this.browsePossible = browsePossible;
	}
	public String getNextPageId() {
		return nextPageId;
	}
	public void setNextPageId(String nextPageId) {
		this.nextPageId = nextPageId;
	}

	public List<MobileBankAccount> getAccountsFrom() {
		return accountsFrom;
	}
	public void setAccountsFrom(List<MobileBankAccount> accountsFrom) {
		this.accountsFrom = accountsFrom;
	}
}
