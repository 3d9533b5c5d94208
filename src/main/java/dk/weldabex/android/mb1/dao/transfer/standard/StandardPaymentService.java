package dk.weldabex.android.mb1.dao.transfer.standard;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;

/**
 * Each operation comes in two forms. One is a blocking call that returns a result or throws. The
 * other returns a CancelableTask and reports its outcome to the delegate.
 */
public interface StandardPaymentService  extends MobileBankService {

	/**
	 * Retrieves a list of standard payments for the current user.
	 */
	StandardPaymentsResponse getStandardPayments(StandardPaymentsRequest params) throws MobileBankServiceException;

	/**
	 * Retrieves a list of standard payments for the current user.
	 */
	CancelableTask getStandardPayments(StandardPaymentsRequest params, StandardPaymentsDelegate caller);

	/**
	 * Retrieves details for a single standard payment.
	 */
	StandardPaymentDetails getStandardPaymentDetails(StandardPaymentDetailsRequest params) throws MobileBankServiceException;

	/**
	 * Retrieves details for a single standard payment.
	 */
	CancelableTask getStandardPaymentDetails(StandardPaymentDetailsRequest params, StandardPaymentDetailsDelegate caller);
	
	/**
	 * No result is returned; success means only that no exception was thrown.
	 */
	void updateStandardPayment(UpdateStandardPaymentRequest params) throws MobileBankServiceException;
	CancelableTask updateStandardPayment(UpdateStandardPaymentRequest params, UpdateStandardPaymentDelegate caller);
	
	/**
	 * Delete a standard payment.
	 * @param params payment
	 * @throws MobileBankServiceException
	 */
	void deleteStandardPayment(StandardPaymentDetails params) throws MobileBankServiceException;
	/**
	 * Takes the whole details object, but the stub sends only its id.
	 */
	CancelableTask deleteStandardPayment(StandardPaymentDetails params, DeleteStandardPaymentDelegate caller);
	
}
