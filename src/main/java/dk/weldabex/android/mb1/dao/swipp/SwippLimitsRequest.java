/*
 * Parameterless request whose only content is the fixed service URL for the Swipp keydata call.
 */
package dk.weldabex.android.mb1.dao.swipp;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

public class SwippLimitsRequest implements BECServiceRequest {

	public SwippLimitsRequest() {
		super();
	}

	@Override
	public String getServiceUrl() {
		return "/mobilbank/betaling/p2poverfoersel/swippinfo/keydata";
	}

}
