/*
 * Callback pair for a nota request: one method receives the nota, the other receives the failure.
 */
package dk.weldabex.android.mb1.dao.fondshandel;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

/**
 * Fondshandel nota delegate
 */
public interface FondshandelNotaDelegate {
	
	void onGetNotaResponse(DMFondshandelNota response);
	
	void onGetNotaError(MobileBankServiceException ex);

}
