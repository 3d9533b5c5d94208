/*
 * Contract for the payment backend. Each of the seven operations has a blocking form that returns
 * its result or throws MobileBankServiceException, and an overload that instead reports through a
 * matching delegate and returns a CancelableTask. Operations cover listing accounts, searching
 * posted and future payments, fetching details of either, matching a payment and deleting a future
 * payment. Delete URLs and parameters come from FuturePaymentDetailsResponse; match parameters
 * come from MatchPaymentRequest.
 */
package dk.weldabex.android.mb1.dao.payment;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;

import java.util.List;

public interface MobileBankPaymentService extends MobileBankService {

   List<MobileBankAccount> getAccounts() throws MobileBankServiceException;

   PaymentsSearchResponse searchPayments(PaymentsSearchRequest request) throws MobileBankServiceException;

   FuturePaymentsSearchResponse searchFuturePayments(FuturePaymentsSearchRequest request) throws MobileBankServiceException;

   /**
    * Returns a bare list of rows, whereas getFuturePaymentDetails returns a response object that
    * also carries delete fields and an error text.
    */
   List<PaymentDetailsLabelValue> getPaymentDetails(PaymentDetailsRequest request) throws MobileBankServiceException;

   /**
    * Returns nothing on success; failure is signalled only by the exception.
    */
   void matchPayment(MatchPaymentRequest request) throws MobileBankServiceException;

   FuturePaymentDetailsResponse getFuturePaymentDetails(FuturePaymentDetailsRequest request) throws MobileBankServiceException;

   /**
    * Returns a NemidChallengeResponse rather than a plain acknowledgement, and the async delegate
    * receives that same type.
    */
   NemidChallengeResponse deleteFuturePayment(DeleteFuturePaymentRequest request) throws MobileBankServiceException;

   /**
    * Async overloads return a CancelableTask handle; results arrive through the delegate's
    * response or error method.
    */
   CancelableTask getAccounts(MobileBankAccountsDelegate delegate);

   CancelableTask searchPayments(PaymentsSearchRequest request, PaymentsSearchDelegate delegate);

   CancelableTask searchFuturePayments(FuturePaymentsSearchRequest request, FuturePaymentsSearchDelegate delegate);

   CancelableTask getPaymentDetails(PaymentDetailsRequest request, PaymentDetailsDelegate delegate);

   CancelableTask getFuturePaymentDetails(FuturePaymentDetailsRequest request, FuturePaymentDetailsDelegate delegate);

   CancelableTask matchPayment(MatchPaymentRequest request, MatchPaymentDelegate delegate);

   CancelableTask deleteFuturePayment(DeleteFuturePaymentRequest request, DeleteFuturePaymentDelegate delegate);
}
