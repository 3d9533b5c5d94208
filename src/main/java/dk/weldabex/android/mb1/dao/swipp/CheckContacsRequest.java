/*
 * Sends a list of phone numbers to the service path returned by getServiceUrl, to ask which of
 * them can receive peer-to-peer payments.
 */
package dk.weldabex.android.mb1.dao.swipp;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

/**
 * Asks which of the phone numbers have Swipp.
 */
public class CheckContacsRequest implements BECServiceRequest {

	private String[] contacts;

	@Override
	public String getServiceUrl() {
		return "/mobilbank/betaling/p2poverfoersel/swippinfo/kontakter";
	}

	public void setContacts(String[] contacts) {
		this.contacts = contacts;
	}
}
