/*
 * Receives the account number of an account being removed through onRemove.
 */
package dk.weldabex.android.mb1;

public interface RemoveListener {
	void onRemove(int accountNo);
}
