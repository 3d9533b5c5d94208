package dk.weldabex.android.mb1.dao.fondshandel;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

/**
 * Service response delegate for overslag on selling on fondshandel
 * 
 *
 */
public interface FondshandelOverslagSalgDelegate {

	/**
	 * A overslag (no transaction) for selling is being executed
	 * @param response
	 */
	void onOverslagSalgResponse(DMFondshandelOverslag response);
	/**
	 * Called instead of onOverslagSalgResponse when the sell estimate request fails.
	 */
	void onOverslagSalgError(MobileBankServiceException ex);

}
