/*
 * Serializable bean holding the fields of a request to create a payment card, which the stub's
 * create operation sends to its validation path. Every field has a plain getter and setter. No
 * checks, defaults or conversions are applied here, so each value is stored exactly as the caller
 * supplies it.
 */
package dk.weldabex.android.mb1.dao.indbetalingskort;

import java.io.Serializable;

public class IndbetalingskortCreateRequest implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = 2000517214020540620L;
	/**
	 * The amount is kept as text, so its formatting, for example two decimals, is the caller's
	 * responsibility.
	 */
	private String amount;//Beløb: *"5.00"
	private String accountFrom;//Afsendende konto
	private String cardType;//Kort type: *"71"
	private String paymentId;//Debitor-ID
	private String date;//Dato: *"20160215"
	private String textOwn;//Eget tekst
	/**
	 * The array setters store the caller's array itself and the getters return that same array.
	 * Changes made to the array after setting it therefore show up in the request.
	 */
	private String[] textReceiver;//Modtagers tekst
	private String[] payeeName;//Kortholder-navn (hvis CARDIDAFH)
	private String creditor;//Modtager-navn (modkonto)
	/**
	 * As a primitive, this flag is false when never set, while every unset String field is null.
	 */
	private boolean regBS;//Query for debtor name and ID
	private String PBSNo;//PBS nummer
	private String debtorNo;//Debitor No
	private String custNo;//Kunde Nr

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAccountFrom() {
		return accountFrom;
	}

	public void setAccountFrom(String accountFrom) {
		this.accountFrom = accountFrom;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTextOwn() {
		return textOwn;
	}

	public void setTextOwn(String textOwn) {
		this.textOwn = textOwn;
	}

	public String[] getTextReceiver() {
		return textReceiver;
	}

	public void setTextReceiver(String[] textReceiver) {
		this.textReceiver = textReceiver;
	}

	public String[] getPayeeName() {
		return payeeName;
	}

	public void setPayeeName(String[] payeeName) {
		this.payeeName = payeeName;
	}

	public void setCreditor(String creditor) {
		this.creditor = creditor;
	}

	public String getCreditor() {
		return creditor;
	}

	public boolean isRegBS() {
		return regBS;
	}

	public void setRegBS(boolean regBS) {
		this.regBS = regBS;
	}

	public String getPBSNo() {
		return PBSNo;
	}

	/**
	 * The parameter differs from the field only in case, so no this-qualifier is needed for the
	 * assignment.
	 */
	public void setPBSNo(String pBSNo) {
		PBSNo = pBSNo;
	}

	public String getDebtorNo() {
		return debtorNo;
	}

	public void setDebtorNo(String debtorNo) {
		this.debtorNo = debtorNo;
	}

	public String getCustNo() {
		return custNo;
	}

	public void setCustNo(String custNo) {
		this.custNo = custNo;
	}
}
