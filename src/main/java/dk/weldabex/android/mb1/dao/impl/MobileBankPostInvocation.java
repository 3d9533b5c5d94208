/*
 * Sends the request bean as a JSON body in an HTTP POST instead of a query string. getUri keeps
 * only the root URL and path. newHttpRequest builds the HttpPost and attaches an EntityTemplate
 * whose ContentProducer serializes the bean with Gson when the entity is written. Header setup,
 * response handling and activity reporting are inherited from MobileBankGetInvocation.
 */
package dk.weldabex.android.mb1.dao.impl;

import android.content.Context;

import com.google.gson.stream.JsonWriter;

import dk.weldabex.android.mb1.MobilbankUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;

/**
 * A JSON invocation with POST method and parameters as JSON object in the request payload.
 * 
 * 
 * @param <Rq> the type of the request bean.
 * @param <Rs> the type of the response bean.
 * @param <D> the type of the domain object.
 */
public abstract class MobileBankPostInvocation<Rq,Rs,D>
    extends MobileBankGetInvocation<Rq,Rs,D>
    implements JSONEncoder<Rq>
{
    public MobileBankPostInvocation(Context context, Type requestType, Type responseType)
    {
        super(context, requestType, responseType);
    }

    public MobileBankPostInvocation(Context context)
    {
        super(context);
    }

    @Override
    public String getUri(Rq requestDetails)
    {
        String rootUrl = getRootUrl();
        String path = getPath(requestDetails);
        String serviceUri = rootUrl + path;
        return serviceUri;
    }

    @Override
    public void encode(Rq requestDetails, JsonWriter out) throws IOException
    {
        // A null bean writes nothing.
        if (requestDetails != null)
            MobilbankUtils.getGson(this.context).toJson(requestDetails,this.requestType,out);
    }

    /**
     * Writes one name/value pair, writing a null value as an empty string rather than as JSON
     * null.
     */
    protected void nameValue(JsonWriter out, String name, String value) throws IOException
    {
        String nvalue = (value == null) ? "" : value;
        out.name(name).value(nvalue);
    }

    protected void encode(Rq details, Writer out) throws IOException
    {
        // The JsonWriter writes straight into out; the caller flushes out afterwards.
        JsonWriter jos = new JsonWriter(out);
        encode(details,jos);
    }

    @SuppressWarnings({"null", "empty-statement"})
    protected void setRequestEntity(Rq details, HttpPost request) throws GeneralSecurityException, IOException
    {
        // When details is null, no entity is set and the POST is sent without a body.
        ContentProducer prod = null;
        if (details != null)
        {
            prod = getProducerForRequest(details);
        }
        if (prod != null)
        {
            EntityTemplate entity = new EntityTemplate(prod);
            request.setEntity(entity);
        }
    }

    protected ContentProducer getProducerForRequest(final Rq details)
    {
        return new ContentProducer()
        {
            // This runs whenever the entity is written. The flush ensures nothing is left in the
            // writer's buffer once writeTo returns.
            public void writeTo(OutputStream outstream) throws IOException
            {
                Writer out = JSONInvocation.utf8WriterForStream(outstream);
                encode(details,out);
                out.flush();
            }
        };
    }

    @Override
    protected HttpUriRequest newHttpRequest(Rq details) throws GeneralSecurityException, IOException
    {
        // Calls this class's getUri, so the URL carries no query.
        String serviceUri = getUri(details);
        HttpPost request = new HttpPost(serviceUri);
        setRequestEntity(details,request);
        return request;
    }
}
