/*
 * Query for a transfer's receive times and fees, with getters and setters for the two accounts and
 * the date. Unlike the create request it does not implement Serializable.
 */
package dk.weldabex.android.mb1.dao.transfer;

/**
 * Query for the receive times and fees of a transfer; date "yyyy-MM-dd" or null.
 */
public class TransferReceiveTimeFeeTypesRequest {

	private String accountFrom;
	private String accountTo;
	private String date;

	public String getAccountFrom() {
		return accountFrom;
	}

	public void setAccountFrom(String accountFrom) {
		this.accountFrom = accountFrom;
	}

	public String getAccountTo() {
		return accountTo;
	}

	public void setAccountTo(String accountTo) {
		this.accountTo = accountTo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
