package dk.weldabex.android.mb1.dao.impl;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.http.HttpEntity;

/**
 * A JSON operation that is a service accessed with
 * HTTP.
 * 
 * @param <Rq> The request parameter type.
 * @param <Rs> The response result type.
 * @param <D> The delegate type that is called asynchronously.
 * 
 */
public interface JSONHttpOperation<Rq, Rs, D> extends JSONOperation<Rq, Rs, D> {
	
	/**
	 * Get the URI (full URL) that constitutes the request.
	 * @param request The request object.
	 * @return
	 * @throws IOException
	 */
	String getUri(Rq request) throws IOException;

	/**
	 * Parse the entity of an HTTP response.
	 * @param request The request object.
	 * @param statusCode The HTTP response status code.
	 * @param entity The HTTP response entity.
	 * @return The response object.
	 * @throws IOException 
	 * @throws GeneralSecurityException In case of a specific security problem.
	 * @throws MobileBankServiceException If error processing the entity.
	 */
	Rs processEntity(Rq request, int statusCode, HttpEntity entity) throws IOException, GeneralSecurityException, MobileBankServiceException;
}
