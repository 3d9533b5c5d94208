/*
 * Declares reading and updating the standard account, each in two forms: a blocking call that
 * returns the response or throws, and a call that reports to a delegate and returns a
 * CancelableTask.
 */
package dk.weldabex.android.mb1.dao.standardaccount;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface StandardAccountService extends MobileBankService {
	
	public abstract StandardAccountResponse getStandardAccount(StandardAccountRequest request) throws MobileBankServiceException;
	
	public abstract CancelableTask getStandardAccount(StandardAccountRequest request, StandardAccountDelegate delegate);
	
	public abstract UpdateStandardAccountResponse updateStandardAccount(UpdateStandardAccountRequest request) throws MobileBankServiceException;
	
	public abstract CancelableTask updateStandardAccount(UpdateStandardAccountRequest request, UpdateStandardAccountDelegate delegate);
	
}
