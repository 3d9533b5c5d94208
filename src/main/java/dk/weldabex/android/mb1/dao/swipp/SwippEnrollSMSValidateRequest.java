package dk.weldabex.android.mb1.dao.swipp;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

/**
 * Pairs a proxy id with an SMS code. Neither setter checks its value, and both stay null until
 * set.
 */
public class SwippEnrollSMSValidateRequest implements BECServiceRequest {

	
	@Override
	public String getServiceUrl() {
		return "/mobilbank/betaling/p2poverfoersel/swippinfo/enrollsms/enroll";
	}
	
	private String proxyId;
	private String smsCode;
	
	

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


	
}
