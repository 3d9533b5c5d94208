/*
 * Handle for a running request, with AsyncTask's cancel, isCancelled and getStatus signatures.
 */
package dk.weldabex.android.mb1.dao;

import android.os.AsyncTask;

public interface CancelableTask {

    public boolean cancel(boolean b);

    public boolean isCancelled();

    public AsyncTask.Status getStatus();
}
