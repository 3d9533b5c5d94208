/*
 * Parameterless request whose getServiceUrl always returns the same infoservice path.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

public class ForbrugsInfoServiceRequest implements BECServiceRequest {

	@Override
	public String getServiceUrl() {
		return "/mobilbank/overblik/forbrug/forbrugsagenter/infoservice";
	}
}
