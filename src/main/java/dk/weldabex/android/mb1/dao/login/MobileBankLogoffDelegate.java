/*
 * Callbacks for asynchronous logoff: a success signal with no arguments, or the failure.
 */
package dk.weldabex.android.mb1.dao.login;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface MobileBankLogoffDelegate {
	
	public void onLogoffResponse();
	public void onLogoffFailure(MobileBankServiceException ex);

}
