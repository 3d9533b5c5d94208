package dk.weldabex.android.mb1.dao.swipp;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

import java.io.Serializable;

/**
 * Carries the SMS code to the validation path. It is Serializable so it can be handed between
 * components that require that.
 */
public class SwippEnrollSMSRequest implements BECServiceRequest, Serializable {
	/**
	 * Changing this value breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = 7834344826622583591L;
	
	private String proxyId;
	private String smsCode;
	/**
	 * This is false unless set.
	 */
	private boolean respondSeperateObject;

	@Override
	public String getServiceUrl() {
		return "/mobilbank/betaling/p2poverfoersel/swippinfo/enrollsms/valider";
	}

	/**
	 * @return the proxyId
	 */
	public String getProxyId() {
		return proxyId;
	}

	/**
	 * @param proxyId the proxyId to set
	 */
	public void setProxyId(String proxyId) {
		this.proxyId = proxyId;
	}

	/**
	 * @return the smsCode
	 */
	public String getSmsCode() {
		return smsCode;
	}

	/**
	 * @param smsCode the smsCode to set
	 */
	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	/**
	 * @return the respondSeperateObject
	 */
	public boolean isRespondSeperateObject() {
		return respondSeperateObject;
	}

	/**
	 * @param respondSeperateObject the respondSeperateObject to set
	 */
	public void setRespondSeperateObject(boolean respondSeperateObject) {
		this.respondSeperateObject = respondSeperateObject;
	}

}
