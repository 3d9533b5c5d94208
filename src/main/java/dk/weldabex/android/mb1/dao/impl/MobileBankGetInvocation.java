/*
 * Builds GET requests for the mobile bank services and turns their HTTP responses into response
 * beans or exceptions. getUri joins the configured root URL, the subclass's getPath and a query
 * string. encode makes that query string by serializing the request bean with Gson and
 * URL-encoding each top-level field as name=value. setHttpHeaders fills the language, charset and
 * User-Agent headers from the current MobileUser. processEntity decodes a 200 body and maps 401,
 * 403 and 400 replies to specific exceptions, logging off first on 401 and 403, while execute
 * reports each completed request to the logout task.
 */
package dk.weldabex.android.mb1.dao.impl;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonWriter;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.dao.InvalidClientStateServiceException;
import dk.weldabex.android.mb1.dao.InvalidClientVersionServiceException;
import dk.weldabex.android.mb1.dao.InvalidRequestServiceException;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.MobileBankServiceFailure;
import dk.weldabex.android.mb1.dao.NewChallengeServiceException;
import dk.weldabex.android.mb1.dao.UnauthorizedException;
import dk.weldabex.android.mb1.dao.UnknownServiceException;
import dk.weldabex.android.mb1.dao.login.MobileUser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * A JSON invocation with GET method and parameters as query string.
 * 
 * 
 * @param <Rq> the type of the request bean.
 * @param <Rs> the type of the response bean.
 * @param <D> the type of the domain object.
 */
public abstract class MobileBankGetInvocation<Rq,Rs,D>
    extends JSONInvocation<Rq,Rs,D>
{
    /**
     * requestType is the type Gson uses in encode to serialize the request bean; both types are
     * handed to JSONInvocation.
     */
    public MobileBankGetInvocation(Context context, Type requestType, Type responseType)
    {
        super(context, requestType, responseType);
    }

    /**
     * Uses JSONInvocation's context-only constructor.
     */
    public MobileBankGetInvocation(Context context)
    {
        super(context);
    }

    /**
     * Return the root HTTP URL to use for all Mobile Bank services.
     */
    public String getRootUrl()
    {
        // Read from the app settings under kRootMobileServiceLink; the cast throws
        // ClassCastException if that setting is not a String.
        String rootUrl = (String) MobilbankUtils.getSettings(this.context).get("kRootMobileServiceLink");
        return rootUrl;
    }

    /**
     * Return path and query string to append to root URL.
     * 
     * @param details the request details.
     * @return path and query string.
     */
    protected abstract String getPath(Rq details);

    @Override
    public String getUri(Rq requestDetails) throws IOException
    {
        // encode returns null when there is nothing to send, so the query and its separator are
        // then left out entirely.
        String serviceQuery = encode(requestDetails);
        String path = getPath(requestDetails);
        String serviceUri;
        String rootUrl = getRootUrl();
        if ((serviceQuery != null) && (serviceQuery.length() > 0))
            serviceUri = rootUrl + path + ((path.indexOf('?') >= 0) ? '&' : '?') + serviceQuery;
        else
            serviceUri = rootUrl + path;
        return serviceUri;
    }

    /**
     * Returns the request bean as a URL-encoded query string without a leading '?'. It returns
     * null when the bean is null, when the bean serializes to an object with no fields, or when no
     * name=value pairs result. Only top-level fields are used, and the bean must serialize to a
     * JSON object, or getAsJsonObject throws.
     */
    public String encode(Rq requestDetails) throws IOException
    {
        String serviceQuery;
        if (requestDetails == null)
        {
            serviceQuery = null;
        }
        else
        {
            JsonObject object = MobilbankUtils.getGson(this.context).toJsonTree(requestDetails,this.requestType).getAsJsonObject();

            Set<Entry<String,JsonElement>> nameValues = object.entrySet();
            if (nameValues.isEmpty())
                serviceQuery = null;
            else
            {
                // Each pair is built separately and its length is summed, so the final buffer can
                // be sized once.
                ArrayList<StringBuilder> list = new ArrayList<StringBuilder>(nameValues.size());
                int totalLen = 0;
                for (Entry<String,JsonElement> nameValue : nameValues)
                {
                    String name = nameValue.getKey();
                    String encodedName = urlEncode(name);
                    // An array field is flattened into one pair per element under the same name;
                    // e.g. ids [1,2] gives "ids=1&ids=2". An empty array adds nothing.
                    if (nameValue.getValue().isJsonArray())
                    {
                        JsonArray jArray = nameValue.getValue().getAsJsonArray();
                        int len = jArray.size();
                        for(int i=0; i<len; ++i)
                        {
                            JsonElement value = jArray.get(i);
                            StringBuilder nv = addNameValue(encodedName,value,list);
                            totalLen += nv.length();
                        }
                    }
                    else
                    {
                        JsonElement value = nameValue.getValue();
                        StringBuilder nv = addNameValue(encodedName,value,list);
                        totalLen += nv.length();
                    }
                }
                int numNameValues = list.size();
                // This can be zero even when fields are present, if every field is an empty array.
                if (numNameValues == 0)
                    serviceQuery = null;
                else
                {
                    // The capacity is the pairs' lengths plus one '&' between each pair; e.g.
                    // "a=1" and "b=2" give 6 + 2 - 1 = 7, the length of "a=1&b=2".
                    StringBuilder sb = new StringBuilder(totalLen + numNameValues - 1).append(list.get(0));
                    for (int i=1; i<numNameValues; ++i)
                    {
                        sb.append('&').append(list.get(i));
                    }
                    serviceQuery = sb.toString();
                }
            }
        }
        return serviceQuery;
    }

    /**
     * URL-encode a string using the UTF-8 charset. Subclasses may override this method to specify a different charset
     * for a specific service.
     * 
     * @param txt the text to URL-encode.
     * @return the URL-encoded text.
     * @throws UnsupportedEncodingException should rarely happen.
     */
    protected String urlEncode(String txt) throws UnsupportedEncodingException
    {
        return URLEncoder.encode(txt,"UTF-8");
    }

    /**
     * Appends one encoded name=value pair to list and returns it, so the caller can add its length
     * to the running total. A JSON null becomes an empty value ("name="); other elements are
     * converted with getAsString, so values are expected to be JSON primitives.
     */
    private StringBuilder addNameValue(String encodedName, JsonElement value, ArrayList<StringBuilder> list) throws UnsupportedEncodingException
    {
        String encodedValue = urlEncode(value.isJsonNull() ? "" : value.getAsString());
        // This is the exact length of the name, the '=' and the value, used as the builder's
        // capacity.
        int totalLen = encodedName.length() + 1 + encodedValue.length();
        StringBuilder nv = new StringBuilder(totalLen).append(encodedName).append('=').append(encodedValue);
        list.add(nv);
        return nv;
    }

    /**
     * Add HTTP request headers to specify JSON payloads and the UTF-8 charset.
     * 
     * @param request an HTTP message. Either an
     *            {@link org.apache.http.client.methods.HttpUriRequest HttpUriRequest}, or an
     *            {@link org.apache.http.HttpResponse HttpResponse}.
     */
    @Override
    protected void setHttpHeaders(HttpMessage request)
    {
        // All header values are taken from the current MobileUser and its locale.
        MobileUser user = MobilbankUtils.getMobileUser(this.context);
        String lang = user.getLocale().getLanguage();
        String country = user.getLocale().getCountry();
        String appName = user.getAppName();
        String appVersion = user.getAppVersion();
        String appType = user.getAppType();
        String osVersion = user.getOsVersion();
        String deviceType = user.getDeviceType();
        // e.g. a Danish locale for Denmark gives "da-DK".
        final String ACCEPTED_LANGUAGES = lang + '-' + country;
        // The format is appName/appVersion osVersion deviceType appType lang-country, with single
        // spaces between the parts.
        final String USER_AGENT = appName + '/' + appVersion + ' ' + osVersion + ' ' + deviceType + ' ' + appType + ' ' + lang + '-' + country;
        request.setHeader("Content-Type","application/json; charset=utf-8");
        request.setHeader("Pragma","BECJson/1.0");
        request.setHeader("Accept","text/javascript");
        request.setHeader("Accept-Language",ACCEPTED_LANGUAGES);
        request.setHeader("Accept-Charset","utf-8");
        request.setHeader("User-Agent",USER_AGENT);
    }

    /**
     * A non-200 status never returns normally: the body is read as UTF-8 text and then an
     * exception is thrown.
     */
    @Override
    @SuppressWarnings("empty-statement")
    public Rs processEntity(Rq details, int statusCode, HttpEntity responseEntity) throws IOException, UnsupportedEncodingException, GeneralSecurityException,
            MobileBankServiceException
    {
        Rs responseDetails = null;
        if (statusCode == 200)
        {
            // Only the 200 case decodes the body; the stream is buffered in 4096-byte blocks
            // before it is passed to decode.
            InputStream jis = new BufferedInputStream(responseEntity.getContent(),4096);
            responseDetails = decode(jis);
        }
        else
        {
            // The body is read up front so that every exception below can carry the server's error
            // text.
            String error = EntityUtils.toString(responseEntity,"UTF-8");
            switch (statusCode)
            {
                case HttpURLConnection.HTTP_FORBIDDEN:
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    // onLogoff(false) on the secure context runs before UnauthorizedException is
                    // thrown.
                    MobilbankUtils.getServices(this.context).getSecureContext().onLogoff(false);
                    throw new UnauthorizedException(error);
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    MobileBankServiceFailure failure = null;
                    // A body that is not valid failure JSON leaves failure null instead of
                    // aborting.
                    try
                    {
                       failure = MobilbankUtils.getGson(this.context).fromJson(error,MobileBankServiceFailure.class);
                    }
                    catch (JsonSyntaxException e)
                    {
                        /* Ignore */;
                    }
                    // handleServiceFailure always throws, so the fall-through to default is
                    // reached only when no failure object could be read. In that case an
                    // UnknownServiceException with status 400 is thrown.
                    if (failure != null)
                        handleServiceFailure(failure);

                default:
                    throw new UnknownServiceException(statusCode,error);
            }
        }
        return responseDetails;
    }

    /**
     * Maps the failure's action code by its first character: 'S' to
     * InvalidClientVersionServiceException, 'B' to InvalidClientStateServiceException, 'N' to
     * NewChallengeServiceException and anything else to InvalidRequestServiceException. It always
     * throws and never returns normally.
     */
    protected void handleServiceFailure(MobileBankServiceFailure failure) throws NewChallengeServiceException, InvalidClientStateServiceException,
            InvalidClientVersionServiceException, InvalidRequestServiceException
    {
        String action = failure.getAction();
        String message = failure.getMessage();
        // An empty action is given 'R', which matches no case and so ends as
        // InvalidRequestServiceException.
        char ch = action.length() > 0 ? action.charAt(0) : 'R';
        switch(ch)
        {
            case 'S':throw new InvalidClientVersionServiceException(message);
            case 'B':throw new InvalidClientStateServiceException(message);
            case 'N':throw new NewChallengeServiceException(message);
            default: throw new InvalidRequestServiceException(action, message);
        }
    }

    /**
     * Wraps the stream in JSONInvocation's UTF-8 writer, so JSON written through the returned
     * JsonWriter is UTF-8 encoded.
     */
    protected static JsonWriter writerForStream(OutputStream os)
    {
        Writer out = utf8WriterForStream(os);
        return new JsonWriter(out);
    }

    /**
     * The start time is taken before the request but reported only after super.execute returns; if
     * that call throws, no activity is reported.
     */
    @Override
    protected HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException
    {
        long start = System.currentTimeMillis();
        HttpResponse result = super.execute(request);
        MobilbankUtils.getLogoutTask(this.context).reportActivity(start);
        return result;
    }
}
