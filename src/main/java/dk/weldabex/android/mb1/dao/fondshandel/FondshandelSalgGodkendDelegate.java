package dk.weldabex.android.mb1.dao.fondshandel;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;

/**
 * Service response delegate for sell (salg) on fondshandel
 *
 */
public interface FondshandelSalgGodkendDelegate {

	/**
	 * Sale on fondshandel has been approved on the server,
	 * now it's up to the user to complete the orderlist. 
	 * @param request
	 * @param challengeResponse
	 */
	void onCreateFondsordreResponse(DMFondshandelSellRequest request, 
			NemidChallengeResponse challengeResponse);

	/**
	 * Called instead of onCreateFondsordreResponse when creating the sell order fails, so no NemID
	 * challenge is delivered.
	 */
	void onCreateFondsordreError(MobileBankServiceException ex);

}
