/*
 * Exposes mobile bank payment operations: listing accounts, searching payments, fetching payment
 * details, matching a payment, searching and fetching future payments, and deleting a future
 * payment. Each operation has a blocking form, which returns the result or throws
 * MobileBankServiceException, and an asynchronous form, which returns a CancelableTask and reports
 * to a delegate. Every public pair gets a fresh operation object from a private factory and calls
 * either invoke(request) or execute(this, delegate, request) on it. The nested operation classes
 * supply the request path, any body encoding, and the mapping of success and failure onto delegate
 * callbacks. Only the deletion operation is bound to this service instance; the others take just
 * the inherited context.
 */
package dk.weldabex.android.mb1.dao.payment.impl;

import android.content.Context;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.impl.MobileBankGetInvocation;
import dk.weldabex.android.mb1.dao.impl.MobileBankPostInvocation;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureInvocation;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureService;
import dk.weldabex.android.mb1.dao.login.impl.SecurePackage;
import dk.weldabex.android.mb1.dao.payment.DeleteFuturePaymentDelegate;
import dk.weldabex.android.mb1.dao.payment.DeleteFuturePaymentRequest;
import dk.weldabex.android.mb1.dao.payment.FuturePaymentDetailsDelegate;
import dk.weldabex.android.mb1.dao.payment.FuturePaymentDetailsRequest;
import dk.weldabex.android.mb1.dao.payment.FuturePaymentDetailsResponse;
import dk.weldabex.android.mb1.dao.payment.FuturePaymentsSearchDelegate;
import dk.weldabex.android.mb1.dao.payment.FuturePaymentsSearchRequest;
import dk.weldabex.android.mb1.dao.payment.FuturePaymentsSearchResponse;
import dk.weldabex.android.mb1.dao.payment.MatchPaymentDelegate;
import dk.weldabex.android.mb1.dao.payment.MatchPaymentRequest;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccountsDelegate;
import dk.weldabex.android.mb1.dao.payment.MobileBankPaymentService;
import dk.weldabex.android.mb1.dao.payment.PaymentDetailsDelegate;
import dk.weldabex.android.mb1.dao.payment.PaymentDetailsLabelValue;
import dk.weldabex.android.mb1.dao.payment.PaymentDetailsRequest;
import dk.weldabex.android.mb1.dao.payment.PaymentsSearchDelegate;
import dk.weldabex.android.mb1.dao.payment.PaymentsSearchRequest;
import dk.weldabex.android.mb1.dao.payment.PaymentsSearchResponse;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Extends MobileBankSecureService, which supplies the context field used by every factory below
 * and lets this instance be handed to the secure deletion operation.
 */
public class MobileBankPaymentServiceStub extends MobileBankSecureService implements MobileBankPaymentService {

	
	public MobileBankPaymentServiceStub(MobileBankServiceDelegate serviceDelegate, Context context) {
		super(serviceDelegate, context);
	}

	
	
	/* getAccounts */
	private MobileBankAccountsOp accountsOp() {
		// A new operation object is built on every call, so no op instance is reused between
		// requests.
		return new MobileBankAccountsOp(context);
	}
	
	@Override
	public List<MobileBankAccount> getAccounts() throws MobileBankServiceException {
		// The accounts operation's request type is Void, so null is the only request passed.
		return accountsOp().invoke(null);
	}

	@Override
	public CancelableTask getAccounts(MobileBankAccountsDelegate delegate) {
		// Unlike the other asynchronous methods, no request argument is passed here because the
		// accounts operation takes none.
		return accountsOp().execute(this, delegate);
	}

	

	/* searchPayments */
	private PaymentsSearchOp paymentsSearchOp() {
		return new PaymentsSearchOp(context);
	}

	@Override
	public PaymentsSearchResponse searchPayments(PaymentsSearchRequest request) throws MobileBankServiceException {
		return paymentsSearchOp().invoke(request);
	}

	@Override
	public CancelableTask searchPayments(PaymentsSearchRequest request, PaymentsSearchDelegate delegate) {
		// The delegate later receives the same request object alongside the response or error, so
		// callers can tell concurrent searches apart.
		return paymentsSearchOp().execute(this,  delegate, request);
	}



	/* getPaymentDetails */
	private PaymentDetailsOp paymentDetailsOp() {
		return new PaymentDetailsOp(context);
	}

	@Override
	public List<PaymentDetailsLabelValue> getPaymentDetails(PaymentDetailsRequest request) throws MobileBankServiceException {
		return paymentDetailsOp().invoke(request);
	}

	@Override
	public CancelableTask getPaymentDetails(PaymentDetailsRequest request, PaymentDetailsDelegate delegate) {
		return paymentDetailsOp().execute(this,  delegate, request);
	}
	
	
	/* matchPayment */
	private MatchPaymentOp matchPaymentOp() {
		return new MatchPaymentOp(context);
	}
	
	@Override
	public void matchPayment(MatchPaymentRequest request) throws MobileBankServiceException {
		// The operation's response type is Void, so nothing is returned; success is signalled only
		// by the absence of an exception.
		matchPaymentOp().invoke(request);
	}

	@Override
	public CancelableTask matchPayment(MatchPaymentRequest request, MatchPaymentDelegate delegate) {
		return matchPaymentOp().execute(this,  delegate, request);
	}
	
	
	
	/* searchFuturePayments */	
	private FuturePaymentsSearchOp futurePaymentsSearchOp() {
		return new FuturePaymentsSearchOp(context);
	}

	@Override
	public FuturePaymentsSearchResponse searchFuturePayments(FuturePaymentsSearchRequest request) throws MobileBankServiceException {
		return futurePaymentsSearchOp().invoke(request);
	}

	@Override
	public CancelableTask searchFuturePayments(FuturePaymentsSearchRequest request, FuturePaymentsSearchDelegate delegate) {
		return futurePaymentsSearchOp().execute(this,  delegate, request);
	}
	
	
	
	/* getFuturePaymentDetails */
	private FuturePaymentDetailsOp futurePaymentDetailsOp() {
		return new FuturePaymentDetailsOp(context);
	}

	@Override
	public FuturePaymentDetailsResponse getFuturePaymentDetails(FuturePaymentDetailsRequest request) throws MobileBankServiceException {
		return futurePaymentDetailsOp().invoke(request);
	}

	@Override
	public CancelableTask getFuturePaymentDetails(FuturePaymentDetailsRequest request, FuturePaymentDetailsDelegate delegate) {
		return futurePaymentDetailsOp().execute(this,  delegate, request);
	}
	
	
	
	
	/* deleteFuturePayment */
	private DeleteFuturePaymentOp deleteFuturePaymentOp() {
		// Unlike the other factories, this one passes the service itself, because
		// DeleteFuturePaymentOp's secure base class is constructed with the owning service.
		return new DeleteFuturePaymentOp(this, context);
	}

	@Override
	public NemidChallengeResponse deleteFuturePayment(DeleteFuturePaymentRequest request) throws MobileBankServiceException {
		// The result is a NemidChallengeResponse rather than a confirmation.
		return deleteFuturePaymentOp().invoke(request);
	}

	@Override
	public CancelableTask deleteFuturePayment(DeleteFuturePaymentRequest request, DeleteFuturePaymentDelegate delegate) {
		return deleteFuturePaymentOp().execute(this,  delegate, request);
	}
	
	
	
	/* Invocations */

	public static class MobileBankAccountsOp extends MobileBankGetInvocation<Void, List<MobileBankAccount>, MobileBankAccountsDelegate> {

		public MobileBankAccountsOp(Context context) {
			super(context);
		}

		@Override
		protected String getPath(Void request) {
			// The path is fixed and ignores the request, which is always null for this operation.
			return "/mobilbank/konto";
		}

		@Override
		public void onSuccess(MobileBankAccountsDelegate delegate, Void request, List<MobileBankAccount> response) {
			// Forwards the decoded account list unchanged; errors go to onAccountsError instead.
			delegate.onAccountsResponse(response);
		}

		@Override
		public void onFailure(MobileBankAccountsDelegate delegate, Void request, MobileBankServiceException ex) {
			delegate.onAccountsError(ex);
		}
	}
	
	
	/**
	 * Overrides neither encoding method, so how the request is turned into a body is left entirely
	 * to MobileBankPostInvocation.
	 */
	public static class PaymentsSearchOp extends MobileBankPostInvocation<PaymentsSearchRequest, PaymentsSearchResponse, PaymentsSearchDelegate> {

		public PaymentsSearchOp(Context context) {
			super(context);
		}

		@Override
		protected String getPath(PaymentsSearchRequest request) {
			// The path is fixed; the search criteria travel only through the base class encoding,
			// not the URL.
			return "/mobilbank/konto/posteringer";
		}

		@Override
		public void onSuccess(PaymentsSearchDelegate delegate, PaymentsSearchRequest request, PaymentsSearchResponse response) {
			delegate.onPaymentsSearchResponse(request, response);
		}

		@Override
		public void onFailure(PaymentsSearchDelegate delegate, PaymentsSearchRequest request, MobileBankServiceException ex) {
			delegate.onPaymentsSearchError(request, ex);
		}
	}
	
	
	public static class PaymentDetailsOp extends MobileBankGetInvocation<PaymentDetailsRequest, List<PaymentDetailsLabelValue>, PaymentDetailsDelegate> {

		public PaymentDetailsOp(Context context) {
			super(context);
		}

		/**
		 * Returns null so the request contributes no encoded string; everything needed to address
		 * the details comes from getPath.
		 */
		@Override
		public String encode(PaymentDetailsRequest request) throws IOException {
			return null;
		}
		
		@Override
		public String getPath(PaymentDetailsRequest request) {
			// The caller supplies the path through the request's getUrlDetails value, so this
			// operation has no fixed endpoint.
			return request.getUrlDetails();
		}
		
		@Override
		public void onSuccess(PaymentDetailsDelegate delegate, PaymentDetailsRequest request, List<PaymentDetailsLabelValue> response) {
			delegate.onPaymentDetailsResponse(request, response);
		}

		@Override
		public void onFailure(PaymentDetailsDelegate delegate, PaymentDetailsRequest request, MobileBankServiceException ex) {
			// Errors are passed back with the original request so the delegate knows which details
			// lookup failed.
			delegate.onPaymentDetailsError(request, ex);
		}
	}


	/**
	 * Response type is Void, so a successful call yields no data beyond completing without an
	 * exception.
	 */
	public static class MatchPaymentOp extends MobileBankPostInvocation<MatchPaymentRequest, Void, MatchPaymentDelegate> {

		public MatchPaymentOp(Context context) {
			super(context);
		}

		@Override
		public String getPath(MatchPaymentRequest request) {
			// Both the path and the body come from the request object, so a MatchPaymentRequest
			// must carry a match URL and match parameters.
			return request.getUrlMatch();
		}
		
		@Override
		protected void encode(MatchPaymentRequest request, Writer writer) throws IOException {
			// Writes the prebuilt parameter string as is, without further formatting.
			writer.write(request.getParamMatch());
		}
		
		@Override
		public void onSuccess(MatchPaymentDelegate delegate, MatchPaymentRequest request, Void response) {
			// Only the request is forwarded, since the Void response carries nothing.
			delegate.onMatchPaymentResponse(request);
		}

		@Override
		public void onFailure(MatchPaymentDelegate delegate, MatchPaymentRequest request, MobileBankServiceException ex) {
			delegate.onMatchPaymentError(request, ex);
		}
	}

	
	public static class FuturePaymentsSearchOp extends MobileBankGetInvocation<FuturePaymentsSearchRequest, FuturePaymentsSearchResponse, FuturePaymentsSearchDelegate> {

		public FuturePaymentsSearchOp(Context context) {
			super(context);
		}

		@Override
		protected String getPath(FuturePaymentsSearchRequest request) {
			// Fixed path; like the accounts op, no request-specific path is built here.
			return "/mobilbank/konto/kommendebetalinger";
		}

		@Override
		public void onSuccess(FuturePaymentsSearchDelegate delegate, FuturePaymentsSearchRequest request, FuturePaymentsSearchResponse response) {
			delegate.onFuturePaymentsSearchResponse(request, response);
		}

		@Override
		public void onFailure(FuturePaymentsSearchDelegate delegate, FuturePaymentsSearchRequest request, MobileBankServiceException ex) {
			delegate.onFuturePaymentsSearchError(request, ex);
		}
	}

	public static class FuturePaymentDetailsOp extends MobileBankGetInvocation<FuturePaymentDetailsRequest, FuturePaymentDetailsResponse, FuturePaymentDetailsDelegate> {

		public FuturePaymentDetailsOp(Context context) {
			super(context);
		}

		/**
		 * Same pattern as PaymentDetailsOp: no encoded request string, with the address taken
		 * wholly from getUrlDetails.
		 */
		@Override
		public String encode(FuturePaymentDetailsRequest request) throws IOException {
			return null;
		}
		
		@Override
		public String getPath(FuturePaymentDetailsRequest request) {
			return request.getUrlDetails();
		}
		
		@Override
		public void onSuccess(FuturePaymentDetailsDelegate delegate, FuturePaymentDetailsRequest request, FuturePaymentDetailsResponse response) {
			// The future-payment delegate reuses the onPaymentDetailsResponse and
			// onPaymentDetailsError callback names, but with future-payment request and response
			// types.
			delegate.onPaymentDetailsResponse(request, response);
		}

		@Override
		public void onFailure(FuturePaymentDetailsDelegate delegate, FuturePaymentDetailsRequest request, MobileBankServiceException ex) {
			delegate.onPaymentDetailsError(request, ex);
		}
	}

	/**
	 * The type parameters pair the plain request and response with SecurePackage wrappers of each,
	 * which the secure invocation base class works with.
	 */
	public static class DeleteFuturePaymentOp extends 
	MobileBankSecureInvocation<DeleteFuturePaymentRequest, NemidChallengeResponse, SecurePackage<DeleteFuturePaymentRequest>, SecurePackage<NemidChallengeResponse>, DeleteFuturePaymentDelegate> {

		public DeleteFuturePaymentOp(MobileBankPaymentServiceStub service, Context context) {
			super(service, context);
			// Both flags are assigned after super returns, so they override whatever values the
			// base constructor may have set.
			sendPrivateKey = false;
			decryptResponse = true;
		}

		@Override
		protected String getPath(DeleteFuturePaymentRequest request) {
			// The path comes from the request's getUrlDelete value, so each request names its own
			// target.
			return request.getUrlDelete();
		}

		@Override
		protected void encode(DeleteFuturePaymentRequest request, Writer writer) throws IOException {
			// The body is the request's delete parameter string, written unchanged.
			writer.write(request.getParamDelete());
		}
		
		@Override
		public void onSuccess(DeleteFuturePaymentDelegate delegate, DeleteFuturePaymentRequest request, NemidChallengeResponse response) {
			// The challenge response is handed to the delegate together with the original delete
			// request.
			delegate.onDeleteFuturePaymentResponse(request, response);
		}

		@Override
		public void onFailure(DeleteFuturePaymentDelegate delegate, DeleteFuturePaymentRequest request, MobileBankServiceException ex) {
			delegate.onDeleteFuturePaymentError(request, ex);
		}
	}
}
