/*
 * Request carrying a single proxy id, with a fixed service URL for the godkend Swipp call that
 * does not embed the id.
 */
package dk.weldabex.android.mb1.dao.swipp;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

public class GodkendSwippRequest implements BECServiceRequest {

	@Override
	public String getServiceUrl() {
		return "/mobilbank/betaling/p2poverfoersel/swipp/godkend";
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
