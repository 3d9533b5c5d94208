/*
 * Implements the login service over HTTP by pairing each operation with a small invocation object.
 * Every public call builds a fresh op through its factory method, then either runs it blocking
 * with invoke() or hands it to execute() with a delegate and gets back a CancelableTask. Sync,
 * login and transaction confirmation go through MobileBankSecureInvocation, whose encryption calls
 * land back on this service; that is why those ops are inner classes built with
 * MobileBankLoginServiceStub.this. Logoff, contact info and contact image are plain requests.
 * Login and logoff also update the shared secure context, and sync results are stored locally for
 * fallback on failure.
 */
package dk.weldabex.android.mb1.dao.login.impl;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.adapters.SyncAppDao;
import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.impl.MobileBankGetInvocation;
import dk.weldabex.android.mb1.dao.impl.MobileBankPostInvocation;
import dk.weldabex.android.mb1.dao.login.ConfirmTransactionDelegate;
import dk.weldabex.android.mb1.dao.login.ConfirmTransactionRequest;
import dk.weldabex.android.mb1.dao.login.ConfirmTransactionResponse;
import dk.weldabex.android.mb1.dao.login.MobileBankContactImageDelegate;
import dk.weldabex.android.mb1.dao.login.MobileBankContactInfo;
import dk.weldabex.android.mb1.dao.login.MobileBankContactInfoDelegate;
import dk.weldabex.android.mb1.dao.login.MobileBankLoginDelegate;
import dk.weldabex.android.mb1.dao.login.MobileBankLoginRequest;
import dk.weldabex.android.mb1.dao.login.MobileBankLoginResponse;
import dk.weldabex.android.mb1.dao.login.MobileBankLoginService;
import dk.weldabex.android.mb1.dao.login.MobileBankLogoffDelegate;
import dk.weldabex.android.mb1.dao.login.MobileUser;
import dk.weldabex.android.mb1.dao.login.SyncAppDelegate;
import dk.weldabex.android.mb1.dao.login.SyncAppRequest;
import dk.weldabex.android.mb1.dao.login.SyncAppResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;

public class MobileBankLoginServiceStub extends MobileBankSecureService implements MobileBankLoginService {
	
	/**
	 * Reusable Gson type for decoding a JSON object into a string-keyed map; SyncAppOp uses it to
	 * keep the whole decrypted sync payload as settings.
	 */
	public static final TypeToken<Map<String, Object>> MAP_TYPE = new TypeToken<Map<String, Object>>() {};

	public MobileBankLoginServiceStub(MobileBankServiceDelegate delegate, Context context) {
		super(delegate, context);
	}
	
	/**
	 * Each call gets its own op, so a field set on one op never carries into another call.
	 */
	private SyncAppOp syncAppOp() {
		return new SyncAppOp(context);
	}

	@Override
	public SyncAppResponse syncApp(SyncAppRequest request) throws MobileBankServiceException {
		return syncAppOp().invoke(request);
	}

	@Override
	public CancelableTask syncApp(SyncAppRequest request, SyncAppDelegate delegate) {
		return syncAppOp().execute(this, delegate, request);
	}

	private LoginOp loginOp() {
		return new LoginOp(context);
	}
	
	@Override
	public MobileBankLoginResponse login(MobileBankLoginRequest request) throws MobileBankServiceException {
		return loginOp().invoke(request);
	}

	@Override
	public CancelableTask login(MobileBankLoginRequest request, MobileBankLoginDelegate delegate) {
		return loginOp().execute(this, delegate, request);
	}

	private LogoffOp logoffOp() {
		return new LogoffOp(context);
	}
	
	@Override
	public void logoff() throws MobileBankServiceException {
		// Logoff has no request object, so null is passed.
		logoffOp().invoke(null);
	}

	@Override
	public CancelableTask logoff(MobileBankLogoffDelegate delegate) {
		return logoffOp().execute(this, delegate);
	}

	private ConfirmTransactionOp confirmTransactionOp() {
		return new ConfirmTransactionOp(context);
	}
	
	@Override
	public ConfirmTransactionResponse confirmTransaction(
			ConfirmTransactionRequest request)
			throws MobileBankServiceException {
		return confirmTransactionOp().invoke(request);
	}

	@Override
	public CancelableTask confirmTransaction(ConfirmTransactionRequest request,
			ConfirmTransactionDelegate delegate) {
		return confirmTransactionOp().execute(this, delegate, request);
	}


    private MobileBankContactInfoOp contactInfoOp() {
        return new MobileBankContactInfoOp(context);
    }

    @Override
    public MobileBankContactInfo getContactInfo() throws MobileBankServiceException {
        // Contact info takes no request; the path is fixed inside the op.
        return contactInfoOp().invoke(null);
    }

    @Override
    public CancelableTask getContactInfo(MobileBankContactInfoDelegate delegate) {
        return contactInfoOp().execute(this, delegate);
    }

    /**
     * Both getContactImage overloads obtain their op from this overridable factory.
     */
    protected MobileBankGetDrawable contactImageOp() {
        return new MobileBankGetDrawable(context);
    }

    @Override
    public Drawable getContactImage(String imageUrl) throws MobileBankServiceException {
        return contactImageOp().invoke(imageUrl);
    }

    @Override
    public CancelableTask getContactImage(String imageUrl,
            MobileBankContactImageDelegate delegate) {
        return contactImageOp().execute(this, delegate, imageUrl);
    }

    /**
     * Downloads an image from an arbitrary URL. The request string is itself the path, no request
     * body is encoded and no extra headers are set, and the response stream is turned into a
     * Drawable.
     */
    public static class MobileBankGetDrawable extends MobileBankGetInvocation<String, Drawable, MobileBankContactImageDelegate> {

        public MobileBankGetDrawable(Context context) {
            super(context);
        }

        @Override
        public String encode(String request) throws IOException {
            return null;
        }

        @Override
        protected String getPath(String request) {
            // The URL is passed through unchanged as the request target.
            return request;
        }

        @Override
        protected void setHttpHeaders(HttpMessage request) {
            // NO-OP
        }

        @Override
        public Drawable processEntity(String request, int statusCode,
                HttpEntity entity) throws IOException {
            // Any status but 200 is logged and thrown as IOException, so no image is built from an
            // error body.
            if (statusCode != 200) {
                String msg = "Failed to load image from url " + request + ": "
                        + "HTTP " + statusCode;
                Log.d(logTag, msg);
                throw new IOException(msg);
            }
            InputStream content = entity.getContent();
            // The URL doubles as the drawable's source name.
            Drawable drawable = Drawable.createFromStream(content, request);
            return drawable;
        }

        @Override
        public void onFailure(MobileBankContactImageDelegate delegate,
                String request, MobileBankServiceException ex) {
            delegate.onContactImageError(request, ex);
        }

        @Override
        public void onSuccess(MobileBankContactImageDelegate delegate,
                String request, Drawable response) {
            delegate.onContactImageResponse(request, response);
        }
    }

    /**
     * Plain GET of the fixed contact path; the base class decodes the reply into
     * MobileBankContactInfo and this op routes it to the delegate.
     */
    public static class MobileBankContactInfoOp extends
           MobileBankGetInvocation<Void, MobileBankContactInfo, MobileBankContactInfoDelegate> {

        public MobileBankContactInfoOp(Context context) {
            super(context);
        }

        @Override
        protected String getPath(Void request) {
            return "/mobilbank/kontakt";
        }

        @Override
        public void onSuccess(MobileBankContactInfoDelegate delegate,
                Void request, MobileBankContactInfo response) {
            delegate.onContactInfoResponse(response);
        }

        @Override
        public void onFailure(MobileBankContactInfoDelegate delegate,
                Void request, MobileBankServiceException ex) {
            delegate.onContactInfoError(ex);
        }
    }

    /**
     * Sends the confirmation encrypted but reads the reply as plain JSON, because decryptResponse
     * is off.
     */
    public class ConfirmTransactionOp extends
			MobileBankSecureInvocation<ConfirmTransactionRequest, ConfirmTransactionResponse,
					SecurePackage<ConfirmTransactionRequest>, SecurePackage<ConfirmTransactionResponse>,
					ConfirmTransactionDelegate> {

		public ConfirmTransactionOp(Context context) {
			super(MobileBankLoginServiceStub.this, context);
			encryptRequest = true;
			decryptResponse = false;
		}

		@Override
		protected String getPath(ConfirmTransactionRequest request) {
			// Each request carries its own confirmation URL, so the path is not fixed.
			return request.getConfimrUrl();
		}

		@Override
		public void encode(ConfirmTransactionRequest request, JsonWriter out)
				throws IOException {
			// Writes the five confirmation fields as one JSON object; MobileBankSecureInvocation
			// encrypts this output before it goes into the envelope.
			out.beginObject();

			nameValue(out, "transactionId", request.getTransactionId());
			nameValue(out, "htmlDocument", request.getHtmlDocument());
			nameValue(out, "pincode", request.getPincode());
			nameValue(out, "nemidChallenge", request.getNemidChallenge());
			nameValue(out, "nemidResponse", request.getNemidResponse());

			out.endObject();
		}

		@Override
		public void onSuccess(ConfirmTransactionDelegate delegate,
				ConfirmTransactionRequest request,
				ConfirmTransactionResponse response) {
			delegate.onConfirmTransactionResponse(request, response);

		}

		@Override
		public void onFailure(ConfirmTransactionDelegate delegate,
				ConfirmTransactionRequest request,
				MobileBankServiceException ex) {
			delegate.onConfirmTransactionError(request, ex);
		}
	}

	/**
	 * Fetches app settings. The request travels unencrypted inside the envelope, since
	 * encryptRequest stays false, while the reply is decrypted. Successful results are cached in
	 * SyncAppDao, and the cached copy is offered to the delegate on failure.
	 */
	public class SyncAppOp extends
			MobileBankSecureInvocation<SyncAppRequest, SyncAppResponse,
					SecurePackage<SyncAppRequest>, SecurePackage<SyncAppResponse>,
					SyncAppDelegate> {

        /**
         * When true, a failed sync hands the delegate the last stored response; defaults to true.
         */
        private boolean cacheUsed = true;

		public SyncAppOp(Context context) {
			super(MobileBankLoginServiceStub.this, context);

            // Because sendPrivateKey is left true, this also routes the request through the secure
            // producer, so the key is included even though the payload is not encrypted.
            decryptResponse = true;
		}

        @Override
        protected String getPath(SyncAppRequest request) {
            return "/mobilbank/appsync";
        }

        @Override
        protected SyncAppResponse decode(InputStream content)
                throws UnsupportedEncodingException, GeneralSecurityException {
            // Parses the outer envelope, decrypts its encryptedPayload, then parses the plaintext
            // JSON.
            JsonParser parser = new JsonParser();
            JsonElement jsonTree = parser.parse(readerForResponse(content));
            SecurePackage<JsonObject> securePackage = MobilbankUtils.getGson(context)
                    .fromJson(
                            jsonTree,
                            new TypeToken<SecurePackage<JsonObject>>() {
                            }.getType());
            byte[] data = MobilbankUtils.getServices(context).getSecureContext()
                    .decrypt(
                            securePackage.getEncryptedPayload());
            JsonElement json = parser.parse(readerForResponse(new ByteArrayInputStream(data)));

            // The same tree is bound both to SyncAppResponse and to a plain map. Every key in the
            // payload is therefore kept as a setting, including keys the response class has no
            // field for.
            SyncAppResponse response = MobilbankUtils.getGson(context).fromJson(json,
                    responseType);

            Map<String, Object> settings = MobilbankUtils.getGson(context).fromJson(json,
                    MAP_TYPE.getType());

            response.setSettings(settings);

            return response;
        }

        @Override
		public void onSuccess(SyncAppDelegate delegate, SyncAppRequest request, SyncAppResponse response) {
            // Stores the response before notifying the delegate, so the cache is already current
            // when the delegate runs.
            MobilbankUtils.getDataHelper(context).getSyncAppDao().saveOrUpdate(response);

            delegate.onSyncAppResponse(request, response);
		}

		@Override
		public void onFailure(SyncAppDelegate delegate, SyncAppRequest request, MobileBankServiceException ex) {
            if (isCacheUsed()) {
                SyncAppDao syncAppDao = MobilbankUtils.getDataHelper(context).getSyncAppDao();

                // Only the first row is read; with an empty table the delegate gets null as the
                // fallback.
                Cursor cr = syncAppDao.getCursor();
                if (cr.getCount() > 0) {
                    cr.moveToNext();
                    delegate.onSyncAppError(request, ex, syncAppDao.load(cr));
                } else {
                    delegate.onSyncAppError(request, ex, null);
                }
                // The cursor is closed only after the delegate returns.
                cr.close();
            } else {
                delegate.onSyncAppError(request, ex, null);
            }
		}

        public void setCacheUsed(boolean cacheUsed) {
            this.cacheUsed = cacheUsed;
        }

        public boolean isCacheUsed() {
            return cacheUsed;
        }
	}

	/**
	 * Challenge login with both request and response encrypted.
	 */
	public class LoginOp
			extends
			MobileBankSecureInvocation<MobileBankLoginRequest, MobileBankLoginResponse,
					SecurePackage<MobileBankLoginRequest>, SecurePackage<MobileBankLoginResponse>,
					MobileBankLoginDelegate> {

		public LoginOp(Context context) {
			super(MobileBankLoginServiceStub.this, context);
			encryptRequest = true;
			decryptResponse = true;
		}

		@Override
		protected String getPath(MobileBankLoginRequest request) {
			return "/mobilbank/logon/challenge";
		}

		@Override
		public void onSuccess(MobileBankLoginDelegate delegate,
				MobileBankLoginRequest request, MobileBankLoginResponse response) {

			// Copies the session data from the response onto the shared MobileUser before the
			// secure context is told about the login and before the delegate sees the result.
			MobileUser user = MobilbankUtils.getMobileUser(context);
			user.setAuthCodes(response.getAuthCodes());
			user.setBankReference(response.getBankReference());
			user.setLastUsed(response.getLastUsed());

			MobilbankUtils.getServices(context).getSecureContext().onLogin();

			delegate.onLoginResponse(request, response);
		}

		@Override
		public void onFailure(MobileBankLoginDelegate delegate,
				MobileBankLoginRequest request, MobileBankServiceException ex) {
			// The delegate is notified first, and then the symmetric key is deleted, so a failed
			// login leaves no key behind.
			delegate.onLoginFailure(request, ex);

			MobilbankUtils.getServices(context).getSecureContext().deleteSymmetricKey();
		}
	}

	/**
	 * Plain POST to the logoff path with no request or response object.
	 */
	public class LogoffOp extends
			MobileBankPostInvocation<Void, Void, MobileBankLogoffDelegate> {

		public LogoffOp(Context context) {
			super(context);
		}

		@Override
		protected String getPath(Void request) {
			return "/mobilbank/logoff";
		}

		@Override
		public void onSuccess(MobileBankLogoffDelegate delegate, Void request,
				Void response) {
			delegate.onLogoffResponse();
		}

		@Override
		public void onFailure(MobileBankLogoffDelegate delegate, Void request,
				MobileBankServiceException ex) {
			delegate.onLogoffFailure(ex);
		}

		@Override
		protected Void doInvoke(Void payload) throws Exception {
			// The finally block runs onLogoff(false) whether the POST succeeds or throws, so the
			// secure context hears about the logoff even when the request fails.
			try {
				return super.doInvoke(payload);
			} finally {
				// make sure this is called even on failure
				MobilbankUtils.getServices(context).getSecureContext().onLogoff(
						false);
			}
		}
	}
}
