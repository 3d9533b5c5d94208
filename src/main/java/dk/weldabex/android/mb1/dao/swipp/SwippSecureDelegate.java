/*
 * Callbacks for an enrollment-SMS request: success delivers a NemidChallengeResponse, failure a
 * MobileBankServiceException, each together with the original request.
 */
package dk.weldabex.android.mb1.dao.swipp;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;

public interface SwippSecureDelegate {
	public void onSecureResponse(SwippEnrollSMSRequest request, NemidChallengeResponse resp);
	public void onSecureError(SwippEnrollSMSRequest request, MobileBankServiceException exception);
}
