/*
 * Declares the account-details lookup in two forms. One takes a delegate and returns a
 * CancelableTask; the other returns the response directly. Both may throw
 * MobileBankServiceException.
 */
package dk.weldabex.android.mb1.dao.account;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface AccountDetailsService extends MobileBankService {

	public abstract CancelableTask getAccountDetails(AccountDetailsRequest request,
			AccountDetailsDelegate delegate) 
            throws MobileBankServiceException;

	public abstract AccountDetailsResponse getAccountDetails(AccountDetailsRequest request) 
			throws MobileBankServiceException;
}
