package dk.weldabex.android.mb1.dao.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.stream.JsonReader;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;

/**
 * Base class for JSON service stubs.
 * 
 * @param <Rq> The type of request object.
 * @param <Rs> The type of response object.
 * 
 */
public abstract class JSONInvocation<Rq, Rs, D> implements JSONHttpOperation<Rq, Rs, D>, JSONDecoder<Rs> {

	protected final Type requestType;
	/**
	 * This field is not final, so a subclass can replace the response type after construction.
	 * decode reads the field on every call.
	 */
	protected Type responseType;
	protected final Context context;
	protected long encodingTime, executionTime, decodingTime;
	protected final String logTag = getClass().getSimpleName();
	
	/**
	 * Constructor. The JSON type is resolved from the service class' generic
	 * arguments.
	 */
	protected JSONInvocation(final Context context) {
		// Both type arguments come from the direct superclass of the concrete class. Index 0 is
		// the request type and index 1 is the response type. If the class does not directly extend
		// with concrete type arguments, the cast in getArguments throws ClassCastException.
		final Type[] arguments = getArguments();
		this.requestType = arguments[0];
		this.responseType = arguments[1];
		this.context = context;
	}

	/**
	 * Constructor.
	 * @param requestType The type of request object.
	 * @param responseType The type of response object.
	 */
	protected JSONInvocation(final Context context,
			final Type requestType,
			final Type responseType) {
		this.requestType = requestType;
		this.responseType = responseType;
		this.context = context;
	}
	
	/**
	 * Extract type arguments from this instance's type.
	 * @return Type arguments.
	 */
	protected Type[] getArguments() {
		// Extract type arguments from this instance's type.
		final ParameterizedType st = (ParameterizedType) this.getClass().getGenericSuperclass();
		final Type[] arguments = st.getActualTypeArguments();
		
		return arguments;
	}

	/**
	 * Get a UTF-8 writer for an OutputStream.
	 * @param out The output stream to wrap.
	 * @return The UTF-8 writer.
	 */
	protected static Writer utf8WriterForStream(OutputStream out) {
		Writer writer;
		try {
			// If UTF-8 is unavailable, the writer falls back to the platform default encoding.
			writer = new OutputStreamWriter(out, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			// Use the default encoding instead.
			writer = new OutputStreamWriter(out);
		}
		return writer;
	}

	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.dao.impl.JSONDecoder#decode()
	 */
	public Rs decode(JsonReader reader) throws IOException {
		Rs out = null;
		// A generic type argument can never be void.class. So this branch is skipped only when the
		// three-argument constructor is given void.class, and then decode returns null without
		// reading the stream.
		if(void.class != responseType) {
			out = MobilbankUtils.getGson(context)
					.fromJson(reader, responseType);
		}
		return out;
	}
	
	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.dao.impl.JSONOperation#invoke(java.lang.Object)
	 */
	public final Rs invoke(final Rq request) throws MobileBankServiceException {
		try {
			return doInvoke(request);
		} catch (IOException ioe) {
			// IOException is caught before the general Exception clause so it is wrapped directly
			// with an empty message. Every other exception goes through newException.
			throw new MobileBankServiceException("", ioe);
		} catch (Exception e) {
			throw MobileBankServiceException.newException(e);
		}
	}

	/**
	 * The real implementation of {@link #invoke(Object)}.
	 * @param request The request object.
	 * @return The response object.
	 * @throws Exception in case of problems.
	 */
	protected Rs doInvoke(final Rq request) throws Exception {
		// Update encoding time.
		long start = System.currentTimeMillis();
		// The three timings are stored in instance fields and overwritten on each call. They
		// reflect only the latest invocation on this instance.
		final HttpUriRequest method = newHttpRequest(request);
		long end = System.currentTimeMillis();
		encodingTime = end - start;
		
		// Update execution time.
		start = System.currentTimeMillis();
		final HttpResponse httpResponse = execute(method);
		end = System.currentTimeMillis();
		executionTime = end - start;
		
		// Update decoding time.
		start = System.currentTimeMillis();
		final Rs rs = parseResponse(request, httpResponse);
		end = System.currentTimeMillis();
		decodingTime = end - start;
		
		// Log the timings.
		final String msg =
			"Encode: " + encodingTime + "ms; " +
			"Execute: " + executionTime + "ms; " +
			"Decode: " + decodingTime + "ms";
		Log.d(logTag, msg);
		
		return rs;
	}

	/**
	 * Initializes the request instance of the specified type. By default, this method
	 * creates an <code>HttpGet</code> method with the URI returned by {@link #getUri}.
	 * 
	 * @param request The request object.
	 * @return The HTTP request.
	 */
	protected HttpUriRequest newHttpRequest(final Rq request) throws GeneralSecurityException, IOException {
		String uri = getUri(request);
		return new HttpGet(uri);
	}

	/**
	 * Execute an HTTP request.
	 * @param method The request.
	 * @return The response.
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	protected HttpResponse execute(HttpUriRequest method) throws IOException, ClientProtocolException {
		// Headers are set before logging and sending, so overrides of setHttpHeaders apply to
		// every request made through execute.
		setHttpHeaders(method);
		Log.d(logTag, "Method/URI:" + method.getMethod() + " " + method.getURI());
		HttpResponse response = MobilbankUtils.getHttpClient(context).execute(method);
		return response;
	}
	
	/**
	 * Set HTTP headers of the request. This method is called from
	 * {@link #execute(HttpUriRequest)} before the request is sent and
	 * can be overridden to set headers specific to the invocation.
	 * @param request The request to set headers on.
	 */
	protected void setHttpHeaders(final HttpMessage request) {
		// Default implementation does nothing.
	}
	
	protected Rs parseResponse(final Rq request, final HttpResponse httpResponse) throws IOException, JSONException, GeneralSecurityException, MobileBankServiceException {

		Rs rs = null;

		final StatusLine statusLine = httpResponse.getStatusLine();
		final int statusCode = statusLine.getStatusCode();

		final HttpEntity entity = httpResponse.getEntity();
		try {
			// The finally block consumes the entity whether processEntity returns or throws, so
			// the response content is always drained.
			rs = processEntity(request, statusCode, entity);
		} finally {
			entity.consumeContent();
		}
		
		return rs;
	}

	/**
	 * Decode the content of an HTTP response.
	 * @param content The content stream of an HTTP response.
	 * @return The decoded object.
	 */
	protected Rs decode(InputStream content) throws GeneralSecurityException, MobileBankServiceException, IOException {
		final JsonReader reader = readerForResponse(content);
		final Rs out = decode(reader);
		return out;
	}
	
	/**
	 * Wrap the input stream of an HTTP response in a JSON reader.
	 * @param content
	 * @return A JSON reader for the HTTP response.
	 * @throws UnsupportedEncodingException If UTF-8 is not supported.
	 */
	protected JsonReader readerForResponse(InputStream content) throws UnsupportedEncodingException {
		// Responses are always read as UTF-8, whatever charset the response declares.
		return new JsonReader(new InputStreamReader(content, "UTF-8"));
	}

	/**
	 * Instantiate a new task for this invocation.
	 * @param service
	 * @param delegate
	 * @return
	 */
	protected MobileBankAsyncTask<Rq, Rs, D> newTask(MobileBankService service, D delegate) {
		return new MobileBankAsyncTask<Rq, Rs, D>(service, this, delegate);
	}
	
	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.dao.impl.JSONOperation#execute(dk.weldabex.android.mb1.dao.MobileBankService, java.lang.Object, java.lang.Object[])
	 */
	@SuppressWarnings("unchecked")
	public CancelableTask execute(MobileBankService service, D delegate, Rq... request) {
		// All request varargs are handed to the task, but the task only uses the first element.
		// With none, it uses null.
		return (CancelableTask) newTask(service, delegate)
				.execute(request);
	}
}
