/*
 * Callback pair for an account-details call: one receives the response and the other the failure,
 * each together with the original request.
 */
package dk.weldabex.android.mb1.dao.account;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface AccountDetailsDelegate {

	void onAccountDetailsResponse(AccountDetailsRequest request, AccountDetailsResponse response);
	
	void onAccountDetailsError(AccountDetailsRequest request, MobileBankServiceException ex);
	
}
