/*
 * Callbacks for the asynchronous update. Success carries no server data, so only the sent request
 * is returned.
 */
package dk.weldabex.android.mb1.dao.transfer.standard;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface UpdateStandardPaymentDelegate {
	void onUpdateStandardPaymentResponse(UpdateStandardPaymentRequest request);
	void onUpdateStandardPaymentError(UpdateStandardPaymentRequest request, MobileBankServiceException e);
}
