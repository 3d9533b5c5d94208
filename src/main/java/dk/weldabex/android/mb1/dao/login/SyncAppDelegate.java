/*
 * Callbacks for asynchronous app sync; unlike the other delegates, the error callback also gets a
 * SyncAppResponse alongside the exception.
 */
package dk.weldabex.android.mb1.dao.login;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface SyncAppDelegate {

	public void onSyncAppResponse(SyncAppRequest req, SyncAppResponse resp);

	public void onSyncAppError(SyncAppRequest req,
			MobileBankServiceException ex, SyncAppResponse resp);
}
