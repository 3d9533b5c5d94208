/*
 * Serializable holder for a NemID challenge step: a transaction id, an HTML document, the
 * challenge, the URL to send the response to, and a keycard number. It shares transactionId,
 * htmlDocument and nemidChallenge with ConfirmTransactionRequest, but nothing in this code copies
 * between them. Because it is Serializable, it can be put in an Android Bundle or Intent.
 */
package dk.weldabex.android.mb1.dao.login;

import java.io.Serializable;

public class NemidChallengeResponse implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable as long as the set of fields does not change.
	 */
	private static final long serialVersionUID = -5138158101791068279L;
	private String transactionId;
	private String htmlDocument;
	private String nemidChallenge;
	private String responseUrl;
	private String keycardNo;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getHtmlDocument() {
		return htmlDocument;
	}

	public void setHtmlDocument(String htmlDocument) {
		this.htmlDocument = htmlDocument;
	}

	public String getNemidChallenge() {
		return nemidChallenge;
	}

	public void setNemidChallenge(String nemidChallenge) {
		this.nemidChallenge = nemidChallenge;
	}

	public String getResponseUrl() {
		return responseUrl;
	}

	public void setResponseUrl(String responseUrl) {
		this.responseUrl = responseUrl;
	}

	public String getKeycardNo() {
		return keycardNo;
	}

	public void setKeycardNo(String keycardNo) {
		this.keycardNo = keycardNo;
	}

	@Override
	public String toString() {
		return "NemidChallengeResponse [transactionId=" + transactionId
				+ ", htmlDocument=" + htmlDocument + ", nemidChallenge="
				+ nemidChallenge + ", responseUrl=" + responseUrl
				+ ", keycardNo=" + keycardNo + "]";
	}

	
}
