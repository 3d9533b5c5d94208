/*
 * Callbacks for the asynchronous deleteFuturePayment call: one method receives the failure and the
 * other the NemidChallengeResponse, and both are handed the original request.
 */
package dk.weldabex.android.mb1.dao.payment;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;

public interface DeleteFuturePaymentDelegate {
  void onDeleteFuturePaymentError(DeleteFuturePaymentRequest request, MobileBankServiceException exn);
  void onDeleteFuturePaymentResponse(DeleteFuturePaymentRequest request, NemidChallengeResponse response);
}
