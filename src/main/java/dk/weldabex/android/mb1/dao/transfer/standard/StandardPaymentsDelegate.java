/*
 * Callbacks for the asynchronous list lookup, each handed the original request together with the
 * list or the failure.
 */
package dk.weldabex.android.mb1.dao.transfer.standard;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface StandardPaymentsDelegate {
	void onStandardPaymentsResponse(StandardPaymentsRequest request, StandardPaymentsResponse response);
	void onStandardPaymentsError(StandardPaymentsRequest request, MobileBankServiceException e);
}
