package dk.weldabex.android.mb1.dao.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.UnknownServiceException;
import dk.weldabex.android.mb1.settings.ApplicationSettings;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * Invocation of a controller whose reply wraps the actual response
 * together with a validity flag and any error messages.
 * 
 * @param <Rq> The type of request object.
 * @param <Rs> The type of response object.
 */
public abstract class MediaplexInvocation<Rq, Rs, D> extends JSONInvocation<Rq, Rs, D> {

	protected final Type ctrlRsType;
	
	/**
	 * Constructor.
	 * @param context A context.
	 */
	public MediaplexInvocation(final Context context) {
		super(context);

		final Type[] arguments = getArguments();
		// This requires a third direct type argument. getArguments is evaluated again here on the
		// same superclass.
		this.ctrlRsType = arguments[2];
	}

	@Override
	public String getUri(Rq request) throws IOException {
		String uriKey = getUriKey(request);
		ApplicationSettings settings = MobilbankUtils.getSettings(context);
		// The URI is looked up by key in the application settings, with the request passed along
		// to the lookup.
		String uri = (String) settings.getSetting(uriKey, request);
		return uri;
	}
	
	protected abstract String getUriKey(Rq request);
	
	@Override
	public Rs processEntity(Rq request, int statusCode, HttpEntity entity) throws IOException, GeneralSecurityException, MobileBankServiceException {
		Rs ret = null;

		switch (statusCode) {
		case HttpStatus.SC_OK: {
				// Only status 200 is decoded. Any other code, including other 2xx codes, throws
				// UnknownServiceException carrying the body text.
				InputStream content = new BufferedInputStream(entity.getContent(), 4096);
				final JsonReader reader = readerForResponse(content);
				ret = decodeControllerResponse(reader);
				break;
		}
		default: {
			String msg = EntityUtils.toString(entity, "UTF-8");
			throw new UnknownServiceException(statusCode, msg);
		}
		}

		return ret;
	}
	
	protected Rs decodeControllerResponse(JsonReader reader) throws MobileBankServiceException, IOException {

		// valid starts as false. A body that is not an object, or that has no "valid" key, is
		// therefore treated as a failure.
		boolean valid = false;
		List<String> errorMessages = null;
		Object responseObject = null;

		// Read the overall message
		JsonToken peek = reader.peek();
		if(JsonToken.BEGIN_OBJECT == peek) {
			reader.beginObject();
			// Keys may come in any order, and unknown keys are skipped. "response" is decoded
			// before validity is known.
			while(reader.hasNext()) {
				String name = reader.nextName();
				if("response".equals(name)) {
					// Decode the response.
					responseObject = decode(reader);
				} else if("valid".equals(name)) {
					valid = reader.nextBoolean();
				} else if("errorMessages".equals(name)) {
					errorMessages = MobilbankUtils.getGson(context).fromJson(reader, new TypeToken<List<String>>(){}.getType());
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		}
		
		if(!valid) {
			handleFailure(errorMessages);
		}
		
		return (Rs) responseObject;
	}

	/**
	 * Handle an invalid/failed response.
	 * @param errorMessages Any error messages from the response.
	 * @throws MobileBankServiceException If the response was a failure.
	 */
	protected void handleFailure(List<String> errorMessages) throws MobileBankServiceException {
		// Only the first error message is kept in the exception.
		if (errorMessages != null && !errorMessages.isEmpty()) {
			throw new MobileBankServiceException(errorMessages.get(0));
		} else {
			throw new MobileBankServiceException();
		}
	}
}
