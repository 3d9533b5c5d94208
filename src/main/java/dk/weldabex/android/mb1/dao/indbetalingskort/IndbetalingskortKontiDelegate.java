/*
 * Callbacks for two asynchronous lookups, the account list and the account-holder details. The
 * stub routes both operations to one implementer, and each callback gets its own request back with
 * a response or an exception.
 */
package dk.weldabex.android.mb1.dao.indbetalingskort;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface IndbetalingskortKontiDelegate {
	void onKontiResponse(IndbetalingskortKontiRequest request, IndbetalingskortKontiResponse response);
	void onKontiError(IndbetalingskortKontiRequest request, MobileBankServiceException ex);
	
	void onKontohaverError(IndbetalingskortKontohaverRequest request, MobileBankServiceException ex);
	void onKontohaverResponse(IndbetalingskortKontohaverRequest request, IndbetalingskortKontohaverResponse response);
}
