/*
 * Base for POST calls that wrap their body in a SecurePackage. Depending on encryptRequest,
 * decryptResponse and sendPrivateKey, it writes the request either plain or as an envelope
 * carrying the key and an optional encrypted payload. It also unwraps an encrypted reply before
 * normal JSON decoding. Encryption and key lookup are delegated to the owning
 * MobileBankSecureService.
 */
package dk.weldabex.android.mb1.dao.login.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.impl.MobileBankPostInvocation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;

import org.apache.http.entity.ContentProducer;

public abstract class MobileBankSecureInvocation<Rq, Rs, SecRq extends SecurePackage<Rq>, SecRs extends SecurePackage<Rs>, D>
		extends MobileBankPostInvocation<Rq, Rs, D> {

	protected boolean encryptRequest;
	protected boolean decryptResponse;
    /**
     * Defaults to true, so any op that decrypts replies sends the key even when its request is not
     * encrypted.
     */
    protected boolean sendPrivateKey = true;
    protected final MobileBankSecureService service;
    protected final Type secureRequestType, secureResponseType;

	public MobileBankSecureInvocation(MobileBankSecureService service, Context context) {
		super(context);
        this.service = service;

        // Reads the subclass's generic arguments; positions 2 and 3 are SecRq and SecRs, which
        // give Gson the envelope types it needs.
        Type[] arguments = getArguments();
        secureRequestType = arguments[2];
        secureResponseType = arguments[3];
	}

    public MobileBankSecureInvocation(MobileBankSecureService service, Context context,
            Type requestType, Type responseType) {
        super(context, requestType, responseType);

        this.service = service;
        // With explicit types, the secure package types wrap the plain request and response types.
        secureRequestType = TypeToken.getParameterized(SecurePackage.class, requestType).getType();
        secureResponseType = TypeToken.getParameterized(SecurePackage.class, responseType).getType();
    }

	@Override
	protected ContentProducer getProducerForRequest(final Rq request) {
        ContentProducer producer = null;
        // An envelope is used when encrypting, or when a decrypted reply is expected and the key
        // must travel along. Otherwise a null request yields no producer and so no body.
        if (encryptRequest || (decryptResponse && sendPrivateKey)) {
            producer = getProducerForSecureRequest(request);
        } else if (request != null) {
            producer = super.getProducerForRequest(request);
        }
        return producer;
	}

    protected ContentProducer getProducerForSecureRequest(final Rq request) {
        return new ContentProducer() {

            public void writeTo(OutputStream outstream) throws IOException {
                String encryptedPayload = null;
                Object o;
                // Three cases: without encryption the plain request is the payload; with
                // encryption it is JSON-encoded into a buffer and encrypted, leaving the payload
                // null; a null request leaves both fields empty.
                if (!encryptRequest) {
                    o = request;
                } else if (request != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream(512);
                    JsonWriter writer = writerForStream(out);
                    encode(request, writer);
                    writer.flush();

                    try {
                        encryptedPayload = service.encrypt(out.toByteArray());
                    } catch (GeneralSecurityException e) {
                        // writeTo may only throw IOException, so security failures are wrapped.
                        throw new IOException(e.toString());
                    }
                    o = null;
                } else {
                    o = null;
                }

                SecurePackage<Rq> securePackage = new SecurePackage<Rq>();
                securePackage.setPayload((Rq) o);

                JsonWriter writer = writerForStream(outstream);

                try {
                    // The key is set on every envelope, whether or not the payload is encrypted.
                    securePackage.setKey(service.getKey());
                    securePackage.setEncryptedPayload(encryptedPayload);
                } catch (GeneralSecurityException e) {
                    throw new IOException(e.toString());
                }

                // Serialized with the captured envelope type so the generic payload is written
                // with its real type.
                MobilbankUtils.getGson(context).toJson(securePackage,
                        secureRequestType, writer);

                writer.flush();
            }
        };
    }

    @Override
    protected Rs decode(InputStream content) throws GeneralSecurityException,
            MobileBankServiceException, IOException {
        JsonReader reader = readerForResponse(content);
        // An encrypted reply is first read as an envelope, its encryptedPayload is decrypted, and
        // a fresh reader is opened on the plaintext bytes. Either way the JSON is then decoded by
        // the reader overload.
        if (decryptResponse) {
            SecurePackage<Rs> secureResponse = MobilbankUtils.getGson(context)
                    .fromJson(
                            reader,
                            secureResponseType);

            byte[] data = service.decrypt(
                            secureResponse.getEncryptedPayload());
            reader = readerForResponse(new ByteArrayInputStream(data));
        }

        return decode(reader);
    }
}
