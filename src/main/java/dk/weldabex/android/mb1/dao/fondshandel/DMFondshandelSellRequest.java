/*
 * Serializable holder for a sell order's fields. Every field is kept as a string except one
 * boolean flag, and each has a plain getter and setter with no validation or conversion.
 */
package dk.weldabex.android.mb1.dao.fondshandel;

import java.io.Serializable;

public class DMFondshandelSellRequest implements Serializable {

	/**
	 * Java serialization checks this id when reading an instance back, so changing it stops
	 * objects that were serialized earlier from loading.
	 */
	private static final long serialVersionUID = -1505295774419336423L;
	
	private String accountId;
	private String paperId;
	private String amount;
	private String tradetypeId;
	private String noOfPapers;
	private String ordreRate;
	private String ordreDate;
	/**
	 * The getter is isBoersOrdre and the setter is setBoersOrdre, which follows the JavaBeans
	 * naming for a boolean property even though the field itself keeps the is prefix.
	 */
	private boolean isBoersOrdre;
	
	
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getPaperId() {
		return paperId;
	}
	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getTradetypeId() {
		return tradetypeId;
	}
	public void setTradetypeId(String tradetypeId) {
		this.tradetypeId = tradetypeId;
	}
	public String getNoOfPapers() {
		return noOfPapers;
	}
	public void setNoOfPapers(String noOfPapers) {
		this.noOfPapers = noOfPapers;
	}
	public String getOrdreRate() {
		return ordreRate;
	}
	public void setOrdreRate(String ordreRate) {
		this.ordreRate = ordreRate;
	}
	public String getOrdreDate() {
		return ordreDate;
	}
	public void setOrdreDate(String ordreDate) {
		this.ordreDate = ordreDate;
	}
	public boolean isBoersOrdre() {
		return isBoersOrdre;
	}
	public void setBoersOrdre(boolean isBoersOrdre) {
		this.isBoersOrdre = isBoersOrdre;
	}
	
	

}
