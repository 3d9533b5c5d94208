/*
 * Serializable parameter holder for a reservations request: browse id and pan, account id, record
 * count and two flags selecting card data and reservations data. Fields default to null, 0 and
 * false until set.
 */
package dk.weldabex.android.mb1.dao.reserveret;

import java.io.Serializable;

/**
 * Class holding the parameters for a reservations request.
 * 
 */
public class ReservationsRequest implements Serializable {

	private static final long	serialVersionUID	= 4796670705738385299L;
	private String 				browseId;
	private String 				accountId;
	private int 				noOfRecords;
	private boolean 			getCardData;
	private boolean 			getReservationsData;
	private String 				browsePan;

	public String getAccountId() {
	
		return accountId;
	}
	
	public void setAccountId(String accountId) {
	
		this.accountId = accountId;
	}
	
	public int getNoOfRecords() {
	
		return noOfRecords;
	}
	
	public void setNoOfRecords(int noOfRecords) {
	
		this.noOfRecords = noOfRecords;
	}
	
	public String getBrowseId() {
	
		return browseId;
	}
	
	public void setBrowseId(String browseId) {
	
		this.browseId = browseId;
	}
	
	public boolean isGetCardData() {
	
		return getCardData;
	}
	
	public void setGetCardData(boolean getCardData) {
	
		this.getCardData = getCardData;
	}
	
	public boolean isGetReservervationsData() {
	
		return getReservationsData;
	}
	
	/**
	 * The parameter getMoreReservations is stored in getReservationsData and read back through
	 * isGetReservervationsData.
	 */
	public void setGetReservervationsData(boolean getMoreReservations) {
	
		this.getReservationsData = getMoreReservations;
	}

	public void setBrowsePan(String browsePan) {
	
		this.browsePan = browsePan;
		
	}
	
	public String getBrowsePan() {

		return browsePan;
	}
}
