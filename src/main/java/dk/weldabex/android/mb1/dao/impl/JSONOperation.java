package dk.weldabex.android.mb1.dao.impl;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;

/**
 * An operation transported by JSON in HTTP requests and responses.
 * Invocation can be done synchronously with {@link #invoke(Object)}.
 * Asynchronous invocation is foreseen so results can be
 * retrieved through a delegate object, see {@link #execute(MobileBankService, Object, Object[])}.
 * 
 * @param <Rq> The request parameter type.
 * @param <Rs> The response result type.
 * @param <D> The delegate type that is called asynchronously.
 * 
 */
public interface JSONOperation<Rq, Rs, D> {

	/**
	 * Invoke the JSON operation synchronously with the specified
	 * request parameter.
	 * @param request The request parameter value.
	 * @return The response result value.
	 * @throws MobileBankServiceException In case of exceptional errors on client or server side.
	 */
	Rs invoke(Rq request) throws MobileBankServiceException;

	/**
	 * Invoke the JSON operation asynchronously with the specified
	 * request parameter.
	 * @param service
	 * @param delegate
	 * @param request The request parameter value.
	 */
	CancelableTask execute(MobileBankService service, D delegate, Rq...request);
	
	/**
	 * Called to notify the delegate about a service failure
	 * i.e. an application level failure which has a receipt
	 * from the service which provides additional information
	 * about the reason for the failure.
	 * 
	 * @param request The request that failed.
	 * @param e The failure notification.
	 */
	void onFailure(D delegate, Rq request, MobileBankServiceException e);
	
	/**
	 * Called to notify the delegate about a successful request.
	 * @param request The request that was successful.
	 * @param response The response to the successful request.
	 */
	void onSuccess(D delegate, Rq request, Rs response);
}
