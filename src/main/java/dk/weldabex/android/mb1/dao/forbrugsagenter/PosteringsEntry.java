/*
 * Groups the AmountEntry items of one entry with its entry id, account id and future flag. Both
 * constructors create the amounts list, and removeAllAmounts replaces it without setting it to
 * null, so addAmount can always append.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.util.ArrayList;

public class PosteringsEntry {

	private String entryId;
	private String accountId;
	private boolean setForFuture;
	private ArrayList<AmountEntry> amounts;

	public PosteringsEntry(String id, String accId, boolean futureFlag) {
		amounts = new ArrayList<AmountEntry>();
		entryId = id;
		accountId = accId;
		setForFuture = futureFlag;
	}
	public PosteringsEntry(){
		amounts = new ArrayList<>();
	}
	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public boolean isSetForFuture() {
		return setForFuture;
	}

	public void setSetForFuture(boolean setForFuture) {
		this.setForFuture = setForFuture;
	}

	/**
	 * Returns the live list, so adding to it directly has the same effect as addAmount.
	 */
	public ArrayList<AmountEntry> getAmounts() {
		return amounts;
	}

	public void addAmount(AmountEntry amount) {
		amounts.add(amount);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PosteringsEntry [entryId=").append(entryId).append(", accountId=").append(accountId)
				.append(", setForFuture=").append(setForFuture).append(", amounts=").append(amounts).append("]");
		return builder.toString();
	}
	/**
	 * Assigns a new list instead of clearing the old one. If getAmounts returned a list of 2 items
	 * earlier, that reference still holds 2 after this call, while the next getAmounts returns an
	 * empty list.
	 */
	public void removeAllAmounts()
	{
		this.amounts = new ArrayList<AmountEntry>();
	}
	

}
