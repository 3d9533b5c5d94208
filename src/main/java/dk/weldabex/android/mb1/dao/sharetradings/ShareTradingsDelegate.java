package dk.weldabex.android.mb1.dao.sharetradings;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

import java.util.List;

/**
 * ShareTradingsOp sends success to onResponse and failure to onError. The request is not passed
 * back to either.
 */
public interface ShareTradingsDelegate {

    /**
     * Called when a response has been received from the backend
     *
     * @param response the response entity
     */
    void onResponse(List<ShareTradings> response);

    /**
     * Called when an error has happened when talking to the backend
     *
     * @param exception the error detail
     */
    void onError(MobileBankServiceException exception);

}
