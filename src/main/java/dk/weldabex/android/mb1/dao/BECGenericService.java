/*
 * Runs any BECServiceRequest as a GET, a POST or an encrypted call without a dedicated service
 * class for each request. Each execute method builds a new operation object and starts it with
 * this service and the caller's delegate, then returns the handle for cancelling it. The three
 * nested operations adapt the invocation base classes to BECGenericDelegate: success goes to
 * onResponse, failure to onError, and the request's own getServiceUrl supplies the path. Because
 * every call gets a fresh operation, one service instance can run several requests at once.
 */
package dk.weldabex.android.mb1.dao;

import android.content.Context;

import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.impl.MobileBankGetInvocation;
import dk.weldabex.android.mb1.dao.impl.MobileBankPostInvocation;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureInvocation;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureService;
import dk.weldabex.android.mb1.dao.login.impl.SecurePackage;

import java.lang.reflect.Type;

public class BECGenericService<GenericRequest extends BECServiceRequest, GenericResponse> extends MobileBankSecureService {

    /**
     * The activity is passed as both the delegate and the context, so a StandardActivity must act
     * as both.
     */
    public BECGenericService(StandardActivity activity) {
        super(activity, activity);
    }

    public BECGenericService(Context context, MobileBankServiceDelegate delegate) {
        super(delegate, context);
    }

    public CancelableTask executeGet(GenericRequest request, Type result,
            BECGenericDelegate<GenericRequest, GenericResponse> delegate) {
        // The request type is the runtime class of the request, not the GenericRequest bound, so a
        // subclass is handled as its own type; result gives the response type, which generics
        // cannot carry at runtime.
        GenericGetServiceOp<GenericRequest, GenericResponse> genericCall = new GenericGetServiceOp<GenericRequest, GenericResponse>(context, request.getClass(), result);
        return genericCall.execute(this, delegate, request);
    }

    public CancelableTask executePost(GenericRequest request, Type result,
            BECGenericDelegate<GenericRequest, GenericResponse> delegate) {

        GenericPostServiceOp<GenericRequest, GenericResponse> call =
                new GenericPostServiceOp<GenericRequest, GenericResponse>(context, request.getClass(), result);
        return call.execute(this, delegate, request);
    }

    /**
     * Unlike GET and POST, the types passed here describe the payload inside the secure package,
     * and the operation also receives this service.
     */
    public CancelableTask executeSecure(GenericRequest request, Type payloadRequestType,
            Type payloadResponseType, BECGenericDelegate<GenericRequest, GenericResponse> delegate) {
        GenericSecureServiceOp<GenericRequest, GenericResponse> call =
                new GenericSecureServiceOp<GenericRequest, GenericResponse>(this, context, payloadRequestType, payloadResponseType);
        return call.execute(this, delegate, request);
    }

    /**
     * Each callback passes the request back unchanged, so one delegate can tell several concurrent
     * calls apart.
     */
    public static class GenericGetServiceOp<GenericRequest extends BECServiceRequest, GenericResponse> extends
            MobileBankGetInvocation<GenericRequest, GenericResponse, BECGenericDelegate<GenericRequest, GenericResponse>> {

        public GenericGetServiceOp(Context context, Type requestType, Type responseType) {
            super(context, requestType, responseType);
        }

        @Override
        public void onSuccess(BECGenericDelegate<GenericRequest, GenericResponse> callback, GenericRequest request,
                GenericResponse response) {
            callback.onResponse(request, response);
        }

        @Override
        public void onFailure(BECGenericDelegate<GenericRequest, GenericResponse> delegate, GenericRequest request, MobileBankServiceException ex) {
            delegate.onError(request, ex);
        }

        @Override
        protected String getPath(GenericRequest request) {
            return request.getServiceUrl();
        }

    }

    public static class GenericPostServiceOp<GenericRequest extends BECServiceRequest, GenericResponse> extends
            MobileBankPostInvocation<GenericRequest, GenericResponse, BECGenericDelegate<GenericRequest, GenericResponse>> {

        public GenericPostServiceOp(Context context, Type requestType, Type responseType) {
            super(context, requestType, responseType);
        }

        @Override
        public void onSuccess(BECGenericDelegate<GenericRequest, GenericResponse> callback, GenericRequest request,
                GenericResponse response) {
            callback.onResponse(request, response);
        }

        @Override
        public void onFailure(BECGenericDelegate<GenericRequest, GenericResponse> delegate, GenericRequest request, MobileBankServiceException ex) {
            delegate.onError(request, ex);
        }

        @Override
        protected String getPath(GenericRequest request) {
            return request.getServiceUrl();
        }
    }

    /**
     * The wire types are SecurePackage wrappers around the request and response, while the
     * delegate sees only the unwrapped GenericRequest and GenericResponse.
     */
    public static class GenericSecureServiceOp<GenericRequest extends BECServiceRequest, GenericResponse>
            extends
            MobileBankSecureInvocation<GenericRequest, GenericResponse, SecurePackage<GenericRequest>, SecurePackage<GenericResponse>, BECGenericDelegate<GenericRequest, GenericResponse>> {

        public GenericSecureServiceOp(MobileBankSecureService service, Context context, Type requestType,
                Type responseType) {
            super(service, context, requestType, responseType);
            // These flags are assigned after super returns, so they replace whatever values the
            // superclass constructor set.
            this.sendPrivateKey = false;
            this.decryptResponse = true;
        }

        @Override
        public void onSuccess(BECGenericDelegate<GenericRequest, GenericResponse> delegate, GenericRequest request,
                GenericResponse result) {
            delegate.onResponse(request, result);
        }

        @Override
        public void onFailure(BECGenericDelegate<GenericRequest, GenericResponse> delegate, GenericRequest request,
                MobileBankServiceException ex) {
            delegate.onError(request, ex);
        }

        @Override
        protected String getPath(GenericRequest request) {
            return request.getServiceUrl();
        }

    }

}
