/*
 * Callbacks for the asynchronous posted-payment search: an error path with the exception and a
 * success path with the result page, each given the request.
 */
package dk.weldabex.android.mb1.dao.payment;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface PaymentsSearchDelegate {
  void onPaymentsSearchError(PaymentsSearchRequest request, MobileBankServiceException exn);
  void onPaymentsSearchResponse(PaymentsSearchRequest request, PaymentsSearchResponse response);
}
