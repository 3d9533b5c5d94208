/*
 * Callbacks for a standard-account update: one receives the response, the other the failure, each
 * alongside the request that was sent.
 */
package dk.weldabex.android.mb1.dao.standardaccount;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface UpdateStandardAccountDelegate {

	void onUpdateStandardAccountResponse(UpdateStandardAccountRequest request, UpdateStandardAccountResponse response);

	void onUpdateStandardAccountError(UpdateStandardAccountRequest request, MobileBankServiceException failure);

}
