/*
 * Serializable request that carries the amount, phone number, text statement, recipient-advice
 * flag and proxy id for the Swipp validation endpoint. getServiceUrl returns that endpoint's fixed
 * path.
 */
package dk.weldabex.android.mb1.dao.swipp;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

import java.io.Serializable;

public class ValiderSwippRequest implements BECServiceRequest, Serializable{

	/**
	 * A fixed serial version lets earlier serialized instances still be read after compatible
	 * field changes.
	 */
	private static final long serialVersionUID = -8074673539302347386L;
	/**
	 * The amount is kept as a String and nothing here parses or checks it, so its format is
	 * whatever the caller sets.
	 */
	private String amount;
	private String phoneNumber;
	private String textStatement;
	/**
	 * This is a boxed Boolean, so it stays null when never set, which is not the same as false.
	 */
	private Boolean adviceRecipient;
	private String proxyId;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getTextStatement() {
		return textStatement;
	}

	public void setTextStatement(String textStatement) {
		this.textStatement = textStatement;
	}

	public Boolean getAdviceRecipient() {
		return adviceRecipient;
	}

	public void setAdviceRecipient(Boolean adviceRecipient) {
		this.adviceRecipient = adviceRecipient;
	}

	@Override
	public String getServiceUrl() {
		return "/mobilbank/betaling/p2poverfoersel/swipp/valider";
	}

	public String getProxyId() {
		return proxyId;
	}

	public void setProxyId(String proxyId) {
		this.proxyId = proxyId;
	}

}
