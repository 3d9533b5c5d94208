/*
 * Callback pair for the receive-time fee lookup. Exactly one of the two methods is called with the
 * original request, carrying either the fee list or the error.
 */
package dk.weldabex.android.mb1.dao.transfer;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface TransferReceiveTimeFeeTypesDelegate {
	void onReceiveTimeFeeTypesResponse (TransferReceiveTimeFeeTypesRequest aRequest
			, TransferReceiveTimeFeeTypesResponse aResponse);

	void onReceiveTimeFeeTypesError (TransferReceiveTimeFeeTypesRequest aRequest
			, MobileBankServiceException anError);
}
