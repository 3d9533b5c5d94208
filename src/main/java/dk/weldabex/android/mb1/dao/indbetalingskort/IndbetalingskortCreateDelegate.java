/*
 * Callback pair for an asynchronous card-creation call: the stub's create operation passes back
 * the original request with either the challenge response or the failure exception.
 */
package dk.weldabex.android.mb1.dao.indbetalingskort;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;

public interface IndbetalingskortCreateDelegate {
	void onCreateIndbetalingskortResponse(IndbetalingskortCreateRequest request, NemidChallengeResponse response);
	void onCreateIndbetalingskortError(IndbetalingskortCreateRequest request, MobileBankServiceException ex);
}
