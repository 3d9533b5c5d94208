/*
 * Callbacks for the asynchronous getContactInfo call; they get either the contact info or the
 * failure, with no request object.
 */
package dk.weldabex.android.mb1.dao.login;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface MobileBankContactInfoDelegate {
	public void onContactInfoResponse(MobileBankContactInfo resp);
	public void onContactInfoError(MobileBankServiceException ex);

}
