/*
 * Declares each standard payment slip operation (overview, details, update, delete) twice: a
 * blocking form that returns the result or throws MobileBankServiceException, and a form taking a
 * delegate that returns a CancelableTask and reports through that delegate's response or error
 * callback.
 */
package dk.weldabex.android.mb1.dao.indbetalingskort.standard;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetailsRequest;

public interface StandardPaymentSlipService extends MobileBankService
{
    StandardPaymentSlipResponse getStandardPayments(StandardPaymentSlipRequest request) throws MobileBankServiceException;

    CancelableTask getStandardPayments(StandardPaymentSlipRequest request, StandardPaymentSlipDelegate delegate);

    /**
     * Takes the StandardPaymentDetailsRequest entries found in an overview response's stdPayments
     * list.
     */
    StandardPaymentSlipDetails getStandardPaymentDetails(StandardPaymentDetailsRequest request) throws MobileBankServiceException;

    CancelableTask getStandardPaymentDetails(StandardPaymentDetailsRequest request, StandardPaymentSlipDetailsDelegate delegate);

    void updateStandardPayment(UpdateStandardPaymentSlipRequest request) throws MobileBankServiceException;

    CancelableTask updateStandardPayment(UpdateStandardPaymentSlipRequest request, UpdateStandardPaymentSlipDelegate delegate);

    /**
     * Delete reuses the details type as its request.
     */
    void deleteStandardPayment(StandardPaymentSlipDetails request) throws MobileBankServiceException;

    CancelableTask deleteStandardPayment(StandardPaymentSlipDetails request, DeleteStandardPaymentSlipDelegate delegate);

}
