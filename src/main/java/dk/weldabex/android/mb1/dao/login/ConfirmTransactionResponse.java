/*
 * Read-only reply holding a confirm URL and a message; VerifyTransactionResponse reuses both
 * fields.
 */
package dk.weldabex.android.mb1.dao.login;

import java.io.Serializable;

/**
 * Reply to a confirmed transaction: a URL to poll, or a message when it is done.
 */
public class ConfirmTransactionResponse implements Serializable {

	/**
	 * Can be passed to VerifyTransactionRequest.setServiceUrl for polling.
	 */
	private String confirmUrl;
	private String message;

	public String getConfirmUrl() {
		return confirmUrl;
	}

	public String getMessage() {
		return message;
	}
}
