/*
 * Carries the terms text for the peer-to-peer payment service.
 */
package dk.weldabex.android.mb1.dao.swipp;

/**
 * The Swipp terms text.
 */
public class SwippTermsResponse {

	private String terms;

	public String getTerms() {
		return terms;
	}
}
