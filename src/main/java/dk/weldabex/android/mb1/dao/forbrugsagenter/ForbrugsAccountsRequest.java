/*
 * Parameterless request that always returns the fixed account path.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

public class ForbrugsAccountsRequest implements BECServiceRequest {

	@Override
	public String getServiceUrl() {
		return "/mobilbank/konto";
	}

}
