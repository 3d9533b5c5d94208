/*
 * Callback interface with a single no-argument method, onLogout.
 */
package dk.weldabex.android.mb1;

public interface OnLogoutDelegate {
	void onLogout();
}
