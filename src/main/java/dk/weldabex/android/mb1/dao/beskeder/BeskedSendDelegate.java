/*
 * Callbacks for sending a message: BeskedSendOp routes the POST result or failure here.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface BeskedSendDelegate {

    void onBeskedSendError(BeskedSendRequest request, MobileBankServiceException x);

    void onBeskedSendResponse(BeskedSendRequest request, BeskedSendResponse response);
}
