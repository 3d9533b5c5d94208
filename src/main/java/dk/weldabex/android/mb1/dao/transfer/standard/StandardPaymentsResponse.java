/*
 * Result of the standard payment list lookup: one page of entries plus paging information. Each
 * entry is a StandardPaymentDetailsRequest, the type the details lookup takes, so entries can be
 * passed on to fetch full details.
 */
package dk.weldabex.android.mb1.dao.transfer.standard;

import java.util.List;

public class StandardPaymentsResponse {

	/**
	 * Boxed, so it reads as null when never set.
	 */
	private Boolean browsePossible;
	private String nextPageId;
	private List<StandardPaymentDetailsRequest> stdPayments;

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

	/**
	 * Returns a list of standard payments.
	 */
	public List<StandardPaymentDetailsRequest> getStdPayments() {
		return stdPayments;
	}

	public void setStdPayments(List<StandardPaymentDetailsRequest> stdPayments) {
		this.stdPayments = stdPayments;
	}
}
