package dk.weldabex.android.mb1.dao.fondshandel;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

/**
 * Service response delegate for overslag koeb (buy) on fondshandel
 * 
 */
public interface FondshandelOverslagKoebDelegate {

	/**
	 * Buy overslag (no transaction) response
	 * @param response
	 */
	void onOverslagKoebResponse(DMFondshandelOverslag response);
    /**
     * Buy overslag (no transaction) error
     * @param ex
     */
	void onOverslagKoebError(MobileBankServiceException ex);

}
