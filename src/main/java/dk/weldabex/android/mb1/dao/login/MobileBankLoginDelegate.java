/*
 * Callbacks for the asynchronous login; each gets the original MobileBankLoginRequest with either
 * the login response or the failure.
 */
package dk.weldabex.android.mb1.dao.login;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface MobileBankLoginDelegate {
	
	public void onLoginResponse(MobileBankLoginRequest req, MobileBankLoginResponse resp);
	public void onLoginFailure(MobileBankLoginRequest req, MobileBankServiceException ex);

}
