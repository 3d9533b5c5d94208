/*
 * Implements the standard payment slip service by mapping each call onto a small operation class:
 * MobileBankGetInvocation subclasses for the overview and for one payment's details, and
 * MobileBankPostInvocation subclasses for update and delete. Every public method builds a fresh op
 * from the shared context, then calls invoke for a blocking result or execute with this stub and a
 * delegate for a cancelable task. Each op turns the outcome into the matching delegate callback in
 * onSuccess or onFailure, passing the original request back. Overview entries typed as
 * StandardPaymentDetailsRequest feed the details op, whose path comes from the entry itself.
 */
package dk.weldabex.android.mb1.dao.indbetalingskort.standard.impl;

import android.content.Context;

import com.google.gson.stream.JsonWriter;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.impl.MobileBankGetInvocation;
import dk.weldabex.android.mb1.dao.impl.MobileBankPostInvocation;
import dk.weldabex.android.mb1.dao.impl.MobileBankServiceStub;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.DeleteStandardPaymentSlipDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipDetails;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipDetailsDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipRequest;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipResponse;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipService;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.UpdateStandardPaymentSlipDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.UpdateStandardPaymentSlipRequest;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetailsRequest;

import java.io.IOException;

public class StandardPaymentSlipServiceStub extends MobileBankServiceStub implements StandardPaymentSlipService {
    /**
     * Both arguments go straight to the base stub; the context it keeps is what every op factory
     * below reads.
     */
    public StandardPaymentSlipServiceStub(MobileBankServiceDelegate mobileBankServiceDelegate, Context context) {
        super(mobileBankServiceDelegate, context);
    }

    /**
     * A new op per call, so no op state carries over between requests.
     */
    private StandardPaymentSlipOp getStandardPaymentSlipOp() {
        return new StandardPaymentSlipOp(context);
    }

    @Override
    public StandardPaymentSlipResponse getStandardPayments(StandardPaymentSlipRequest request) throws MobileBankServiceException {
        // Returns invoke's result directly, so failures arrive as a thrown
        // MobileBankServiceException rather than through a delegate.
        return getStandardPaymentSlipOp().invoke(request);
    }

    @Override
    public CancelableTask getStandardPayments(StandardPaymentSlipRequest request, StandardPaymentSlipDelegate delegate) {
        // Passes this stub to execute together with the delegate; the returned task lets the
        // caller cancel, and the outcome reaches the delegate through StandardPaymentSlipOp's
        // onSuccess or onFailure.
        return getStandardPaymentSlipOp().execute(this, delegate, request);
    }


    private StandardPaymentDetailsOp getStandardPaymentDetailsOp() {
        return new StandardPaymentDetailsOp(context);
    }

    @Override
    public StandardPaymentSlipDetails getStandardPaymentDetails(StandardPaymentDetailsRequest req)
        throws MobileBankServiceException {
        return getStandardPaymentDetailsOp().invoke(req);
    }

    @Override
    public CancelableTask getStandardPaymentDetails(StandardPaymentDetailsRequest req, StandardPaymentSlipDetailsDelegate delegate) {
        return getStandardPaymentDetailsOp().execute(this, delegate, req);
    }

    private UpdateStandardPaymentOp updateStandardPaymentOp() {
        return new UpdateStandardPaymentOp(context);
    }

    @Override
    public void updateStandardPayment(UpdateStandardPaymentSlipRequest req) throws MobileBankServiceException {
        // The op's result type is Void, so only the absence of an exception signals success.
        updateStandardPaymentOp().invoke(req);
    }

    @Override
    public CancelableTask updateStandardPayment(UpdateStandardPaymentSlipRequest req, UpdateStandardPaymentSlipDelegate delegate) {
        return updateStandardPaymentOp().execute(this, delegate, req);
    }

    private DeleteStandardPaymentOp deleteStandardPaymentOp() {
        return new DeleteStandardPaymentOp(context);
    }

    @Override
    public void deleteStandardPayment(StandardPaymentSlipDetails req) throws MobileBankServiceException {
        deleteStandardPaymentOp().invoke(req);
    }

    @Override
    public CancelableTask deleteStandardPayment(StandardPaymentSlipDetails req, DeleteStandardPaymentSlipDelegate delegate) {
        return deleteStandardPaymentOp().execute(this, delegate, req);
    }

    /**
     * Sends to a fixed delete path; the result type is Void and the delegate gets back the details
     * object it passed in.
     */
    public static class DeleteStandardPaymentOp extends MobileBankPostInvocation<StandardPaymentSlipDetails, Void, DeleteStandardPaymentSlipDelegate> {
        public DeleteStandardPaymentOp(Context context) {
            super(context);
        }

        @Override
        protected String getPath(StandardPaymentSlipDetails req) {
            return "/mobilbank/stdbetaling/indbetalingskort/slet";
        }

        @Override
        public void encode(StandardPaymentSlipDetails req, JsonWriter out) throws IOException {
            // Only stdpaymentId is written inside the object, so the other details fields need not
            // be filled in to delete.
            if (req != null) {
                out.beginObject();
                nameValue(out,"stdpaymentId", req.getStdpaymentId());
                out.endObject();
            } else {
                // A null request is written as a JSON null rather than failing here.
                out.nullValue();
            }
        }

        @Override
        public void onSuccess(DeleteStandardPaymentSlipDelegate delegate, StandardPaymentSlipDetails req, Void resp) {
            delegate.onDeleteStandardPaymentResponse(req);
        }

        @Override
        public void onFailure(DeleteStandardPaymentSlipDelegate delegate, StandardPaymentSlipDetails req, MobileBankServiceException ex) {
            delegate.onDeleteStandardPaymentError(req, ex);
        }
    }

    /**
     * Defines no encode of its own, so the request body comes from the encoding inherited from
     * MobileBankPostInvocation.
     */
    public static class UpdateStandardPaymentOp extends MobileBankPostInvocation<UpdateStandardPaymentSlipRequest, Void, UpdateStandardPaymentSlipDelegate> {
        public UpdateStandardPaymentOp(Context context) {
            super(context);
        }

        @Override
        protected String getPath(UpdateStandardPaymentSlipRequest req) {
            return "/mobilbank/stdbetaling/indbetalingskort/opdater";
        }

        @Override
        public void onSuccess(UpdateStandardPaymentSlipDelegate delegate, UpdateStandardPaymentSlipRequest req, Void resp) {
            // Success hands back the request only, since the op's result type is Void.
            delegate.onUpdateStandardPaymentResponse(req);
        }

        @Override
        public void onFailure(UpdateStandardPaymentSlipDelegate delegate, UpdateStandardPaymentSlipRequest req, MobileBankServiceException ex) {
            delegate.onUpdateStandardPaymentError(req, ex);
        }
    }

    /**
     * Fetches one payment's details and yields them as StandardPaymentSlipDetails.
     */
    public static class StandardPaymentDetailsOp extends MobileBankGetInvocation<StandardPaymentDetailsRequest, StandardPaymentSlipDetails, StandardPaymentSlipDetailsDelegate> {
        public StandardPaymentDetailsOp(Context context) {
            super(context);
        }


        @Override
        protected String getPath(StandardPaymentDetailsRequest req) {
            // The path comes from the request itself, e.g. an entry taken from an overview
            // response's stdPayments, so no fixed path is kept here.
            return req.getUrlDetails();
        }

        @Override
        public String encode(StandardPaymentDetailsRequest req) throws IOException {
            // Returns null rather than encoding any request field; the request contributes only
            // its path.
            return null;
        }

        @Override
        public void onSuccess(StandardPaymentSlipDetailsDelegate delegate, StandardPaymentDetailsRequest req, StandardPaymentSlipDetails resp) {
            delegate.onStandardPaymentDetailsResponse(req, resp);
        }

        @Override
        public void onFailure(StandardPaymentSlipDetailsDelegate delegate, StandardPaymentDetailsRequest req, MobileBankServiceException ex) {
            delegate.onStandardPaymentDetailsError(req, ex);
        }
    }

    /**
     * Overview fetch at a fixed path; like the update op it defines no encode and relies on the
     * inherited one.
     */
    public static class StandardPaymentSlipOp extends MobileBankGetInvocation<StandardPaymentSlipRequest, StandardPaymentSlipResponse, StandardPaymentSlipDelegate> {
        public StandardPaymentSlipOp(Context context) {
            super(context);
        }

        @Override
        protected String getPath(StandardPaymentSlipRequest request) {
            return "/mobilbank/stdbetaling/oversigt";
        }

        @Override
        public void onSuccess(StandardPaymentSlipDelegate delegate, StandardPaymentSlipRequest req, StandardPaymentSlipResponse resp) {
            // The response may have browsePossible set with a nextPageId; this op passes it on
            // untouched and fetches no further pages itself.
            delegate.onStandardPaymentsResponse(req, resp);
        }

        @Override
        public void onFailure(StandardPaymentSlipDelegate delegate, StandardPaymentSlipRequest req, MobileBankServiceException ex) {
            delegate.onStandardPaymentsError(req, ex);
        }
    }
}
