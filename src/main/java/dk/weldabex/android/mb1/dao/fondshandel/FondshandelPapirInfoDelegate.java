package dk.weldabex.android.mb1.dao.fondshandel;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

/**
 * Service response callback interface for paper info (marketdepth info) on fondshandel
 * 
 */
public interface FondshandelPapirInfoDelegate {
	
	/**
	 * Callback for paper info (marketdepth info)
	 * @param response
	 */
	void onPaperInfoResponse(DMFondshandelPaperInfo response);
	
	/**
	 * Called instead of onPaperInfoResponse when the paper info request fails.
	 */
	void onPaperInfoError(MobileBankServiceException ex);
	
}
