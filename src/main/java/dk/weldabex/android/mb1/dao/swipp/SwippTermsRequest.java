/*
 * Parameterless request that only supplies the fixed path of the Swipp terms endpoint.
 */
package dk.weldabex.android.mb1.dao.swipp;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

public class SwippTermsRequest implements BECServiceRequest {

	@Override
	public String getServiceUrl() {
		return "/mobilbank/betaling/p2poverfoersel/swippinfo/terms";
	}

}
