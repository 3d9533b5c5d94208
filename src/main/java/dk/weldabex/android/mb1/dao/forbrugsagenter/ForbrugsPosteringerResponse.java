/*
 * Holds one page of payment records with a browse flag and a next page id for paging, plus a
 * setForFuture flag.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import dk.weldabex.android.mb1.dao.payment.MobileBankPayment;

import java.util.List;

public class ForbrugsPosteringerResponse {

	private boolean browsePossible;
	private String nextPageId;
	private List<MobileBankPayment> record;
	/**
	 * Explicitly starts false, the same as the boolean default.
	 */
	private boolean setForFuture = false;

	/**
	 * This boolean getter uses a get prefix, unlike isSetForFuture below.
	 */
	public boolean getBrowsePossible() {
		return browsePossible;
	}

	public void setBrowsePossible(boolean browsePossible) {
		this.browsePossible = browsePossible;
	}

	public String getNextPageId() {
		return nextPageId;
	}

	public void setNextPageId(String nextPageId) {
		this.nextPageId = nextPageId;
	}

	public List<MobileBankPayment> getRecord() {
		return record;
	}

	@Override
	public String toString() {
		// setForFuture is not included in the printed text.
		return "ForbrugsPosteringerResponse [browsePossible=" + browsePossible
				+ ", nextPageId=" + nextPageId + ", record=" + record + "]";
	}

	public boolean isSetForFuture() {
		return setForFuture;
	}

	public void setSetForFuture(boolean setForFuture) {
		this.setForFuture = setForFuture;
	}

}
