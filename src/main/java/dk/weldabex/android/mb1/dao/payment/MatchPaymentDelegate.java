/*
 * Callbacks for the asynchronous match call; success carries no payload, only the request that was
 * sent.
 */
package dk.weldabex.android.mb1.dao.payment;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface MatchPaymentDelegate {
  void onMatchPaymentError(MatchPaymentRequest request, MobileBankServiceException exn);
  void onMatchPaymentResponse(MatchPaymentRequest request);
}
