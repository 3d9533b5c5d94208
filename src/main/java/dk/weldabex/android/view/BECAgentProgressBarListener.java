/*
 * Receives the new warning threshold when BECAgentProgressBar reports it, not silently.
 */
package dk.weldabex.android.view;

public interface BECAgentProgressBarListener {
	public void onAgentChanged(float newValue);
}
