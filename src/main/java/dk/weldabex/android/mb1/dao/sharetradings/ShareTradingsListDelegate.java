package dk.weldabex.android.mb1.dao.sharetradings;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

/**
 * Callback for the overview call. As with ShareTradingsDelegate, the request is not passed back.
 */
public interface ShareTradingsListDelegate {

    /**
     * Called when a response has been received from the backend
     *
     * @param response the response entity
     */
    void onResponse(DMSharetradingAndStockorders response);

    /**
     * Called when an error has happened when talking to the backend
     *
     * @param exception the error detail
     */
    void onError(MobileBankServiceException exception);
}
