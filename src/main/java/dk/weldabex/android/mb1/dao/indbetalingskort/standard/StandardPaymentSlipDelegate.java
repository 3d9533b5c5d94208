/*
 * Callbacks for the standard payment overview fetch: one gets the failure, the other the response,
 * each with the request.
 */
package dk.weldabex.android.mb1.dao.indbetalingskort.standard;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface StandardPaymentSlipDelegate
{
    void onStandardPaymentsError(StandardPaymentSlipRequest request, MobileBankServiceException ex);

    void onStandardPaymentsResponse(StandardPaymentSlipRequest request, StandardPaymentSlipResponse result);

}
