/*
 * Parameterless request; getServiceUrl always returns the fixed category list path.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

public class ForbrugsCategoriesRequest implements BECServiceRequest {

	@Override
	public String getServiceUrl() {
		return "/mobilbank/kategorier/liste";
	}

}
