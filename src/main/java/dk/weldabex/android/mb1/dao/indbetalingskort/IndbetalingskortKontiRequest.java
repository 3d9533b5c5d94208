package dk.weldabex.android.mb1.dao.indbetalingskort;

import java.io.Serializable;

/**
 * Query for the accounts to pay from. serialVersionUID must stay fixed for stored instances to
 * deserialize.
 */
public class IndbetalingskortKontiRequest implements Serializable {
	private static final long serialVersionUID = -9092534580774049088L;
	private String paymentType;//Betaling : "CARD"
	/**
	 * Boxed, so it may be null; unboxing a null value throws NullPointerException.
	 */
	private Integer noOfRecords;//Antal poster der skal vises
	private String browseId;// Angiver at det er efterfølgende blok af poster der er ønsket.

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public Integer getNoOfRecords() {
		return noOfRecords;
	}

	public void setNoOfRecords(Integer noOfRecords) {
		this.noOfRecords = noOfRecords;
	}

	public String getBrowseId() {
		return browseId;
	}

	public void setBrowseId(String browseId) {
		this.browseId = browseId;
	}
}
