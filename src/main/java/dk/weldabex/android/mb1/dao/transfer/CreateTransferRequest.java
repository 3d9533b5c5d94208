/*
 * Collects a transfer's accounts, date, amount, texts and fee type through setters only, and has
 * no getters. Callers fill it field by field and pass the whole object on. No setter checks or
 * converts its value, so the date and amount formats are up to the caller.
 */
package dk.weldabex.android.mb1.dao.transfer;

import java.io.Serializable;

/**
 * A transfer to validate; date "yyyy-MM-dd" or empty, amount with decimal comma.
 */
public class CreateTransferRequest implements Serializable {

	private String accountFrom;
	private String accountTo;
	private String date;
	private String amount;
	private String textOwn;
	private String textReceiver;
	private String feeType;

	public void setAccountFrom(String accountFrom) {
		this.accountFrom = accountFrom;
	}

	public void setAccountTo(String accountTo) {
		this.accountTo = accountTo;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setTextOwn(String textOwn) {
		this.textOwn = textOwn;
	}

	public void setTextReceiver(String textReceiver) {
		this.textReceiver = textReceiver;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}
}
