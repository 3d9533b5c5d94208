/*
 * Callbacks for an asynchronous contact image load; both methods get the requested URL, so
 * overlapping loads can be told apart, plus either the Drawable or the failure.
 */
package dk.weldabex.android.mb1.dao.login;

import android.graphics.drawable.Drawable;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface MobileBankContactImageDelegate {

	public void onContactImageResponse(String strImageUrl, Drawable drawable);
	public void onContactImageError(String strImageUrl, MobileBankServiceException ex);
	
}
