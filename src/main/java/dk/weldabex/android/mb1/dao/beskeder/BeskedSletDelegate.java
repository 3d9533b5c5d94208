/*
 * Delete callbacks take BeskedEmneSletRequest; BeskedSletOp logs a failure before calling
 * onBeskedSletError.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface BeskedSletDelegate {

    void onBeskedSletError(BeskedEmneSletRequest request, MobileBankServiceException x);

    void onBeskedSletResponse(BeskedEmneSletRequest request, BeskedSletResponse response);
}
