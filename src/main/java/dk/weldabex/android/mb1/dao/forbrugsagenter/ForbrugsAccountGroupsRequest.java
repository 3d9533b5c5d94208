/*
 * Request whose only behaviour is returning the fixed account group list path; it carries no
 * parameters.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

public class ForbrugsAccountGroupsRequest implements BECServiceRequest {
	
	@Override
	public String getServiceUrl() {
		return "/mobilbank/overblik/forbrug/kontogrupper";
	}

}
