/*
 * Callbacks for fetching one standard payment's details: the request, as listed in an overview
 * response, comes back paired with the details or the error.
 */
package dk.weldabex.android.mb1.dao.indbetalingskort.standard;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetailsRequest;

public interface StandardPaymentSlipDetailsDelegate
{
    void onStandardPaymentDetailsError(StandardPaymentDetailsRequest request, MobileBankServiceException ex);

    void onStandardPaymentDetailsResponse(StandardPaymentDetailsRequest request, StandardPaymentSlipDetails result);

}
