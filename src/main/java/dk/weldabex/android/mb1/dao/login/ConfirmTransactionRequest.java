/*
 * Mutable holder for the inputs of a transaction confirmation. It is passed to
 * MobileBankLoginService.confirmTransaction and handed back to both ConfirmTransactionDelegate
 * callbacks. It carries a transaction id, a pincode, a target URL, an HTML document and a NemID
 * challenge and response pair. No field is defaulted or validated, so any field never set stays
 * null.
 */
package dk.weldabex.android.mb1.dao.login;

public class ConfirmTransactionRequest {
	
	private String transactionId;
	private String pincode;
	/**
	 * The getter and setter use the same spelling, confimrUrl, so a rename has to touch all three.
	 */
	private String confimrUrl;
	private String htmlDocument;
	private String nemidChallenge;
	private String nemidResponse;
	
	public String getPincode() {
		return pincode;
	}
	public void setPincode(String pincode) {
		this.pincode = pincode;
	}
	public String getConfimrUrl() {
		return confimrUrl;
	}
	public void setConfimrUrl(String confimrUrl) {
		this.confimrUrl = confimrUrl;
	}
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
	public String getNemidResponse() {
		return nemidResponse;
	}
	public void setNemidResponse(String nemidResponse) {
		this.nemidResponse = nemidResponse;
	}
}
