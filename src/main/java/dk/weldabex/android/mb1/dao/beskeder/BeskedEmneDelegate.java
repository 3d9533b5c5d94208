/*
 * Callbacks for the message-subject listing: BeskedEmneOp routes success and failure here.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface BeskedEmneDelegate {

    /**
     * The method name is onBeksedEmneError, exactly as declared; implementers must match it.
     */
    void onBeksedEmneError(BeskedEmneRequest request, MobileBankServiceException x);

    void onBeskedEmneResponse(BeskedEmneRequest request, BeskedEmneResponse response);
}
