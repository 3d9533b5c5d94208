/*
 * Implements BeskederService on top of MobileBankSecureService by turning each method into a small
 * invocation object. Each public method builds a fresh operation through a package-private getter.
 * It then calls invoke(request) for a blocking result, or execute(this, delegate, request) for a
 * cancellable asynchronous one. Each operation supplies its request path and maps success and
 * failure to the matching delegate methods. Reads use GET; sending and deleting use POST. The
 * inherited context is the only state handed to the operations.
 */
package dk.weldabex.android.mb1.dao.beskeder.impl;

import android.content.Context;
import android.util.Log;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.beskeder.BeskedDetaljerDelegate;
import dk.weldabex.android.mb1.dao.beskeder.BeskedDetaljerRequest;
import dk.weldabex.android.mb1.dao.beskeder.BeskedDetaljerResponse;
import dk.weldabex.android.mb1.dao.beskeder.BeskedEmneDelegate;
import dk.weldabex.android.mb1.dao.beskeder.BeskedEmneRequest;
import dk.weldabex.android.mb1.dao.beskeder.BeskedEmneResponse;
import dk.weldabex.android.mb1.dao.beskeder.BeskedEmneSletRequest;
import dk.weldabex.android.mb1.dao.beskeder.BeskedSendDelegate;
import dk.weldabex.android.mb1.dao.beskeder.BeskedSendRequest;
import dk.weldabex.android.mb1.dao.beskeder.BeskedSendResponse;
import dk.weldabex.android.mb1.dao.beskeder.BeskedSletDelegate;
import dk.weldabex.android.mb1.dao.beskeder.BeskedSletResponse;
import dk.weldabex.android.mb1.dao.beskeder.BeskederService;
import dk.weldabex.android.mb1.dao.beskeder.OpstartsvarselAfvisteDelegate;
import dk.weldabex.android.mb1.dao.beskeder.OpstartsvarselAfvisteRequest;
import dk.weldabex.android.mb1.dao.beskeder.OpstartsvarselAfvisteResponse;
import dk.weldabex.android.mb1.dao.beskeder.OpstartsvarselNetbankRefResponse;
import dk.weldabex.android.mb1.dao.impl.MobileBankGetInvocation;
import dk.weldabex.android.mb1.dao.impl.MobileBankPostInvocation;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureService;

public class BeskederServiceStub extends MobileBankSecureService implements BeskederService {

    /**
     * Both arguments go straight to MobileBankSecureService; the context field read by the getters
     * is inherited from there.
     */
    public BeskederServiceStub(MobileBankServiceDelegate delegate, Context context) {
        super(delegate, context);
    }

    @Override
    public BeskedEmneResponse getBeskedEmner(BeskedEmneRequest request) throws MobileBankServiceException {
        // A new BeskedEmneOp is built per call, so nothing carries over from earlier requests.
        return getBeskedEmneOp().invoke(request);
}
    @Override
    public CancelableTask getBeskedEmner(BeskedEmneRequest request, BeskedEmneDelegate delegate) throws MobileBankServiceException {
        // Passes this service first, then the delegate, which later receives onBeskedEmneResponse
        // or onBeksedEmneError.
        return getBeskedEmneOp().execute(this, delegate, request);
}

    /* ================== BeskedDetaljer ================== */

    @Override
    public BeskedDetaljerResponse getBeskedDetaljer(BeskedDetaljerRequest request) throws MobileBankServiceException {
        // Blocking detail lookup; the path is whatever urlDetails the request carries.
        return getBeskedDetaljerOp().invoke(request);
}

    @Override
    public CancelableTask getBeskedDetaljer(BeskedDetaljerRequest request, BeskedDetaljerDelegate delegate) throws MobileBankServiceException {
        // The delegate is answered through its BeskedDetaljer methods, not the
        // OpstartsvarselNetbankRef ones.
        return getBeskedDetaljerOp().execute(this, delegate, request);
}

    @Override
    public OpstartsvarselNetbankRefResponse getOpstartsvarselNetbankRef(BeskedDetaljerRequest request) throws MobileBankServiceException {
        // Same request type and same urlDetails path as getBeskedDetaljer; only the response type
        // and the delegate methods differ.
        return getOpstartsvarselNetbankRefOp().invoke(request);
    }
    @Override
    public CancelableTask getOpstartsvarselNetbankRef(BeskedDetaljerRequest request, BeskedDetaljerDelegate delegate) throws MobileBankServiceException {
        // Routes results to onOpstartsvarselNetbankRefResponse or onOpstartsvarselNetbankRefError
        // on the shared delegate type.
        return getOpstartsvarselNetbankRefOp().execute(this, delegate, request);
}

    @Override
    public OpstartsvarselAfvisteResponse getOpstartsvarselAfviste(OpstartsvarselAfvisteRequest request) throws MobileBankServiceException {
        // GET whose path comes from the request's urlDetails.
        return getOpstartsvarselAfvisteOp().invoke(request);
}
    @Override
    public CancelableTask getOpstartsvarselAfviste(OpstartsvarselAfvisteRequest request, OpstartsvarselAfvisteDelegate delegate) throws MobileBankServiceException {
        return getOpstartsvarselAfvisteOp().execute(this, delegate, request);
}

    @Override
    public BeskedSendResponse sendBesked(BeskedSendRequest request) throws MobileBankServiceException {
        // POST to the fixed sendbesked path via BeskedSendOp.
        return getBeskedSendOp().invoke(request);
}
    @Override
    public CancelableTask sendBesked(BeskedSendRequest request, BeskedSendDelegate delegate) throws MobileBankServiceException {
        return getBeskedSendOp().execute(this, delegate, request);
}

    @Override
    public void sletBesked(BeskedEmneSletRequest request) throws MobileBankServiceException {
        // The BeskedSletResponse that invoke returns is dropped, because this blocking form
        // returns void.
        getBeskedSletOp().invoke(request);
    }

    @Override
    public CancelableTask sletBesked(BeskedEmneSletRequest request, BeskedSletDelegate delegate) throws MobileBankServiceException {
        // Unlike the blocking form, the delegate receives the BeskedSletResponse on success.
        return getBeskedSletOp().execute(this, delegate, request);
    }

    /**
     * Each getter builds a new operation with the inherited context. They are package-private and
     * overridable, so same-package code can substitute another operation.
     */
    BeskedEmneOp getBeskedEmneOp() {
        return new BeskedEmneOp(this.context);
}

    BeskedDetaljerOp getBeskedDetaljerOp() {
        return new BeskedDetaljerOp(this.context);
    }

    OpstartsvarselNetbankRefOp getOpstartsvarselNetbankRefOp() {
        return new OpstartsvarselNetbankRefOp(this.context);
}

    OpstartsvarselAfvisteOp getOpstartsvarselAfvisteOp() {
        return new OpstartsvarselAfvisteOp(this.context);
    }

    BeskedSendOp getBeskedSendOp() {
        return new BeskedSendOp(this.context);
}

    BeskedSletOp getBeskedSletOp() {
        return new BeskedSletOp(this.context);
    }


    /* ===================== BeskedEmne Operation ============================ */
    public static class BeskedEmneOp extends MobileBankGetInvocation<BeskedEmneRequest, BeskedEmneResponse, BeskedEmneDelegate> {

        /**
         * Operation for the subject list: a GET with a fixed path whose callbacks go to
         * BeskedEmneDelegate.
         */
        public BeskedEmneOp(Context context) {
            super(context);
}
        @Override
        public void onSuccess(BeskedEmneDelegate delegate, BeskedEmneRequest request, BeskedEmneResponse response) {
            delegate.onBeskedEmneResponse(request, response);
}

        @Override
        public void onFailure(BeskedEmneDelegate delegate, BeskedEmneRequest request, MobileBankServiceException x) {
            // Failure goes to onBeksedEmneError, the name as declared in BeskedEmneDelegate.
            delegate.onBeksedEmneError(request, x);
}

        @Override
        protected String getPath(BeskedEmneRequest request) {
            // The request is ignored here; its flags, count and browse id are not added to the
            // path.
            return "/mobilbank/beskeder/beskedoversigt";
}
}

    /* ===================== BeskedDetaljer Operation ============================ */
    public static class BeskedDetaljerOp extends MobileBankGetInvocation<BeskedDetaljerRequest, BeskedDetaljerResponse, BeskedDetaljerDelegate> {

        /**
         * Reads one message's details, using the path the request supplies.
         */
        public BeskedDetaljerOp(Context context) {
            super(context);
        }
        @Override
        public void onSuccess(BeskedDetaljerDelegate delegate, BeskedDetaljerRequest request, BeskedDetaljerResponse response) {
            delegate.onBeskedDetaljerResponse(request, response);
        }

        @Override
        public void onFailure(BeskedDetaljerDelegate delegate, BeskedDetaljerRequest request, MobileBankServiceException x) {
            delegate.onBeskedDetaljerError(request, x);
}

        @Override
        protected String getPath(BeskedDetaljerRequest request) {
            // The whole path is urlDetails; if it was never set, null is returned to the base
            // invocation.
            return request.getUrlDetails();
}
}

    /* ===================== OpstartsvarselNetbankRef Operation ============================ */
    public static class OpstartsvarselNetbankRefOp extends MobileBankGetInvocation<BeskedDetaljerRequest, OpstartsvarselNetbankRefResponse, BeskedDetaljerDelegate> {
        /**
         * Shares the request type and path logic with BeskedDetaljerOp but parses
         * OpstartsvarselNetbankRefResponse.
         */
        public OpstartsvarselNetbankRefOp(Context context) {
            super(context);
}
        @Override
        public void onSuccess(BeskedDetaljerDelegate delegate, BeskedDetaljerRequest request, OpstartsvarselNetbankRefResponse response) {
            delegate.onOpstartsvarselNetbankRefResponse(request, response);
}

        @Override
        public void onFailure(BeskedDetaljerDelegate delegate, BeskedDetaljerRequest request, MobileBankServiceException x) {
            delegate.onOpstartsvarselNetbankRefError(request, x);
}

        @Override
        protected String getPath(BeskedDetaljerRequest request) {
            // The same urlDetails is used as for BeskedDetaljerOp, so one request object can drive
            // either lookup.
            return request.getUrlDetails();
}
}

    /* ===================== OpstartsvarselAfviste Operation ============================ */
    public static class OpstartsvarselAfvisteOp extends MobileBankGetInvocation<OpstartsvarselAfvisteRequest, OpstartsvarselAfvisteResponse, OpstartsvarselAfvisteDelegate> {

        /**
         * GET operation for OpstartsvarselAfviste, with its own request and delegate types.
         */
        public OpstartsvarselAfvisteOp(Context context) {
            super(context);
}
        @Override
        public void onSuccess(OpstartsvarselAfvisteDelegate delegate, OpstartsvarselAfvisteRequest request, OpstartsvarselAfvisteResponse response) {
            delegate.onOpstartsvarselAfvisteResponse(request, response);
}

        @Override
        public void onFailure(OpstartsvarselAfvisteDelegate delegate, OpstartsvarselAfvisteRequest request, MobileBankServiceException x) {
            delegate.onOpstartsvarselAfvisteError(request, x);
}

        @Override
        protected String getPath(OpstartsvarselAfvisteRequest request) {
            // Path taken verbatim from the request, as in the other urlDetails-based operations.
            return request.getUrlDetails();
}
}

    /* ===================== SendBesked Operation ============================ */
    public static class BeskedSendOp extends MobileBankPostInvocation<BeskedSendRequest, BeskedSendResponse, BeskedSendDelegate> {

        /**
         * POST operation for sending a message.
         */
        public BeskedSendOp(Context context) {
            super(context);
}
        @Override
        public void onSuccess(BeskedSendDelegate delegate, BeskedSendRequest request, BeskedSendResponse response) {
            delegate.onBeskedSendResponse(request, response);
                }

        @Override
        public void onFailure(BeskedSendDelegate delegate, BeskedSendRequest request, MobileBankServiceException x) {
            delegate.onBeskedSendError(request, x);
}

        @Override
        protected String getPath(BeskedSendRequest request) {
            // Fixed path; no part of the request is added to it.
            return "/mobilbank/beskeder/sendbesked";
}
}

    /* ===================== SletBesked Operation ============================ */
    public static class BeskedSletOp extends MobileBankPostInvocation<BeskedEmneSletRequest, BeskedSletResponse, BeskedSletDelegate> {

        /**
         * POST operation for deleting; the delete callbacks carry a BeskedEmneSletRequest.
         */
        public BeskedSletOp(Context context) {
            super(context);
        }

        @Override
        protected String getPath(BeskedEmneSletRequest request) {
            // Fixed delete path, independent of the request contents.
            return "/mobilbank/beskeder/sletbeskeder";
        }

        @Override
        public void onSuccess(BeskedSletDelegate delegate, BeskedEmneSletRequest request, BeskedSletResponse response) {
            delegate.onBeskedSletResponse(request, response);
            }

        @Override
        public void onFailure(BeskedSletDelegate delegate, BeskedEmneSletRequest request, MobileBankServiceException x) {
            // This is the only operation that logs. The error is written under the tag
            // BeskedSletning before the delegate is notified, so it is recorded whatever the
            // delegate does.
            Log.e("BeskedSletning", x.getMessage(), x);
            delegate.onBeskedSletError(request, x);
    }
    }

}
