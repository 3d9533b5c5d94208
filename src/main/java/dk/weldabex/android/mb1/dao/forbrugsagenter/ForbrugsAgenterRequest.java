/*
 * Parameterless request that returns a fixed fetch path under the forbrugsagenter service; every
 * instance yields the same URL.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

public class ForbrugsAgenterRequest implements BECServiceRequest {
	@Override
	public String getServiceUrl() {
		return "/mobilbank/overblik/forbrug/forbrugsagenter/hent"; // return
		// service
		// url
	}

}
