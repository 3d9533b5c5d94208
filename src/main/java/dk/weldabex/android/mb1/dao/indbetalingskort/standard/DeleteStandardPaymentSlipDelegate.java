/*
 * Callbacks for deleting a standard payment slip; both receive the details object that was
 * submitted for deletion.
 */
package dk.weldabex.android.mb1.dao.indbetalingskort.standard;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface DeleteStandardPaymentSlipDelegate
{
    void onDeleteStandardPaymentError(StandardPaymentSlipDetails request, MobileBankServiceException ex );

    void onDeleteStandardPaymentResponse( StandardPaymentSlipDetails request );

}
