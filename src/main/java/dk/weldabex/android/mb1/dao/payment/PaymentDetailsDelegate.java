/*
 * Callbacks for the asynchronous posted-payment details lookup; success delivers the rows as a
 * bare list together with the request.
 */
package dk.weldabex.android.mb1.dao.payment;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

import java.util.List;

public interface PaymentDetailsDelegate {
  void onPaymentDetailsError(PaymentDetailsRequest request, MobileBankServiceException exn);
  void onPaymentDetailsResponse(PaymentDetailsRequest request, List<PaymentDetailsLabelValue> details);
}
