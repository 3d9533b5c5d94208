/*
 * Callback interface for message-detail and OpstartsvarselNetbankRef lookups. Each lookup has a
 * success method and an error method, and every callback receives the request that was sent.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface BeskedDetaljerDelegate {

    void onBeskedDetaljerError(BeskedDetaljerRequest request, MobileBankServiceException x);

    void onBeskedDetaljerResponse(BeskedDetaljerRequest request, BeskedDetaljerResponse response);

    /**
     * The OpstartsvarselNetbankRef methods share this interface with the detail lookup, so one
     * implementation answers both kinds of call.
     */
    void onOpstartsvarselNetbankRefError(BeskedDetaljerRequest request, MobileBankServiceException x);

    void onOpstartsvarselNetbankRefResponse(BeskedDetaljerRequest request, OpstartsvarselNetbankRefResponse response);
}
