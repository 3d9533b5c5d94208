/*
 * Implements the standard payment service by creating a new operation object for each call. It
 * either runs that operation at once with invoke, which returns the result or throws, or passes it
 * to execute with this service and a delegate, which returns a CancelableTask. Each operation
 * class fixes the server path, the body encoding where one is needed, and how success or failure
 * is forwarded to its delegate interface. The list and details lookups use GET operations. Update
 * and delete use POST operations whose response is Void, so their delegates get back the request
 * they sent.
 */
package dk.weldabex.android.mb1.dao.transfer.standard.impl;

import android.content.Context;

import com.google.gson.stream.JsonWriter;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.impl.MobileBankGetInvocation;
import dk.weldabex.android.mb1.dao.impl.MobileBankPostInvocation;
import dk.weldabex.android.mb1.dao.impl.MobileBankServiceStub;
import dk.weldabex.android.mb1.dao.transfer.standard.DeleteStandardPaymentDelegate;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetails;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetailsDelegate;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetailsRequest;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentService;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentsDelegate;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentsRequest;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentsResponse;
import dk.weldabex.android.mb1.dao.transfer.standard.UpdateStandardPaymentDelegate;
import dk.weldabex.android.mb1.dao.transfer.standard.UpdateStandardPaymentRequest;

import java.io.IOException;

public class StandardPaymentServiceStub extends MobileBankServiceStub implements StandardPaymentService {

	public StandardPaymentServiceStub(MobileBankServiceDelegate delegate, Context context) {
		super(delegate, context);
	}

	/**
	 * Builds a new operation on every call, so two calls never share an operation instance. The
	 * context comes from the base stub.
	 */
	private StandardPaymentsOp getStandardPaymentsOp() {
		return new StandardPaymentsOp(context);
	}

	@Override
	public StandardPaymentsResponse getStandardPayments(StandardPaymentsRequest params) throws MobileBankServiceException {
		return getStandardPaymentsOp().invoke(params);
	}

	@Override
	public CancelableTask getStandardPayments(StandardPaymentsRequest params, StandardPaymentsDelegate caller) {
		// The caller's delegate receives the outcome through the onSuccess or onFailure of
		// StandardPaymentsOp.
		return getStandardPaymentsOp().execute(this, caller, params);
	}

	private StandardPaymentDetailsOp getStandardPaymentDetailsOp() {
		return new StandardPaymentDetailsOp(context);
	}

	@Override
	public StandardPaymentDetails getStandardPaymentDetails(StandardPaymentDetailsRequest params)
			throws MobileBankServiceException {
		return getStandardPaymentDetailsOp().invoke(params);
	}

	@Override
	public CancelableTask getStandardPaymentDetails(StandardPaymentDetailsRequest params, StandardPaymentDetailsDelegate caller) {
		return getStandardPaymentDetailsOp().execute(this, caller, params);
	}

	private UpdateStandardPaymentOp updateStandardPaymentOp() {
		return new UpdateStandardPaymentOp(context);
	}

	@Override
	public void updateStandardPayment(UpdateStandardPaymentRequest params) throws MobileBankServiceException {
		// The Void result is discarded, so a failure surfaces only as the thrown exception.
		updateStandardPaymentOp().invoke(params);
	}

	@Override
	public CancelableTask updateStandardPayment(UpdateStandardPaymentRequest params, UpdateStandardPaymentDelegate caller) {
		return updateStandardPaymentOp().execute(this, caller, params);
	}

	private DeleteStandardPaymentOp deleteStandardPaymentOp() {
		return new DeleteStandardPaymentOp(context);
	}

	@Override
	public void deleteStandardPayment(StandardPaymentDetails params) throws MobileBankServiceException {
		deleteStandardPaymentOp().invoke(params);
	}

	@Override
	public CancelableTask deleteStandardPayment(StandardPaymentDetails params, DeleteStandardPaymentDelegate caller) {
		return deleteStandardPaymentOp().execute(this, caller, params);
	}
	
	/**
	 * POST operation for deleting. The request is the full details object, but only its id is
	 * written to the body.
	 */
	public static class DeleteStandardPaymentOp extends MobileBankPostInvocation<StandardPaymentDetails, Void, DeleteStandardPaymentDelegate> {

		public DeleteStandardPaymentOp(Context context) {
			super(context);
		}
		
		@Override
		public void onSuccess(DeleteStandardPaymentDelegate caller, final StandardPaymentDetails params, Void response) {
			// With no response data, the delegate gets back the same details object that was
			// deleted, so it can tell which payment was removed.
			caller.onDeleteStandardPaymentResponse(params);
		}

		@Override
		public void onFailure(DeleteStandardPaymentDelegate caller, final StandardPaymentDetails params, MobileBankServiceException e) {
			caller.onDeleteStandardPaymentError(params, e);
		}

		@Override
		protected String getPath(StandardPaymentDetails params) {
			return "/mobilbank/stdbetaling/overfoersel/slet";
		}

		@Override
		public void encode(StandardPaymentDetails params, JsonWriter out) throws IOException {
			// For a non-null argument, writes an object holding only the stdpaymentId name and
			// value. For a null argument, writes a bare JSON null, so the writer always receives
			// exactly one value.
			if (params != null) {
				out.beginObject();
				nameValue(out, "stdpaymentId", params.getStdpaymentId());
				out.endObject();
			} else {
				out.nullValue();
			}
		}
	}

	/**
	 * POST operation for updates. It does not override encode, so its request body comes from the
	 * encoding inherited from MobileBankPostInvocation.
	 */
	public static class UpdateStandardPaymentOp extends MobileBankPostInvocation<UpdateStandardPaymentRequest, Void, UpdateStandardPaymentDelegate> {

		public UpdateStandardPaymentOp(Context context) {
			super(context);
		}
		
		@Override
		public void onSuccess(UpdateStandardPaymentDelegate caller, final UpdateStandardPaymentRequest params, Void response) {
			caller.onUpdateStandardPaymentResponse(params);
		}

		@Override
		public void onFailure(UpdateStandardPaymentDelegate caller, final UpdateStandardPaymentRequest params, MobileBankServiceException e) {
			caller.onUpdateStandardPaymentError(params, e);
		}

		@Override
		protected String getPath(UpdateStandardPaymentRequest params) {
			return "/mobilbank/stdbetaling/overfoersel/opdater";
		}
	}

	/**
	 * GET operation for one payment's details. The path is not fixed but taken from the request,
	 * so the request object carries the address of the payment to fetch.
	 */
	public static class StandardPaymentDetailsOp extends MobileBankGetInvocation<StandardPaymentDetailsRequest, StandardPaymentDetails, StandardPaymentDetailsDelegate> {

		public StandardPaymentDetailsOp(Context context) {
			super(context);
		}
		
		@Override
		public void onSuccess(StandardPaymentDetailsDelegate caller, final StandardPaymentDetailsRequest params, StandardPaymentDetails response) {
			caller.onStandardPaymentDetailsResponse(params, response);
		}

		@Override
		public void onFailure(StandardPaymentDetailsDelegate caller, final StandardPaymentDetailsRequest params, MobileBankServiceException e) {
			caller.onStandardPaymentDetailsError(params, e);
		}

		@Override
		protected String getPath(StandardPaymentDetailsRequest req) {
			return req.getUrlDetails();
		}

		@Override
		public String encode(StandardPaymentDetailsRequest req) throws IOException {
			return null;
		}
	}

	/**
	 * GET operation for the list, always at the same path. Like the update operation, it keeps the
	 * inherited encode.
	 */
	public static class StandardPaymentsOp extends MobileBankGetInvocation<StandardPaymentsRequest, StandardPaymentsResponse, StandardPaymentsDelegate> {

		public StandardPaymentsOp(Context context) {
			super(context);
		}
		
		@Override
		public void onSuccess(StandardPaymentsDelegate caller, final StandardPaymentsRequest params, StandardPaymentsResponse response) {
			caller.onStandardPaymentsResponse(params, response);
		}

		@Override
		public void onFailure(StandardPaymentsDelegate caller, final StandardPaymentsRequest params, MobileBankServiceException e) {
			caller.onStandardPaymentsError(params, e);
		}

		@Override
		protected String getPath(StandardPaymentsRequest params) {
			return "/mobilbank/stdbetaling/oversigt";
		}
	}

}
