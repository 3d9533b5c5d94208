/*
 * Callbacks for an asynchronous transaction confirmation; each method gets the original request
 * together with either the response or the failure, so results can be matched to requests.
 */
package dk.weldabex.android.mb1.dao.login;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface ConfirmTransactionDelegate {
	
	public void onConfirmTransactionResponse(ConfirmTransactionRequest req, ConfirmTransactionResponse resp);
	public void onConfirmTransactionError(ConfirmTransactionRequest req, MobileBankServiceException ex);

}
