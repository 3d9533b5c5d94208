/*
 * Builds the service path for one account group's accounts from the id given at construction.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

public class ForbrugsAccountGroupInfoRequest implements BECServiceRequest {
	
	private String accountGroupID;
	
	public ForbrugsAccountGroupInfoRequest(String accountGroupID) {
		this.accountGroupID = accountGroupID;
	}
	
	@Override
	public String getServiceUrl() {
		// The id is appended verbatim, so a null id becomes the text null in the query.
		return "/mobilbank/overblik/forbrug/kontogrupper/konti?accountGroupId=" + this.accountGroupID;
	}
	
}
