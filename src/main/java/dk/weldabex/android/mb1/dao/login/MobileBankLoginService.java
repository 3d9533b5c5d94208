/*
 * Contract of the login-related bank service. Each operation comes in two forms. The blocking form
 * returns the result or throws MobileBankServiceException. The asynchronous form takes a delegate
 * and returns a CancelableTask. The operations are login, contact info and image, logoff, app sync
 * and transaction confirmation.
 */
package dk.weldabex.android.mb1.dao.login;

import android.graphics.drawable.Drawable;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface MobileBankLoginService extends MobileBankService {
	
	/* login */
	public MobileBankLoginResponse login(MobileBankLoginRequest req) throws MobileBankServiceException;
	/**
	 * Asynchronous form: the outcome arrives through the delegate's response or failure method
	 * instead of a return value, and the returned task can cancel the call.
	 */
	public CancelableTask login(MobileBankLoginRequest req, MobileBankLoginDelegate delegate);
	
	public MobileBankContactInfo getContactInfo() throws MobileBankServiceException;
	/**
	 * Blocking fetch of the image at the given URL, turned into an Android Drawable.
	 */
	public Drawable getContactImage(String url) throws MobileBankServiceException;
	
	public CancelableTask getContactInfo(MobileBankContactInfoDelegate delegate);
	
	public CancelableTask getContactImage(String ulr, MobileBankContactImageDelegate delegate);

	
	public void logoff() throws MobileBankServiceException;
	public CancelableTask logoff(MobileBankLogoffDelegate delegate);

	public SyncAppResponse syncApp(SyncAppRequest req) throws MobileBankServiceException;
	/**
	 * Unlike the other delegates, SyncAppDelegate's error callback also gets a SyncAppResponse.
	 */
	public CancelableTask syncApp(SyncAppRequest req, SyncAppDelegate delegate);
	
	public ConfirmTransactionResponse confirmTransaction(ConfirmTransactionRequest req) throws MobileBankServiceException;
	public CancelableTask confirmTransaction(ConfirmTransactionRequest req, ConfirmTransactionDelegate delegate);
	

}
