/*
 * Callbacks for the asynchronous future-payment search: an error path with the exception and a
 * success path with the result page, each given the request.
 */
package dk.weldabex.android.mb1.dao.payment;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface FuturePaymentsSearchDelegate {
  void onFuturePaymentsSearchError(FuturePaymentsSearchRequest request, MobileBankServiceException exn);
  void onFuturePaymentsSearchResponse(FuturePaymentsSearchRequest request, FuturePaymentsSearchResponse response);
}
