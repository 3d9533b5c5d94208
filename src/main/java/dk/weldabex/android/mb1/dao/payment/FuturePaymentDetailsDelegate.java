/*
 * Callbacks for the asynchronous future-payment details lookup: an error path with the exception
 * and a success path with the response, each given the request.
 */
package dk.weldabex.android.mb1.dao.payment;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface FuturePaymentDetailsDelegate {
  void onPaymentDetailsError(FuturePaymentDetailsRequest request, MobileBankServiceException exn);
  void onPaymentDetailsResponse(FuturePaymentDetailsRequest request, FuturePaymentDetailsResponse response);
}
