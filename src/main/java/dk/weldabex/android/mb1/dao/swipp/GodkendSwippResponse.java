/*
 * Carries the text the bank returns once a peer-to-peer payment is approved.
 */
package dk.weldabex.android.mb1.dao.swipp;

/**
 * Reply to an approved Swipp payment.
 */
public class GodkendSwippResponse {

	private String message;

	public String getMessage() {
		return message;
	}
}
