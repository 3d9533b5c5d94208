package dk.weldabex.android.mb1.dao.fondshandel;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

import java.util.List;

/**
 * Service response delegate for fondshandel deposit request
 */
public interface FondshandelDepotDelegate {

	/**
	 * Depot request response object callback
	 *
	 * @param response
	 */
	void onAccountsResponse(List<DMFondshandelDepot> response);
	
	/**
	 * Called instead of onAccountsResponse when the depot request fails.
	 */
	void onAccountsError(MobileBankServiceException ex);
	
}
