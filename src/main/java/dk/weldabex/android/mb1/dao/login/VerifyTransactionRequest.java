/*
 * Wraps a URL given by the server so it can be called like any BECServiceRequest. setServiceUrl
 * must run before getServiceUrl, which otherwise returns null.
 */
package dk.weldabex.android.mb1.dao.login;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

/**
 * Polls the confirm URL the server gave. The URL is the path, not a parameter.
 */
public class VerifyTransactionRequest implements BECServiceRequest {

	private transient String serviceUrl;

	@Override
	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}
}
