/*
 * Callbacks for the asynchronous delete. On success they return the same details object that was
 * sent.
 */
package dk.weldabex.android.mb1.dao.transfer.standard;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface DeleteStandardPaymentDelegate {
	void onDeleteStandardPaymentResponse(StandardPaymentDetails response);
	void onDeleteStandardPaymentError(StandardPaymentDetails request, MobileBankServiceException e);
}
