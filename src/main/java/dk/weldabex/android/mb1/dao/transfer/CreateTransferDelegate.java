/*
 * Receives the outcome of creating a transfer: either the exception or the NemidChallengeResponse
 * from the service, each paired with the original request.
 */
package dk.weldabex.android.mb1.dao.transfer;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;

public interface CreateTransferDelegate {
	void onCreateTransferError (CreateTransferRequest aRequest
			, MobileBankServiceException anException);

	void onCreateTransferResponse(CreateTransferRequest aRequest
			, NemidChallengeResponse aResponse);
}
