/*
 * A request with no parameters whose only behaviour is returning the tidsperiodedatoer service
 * path.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

public class TimeperiodsRequest implements BECServiceRequest
{

	@Override
	public String getServiceUrl()
	{
		return "/mobilbank/overblik/forbrug/tidsperiodedatoer";
	}

}
