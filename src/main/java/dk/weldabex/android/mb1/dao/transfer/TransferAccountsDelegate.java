/*
 * Callback pair for the transfer-account lookup. It passes the delegate either the parsed
 * TransferAccountsResponse or the error, together with the original request.
 */
package dk.weldabex.android.mb1.dao.transfer;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface TransferAccountsDelegate {
	void onAccountsError (TransferAccountsRequest aRequest, MobileBankServiceException anError);

	void onAccountsResponse(TransferAccountsRequest aRequest, TransferAccountsResponse aResponse);

}
