/*
 * Callbacks for a standard-account fetch: one receives the response, the other the failure, each
 * paired with the request that was sent.
 */
package dk.weldabex.android.mb1.dao.standardaccount;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface StandardAccountDelegate {
	public void onStandardAccountResponse(StandardAccountRequest request, StandardAccountResponse response);
	
	public void onStandardAccountError(StandardAccountRequest request, MobileBankServiceException failure);
}
