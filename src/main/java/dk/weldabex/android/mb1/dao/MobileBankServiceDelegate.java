/*
 * Lifecycle callbacks for a request task: start, finish, cancellation, or failure with its cause.
 */
package dk.weldabex.android.mb1.dao;

public interface MobileBankServiceDelegate {

    public void onPreExecute(CancelableTask task);

    public void onPostExecute(CancelableTask task);

    public void onCancelled(CancelableTask task);

    public void onFailure(CancelableTask task, Throwable t);

}
