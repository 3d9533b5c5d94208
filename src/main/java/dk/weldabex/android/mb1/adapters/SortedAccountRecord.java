/*
 * Holds one account's sort settings for a user: the user hash, the account hash, a status flag and
 * an order index. SortedAccountsDao reads and writes these records. Equality and hash code use
 * only the two hashes, so records for the same user and account are equal even when their status
 * or index differ.
 */
package dk.weldabex.android.mb1.adapters;

public class SortedAccountRecord implements ISortedAccountRecord {
	
	protected String userHash;
	protected String accountHash;
	protected boolean status;
	protected int index;

	@Override
	public String toString() {
		return "SortedAccountRecord [userHash=" + userHash
				+ ", accountHash=" + accountHash + ", status=" + status
				+ ", index=" + index + "]";
	}

	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.adapters.ISortedAccountRecord#getUserHash()
	 */
	@Override
	public String getUserHash() {
		return userHash;
	}

	/**
	 * @param userId the userHash to set
	 */
	public void setUserHash(String userId) {
		this.userHash = userId;
	}

	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.adapters.ISortedAccountRecord#getAccountHash()
	 */
	@Override
	public String getAccountHash() {
		return accountHash;
	}

	/**
	 * @param accountHash the accountHash to set
	 */
	public void setAccountHash(String accountHash) {
		this.accountHash = accountHash;
	}

	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.adapters.ISortedAccountRecord#isStatus()
	 */
	@Override
	public boolean isStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(boolean status) {
		this.status = status;
	}

	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.adapters.ISortedAccountRecord#getIndex()
	 */
	@Override
	public int getIndex() {
		return index;
	}

	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Combines accountHash and then userHash with the usual multiplier of 31, counting null as
		// 0. This keeps it consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((accountHash == null) ? 0 : accountHash.hashCode());
		result = prime * result + ((userHash == null) ? 0 : userHash.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so an instance of a subclass never equals a
		// SortedAccountRecord.
		if (getClass() != obj.getClass())
			return false;
		// Status and index are not compared, so a hash-based set holds at most one record per
		// account and user pair.
		SortedAccountRecord other = (SortedAccountRecord) obj;
		if (accountHash == null) {
			if (other.accountHash != null)
				return false;
		} else if (!accountHash.equals(other.accountHash))
			return false;
		if (userHash == null) {
			if (other.userHash != null)
				return false;
		} else if (!userHash.equals(other.userHash))
			return false;
		return true;
	}

}
