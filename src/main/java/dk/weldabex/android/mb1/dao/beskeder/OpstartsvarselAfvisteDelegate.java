/*
 * Callbacks for the OpstartsvarselAfviste lookup: OpstartsvarselAfvisteOp forwards success or
 * failure here, together with the original request.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface OpstartsvarselAfvisteDelegate {

    void onOpstartsvarselAfvisteError(OpstartsvarselAfvisteRequest request, MobileBankServiceException x);

    void onOpstartsvarselAfvisteResponse(OpstartsvarselAfvisteRequest request, OpstartsvarselAfvisteResponse response);

}
