/*
 * Callbacks for updating a standard payment slip; success carries no payload, only the request
 * that was sent.
 */
package dk.weldabex.android.mb1.dao.indbetalingskort.standard;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface UpdateStandardPaymentSlipDelegate
{
    void onUpdateStandardPaymentError(UpdateStandardPaymentSlipRequest request, MobileBankServiceException ex);

    void onUpdateStandardPaymentResponse(UpdateStandardPaymentSlipRequest request);

}
