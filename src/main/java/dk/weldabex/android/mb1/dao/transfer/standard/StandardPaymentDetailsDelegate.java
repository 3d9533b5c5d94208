/*
 * Callbacks for the asynchronous details lookup. Both pass back the original request, so the
 * caller can tell which lookup finished.
 */
package dk.weldabex.android.mb1.dao.transfer.standard;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface StandardPaymentDetailsDelegate {
	void onStandardPaymentDetailsResponse(StandardPaymentDetailsRequest request, StandardPaymentDetails response);
	void onStandardPaymentDetailsError(StandardPaymentDetailsRequest request, MobileBankServiceException e);
}
