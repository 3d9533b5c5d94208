/*
 * Request naming one proxy id for the enrollment SMS resend call; its service URL is a fixed path
 * that does not contain the id.
 */
package dk.weldabex.android.mb1.dao.swipp;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

public class SwippEnrollSMSResendRequest implements BECServiceRequest {

	@Override
	public String getServiceUrl() {
		return "/mobilbank/betaling/p2poverfoersel/swippinfo/enrollsms/resend";
	}

	private String proxyId;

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

	
}
