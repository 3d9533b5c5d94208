/*
 * Callbacks for a delete order request: success gets the request plus a NemidChallengeResponse,
 * and failure gets the service exception.
 */
package dk.weldabex.android.mb1.dao.fondshandel;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;

public interface FondshandelSletDelegate
{

    void onFondshandelSletResponse(DMFondshandelSletRequest dmSletRequest, NemidChallengeResponse nemidChallengeResponse);

    void onFondshandelSletError(MobileBankServiceException ex);
}
