package dk.weldabex.android.mb1.dao.fondshandel;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;

/**
 * Service response delegate for buy (koeb) on fondshandel
 */
public interface FondshandelKoebGodkendDelegate {

    /**
     * Buy on fondshandel has been approved on the server,
     * now it's up to the user to validate the orderlist. 
     * @param request
     * @param challengeResponse
     */
    void onCreateFondsordreResponse(DMFondshandelBuyRequest request, 
            NemidChallengeResponse challengeResponse);

    /**
     * Error with transaction
     * @param ex
     */
    void onCreateFondsordreError(MobileBankServiceException ex);

}
