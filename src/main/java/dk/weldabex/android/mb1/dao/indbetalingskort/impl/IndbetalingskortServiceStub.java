/*
 * Implements the payment-card service by building a fresh operation object for each call. Each
 * operation fixes a server path and maps success and failure onto the matching delegate method.
 * The two lookups are GET invocations, while card creation uses the secure invocation, which is
 * handed the stub itself as its secure service. Blocking methods call invoke and return its
 * result. Asynchronous methods call execute with the stub, the delegate and the request, and
 * return the cancelable task. The stub declares no fields of its own and only reads the inherited
 * context.
 */
package dk.weldabex.android.mb1.dao.indbetalingskort.impl;

import android.content.Context;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.impl.MobileBankGetInvocation;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortCreateDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortCreateRequest;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontiDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontiRequest;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontiResponse;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontohaverRequest;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontohaverResponse;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortService;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureInvocation;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureService;
import dk.weldabex.android.mb1.dao.login.impl.SecurePackage;

public class IndbetalingskortServiceStub extends MobileBankSecureService implements IndbetalingskortService {

	/**
	 * GET operation for the account list. The path is constant, so the request's fields do not
	 * change which endpoint is called.
	 */
	public static class IndbetalingskortOp extends MobileBankGetInvocation<IndbetalingskortKontiRequest, IndbetalingskortKontiResponse, IndbetalingskortKontiDelegate> {
		public IndbetalingskortOp(Context context) {
			super(context);
		}

		@Override
		protected String getPath(IndbetalingskortKontiRequest request) {
			return "/mobilbank/betaling/overfoersel/konti";
		}

		@Override
		public void onSuccess(IndbetalingskortKontiDelegate delegate, IndbetalingskortKontiRequest request, IndbetalingskortKontiResponse response) {
			// On success the response is handed to onKontiResponse together with the request it
			// answers, so the caller can match replies to requests.
			delegate.onKontiResponse(request, response);
		}

		@Override
		public void onFailure(IndbetalingskortKontiDelegate delegate, IndbetalingskortKontiRequest request, MobileBankServiceException ex) {
			delegate.onKontiError(request,ex);
		}
	}

	/**
	 * Account-holder lookup reuses the account delegate type, so one implementer of that delegate
	 * receives both the account list and the holder results.
	 */
	public static class IndbetalingskortKontohaverOp extends MobileBankGetInvocation<IndbetalingskortKontohaverRequest, IndbetalingskortKontohaverResponse, IndbetalingskortKontiDelegate> {
		public IndbetalingskortKontohaverOp(Context context) {
			super(context);
		}

		@Override
		protected String getPath(IndbetalingskortKontohaverRequest request) {
			return "/mobilbank/betaling/adresseoplysninger";
		}

		@Override
		public void onSuccess(IndbetalingskortKontiDelegate delegate, IndbetalingskortKontohaverRequest request, IndbetalingskortKontohaverResponse response) {
			delegate.onKontohaverResponse(request, response);
		}

		@Override
		public void onFailure(IndbetalingskortKontiDelegate delegate, IndbetalingskortKontohaverRequest request, MobileBankServiceException ex) {
			// Failures go to onKontohaverError, not onKontiError, so the delegate can tell which
			// lookup failed.
			delegate.onKontohaverError(request,ex);
		}
	}

	/**
	 * Secure operation for card creation. The type parameters pair the plain request and response
	 * with their secure-package forms and name the create delegate.
	 */
	public static class IndbetalingskortCreateOp extends MobileBankSecureInvocation<IndbetalingskortCreateRequest, NemidChallengeResponse, SecurePackage<IndbetalingskortCreateRequest>, SecurePackage<NemidChallengeResponse>,IndbetalingskortCreateDelegate> {
		public IndbetalingskortCreateOp(MobileBankSecureService service, Context context) {
			super(service, context);
			// These flags are read by the secure base invocation: no private key is sent and the
			// response is marked for decryption. Changing them alters how that base class handles
			// this exchange.
			sendPrivateKey=false;
			decryptResponse=true;
		}
		@Override
		public void onSuccess(IndbetalingskortCreateDelegate delegate, IndbetalingskortCreateRequest request,NemidChallengeResponse response) {
			delegate.onCreateIndbetalingskortResponse(request, response);
		}

		@Override
		public void onFailure(IndbetalingskortCreateDelegate delegate, IndbetalingskortCreateRequest request,MobileBankServiceException ex) {
			delegate.onCreateIndbetalingskortError(request, ex);
		}

		@Override
		protected String getPath(IndbetalingskortCreateRequest request) {
			// This validation path answers with a challenge response, which is what both create
			// methods return.
			return "/mobilbank/betaling/indbetalingskort/opret/valider";
		}
	}

	public IndbetalingskortServiceStub(MobileBankServiceDelegate serviceDelegate, Context context) {
		super(serviceDelegate, context);
	}

	/**
	 * A new operation is created per call, so concurrent calls never share an operation instance.
	 */
	private IndbetalingskortOp getIndbetalingskortOp() {
		return new IndbetalingskortOp(context);
	}

	private IndbetalingskortKontohaverOp getIndbetalingskortKontohaverOp() {
		return new IndbetalingskortKontohaverOp(context);
	}

	private IndbetalingskortCreateOp getIndbetalingskortCreateOp() {
		// Unlike the GET operations, the create operation also receives this stub as the secure
		// service it works through.
		return new IndbetalingskortCreateOp(this,context);
	}

	@Override
	public IndbetalingskortKontiResponse getKonti(IndbetalingskortKontiRequest request) throws MobileBankServiceException {
		// Blocking form: invoke either returns the decoded response directly or throws
		// MobileBankServiceException.
		return getIndbetalingskortOp().invoke(request);
	}

	@Override
	public CancelableTask getKonti(IndbetalingskortKontiRequest request, IndbetalingskortKontiDelegate delegate) {
		// Asynchronous form: the result arrives later at onKontiResponse or onKontiError, and the
		// returned task lets the caller cancel.
		return getIndbetalingskortOp().execute(this, delegate, request);
	}

	@Override
	public NemidChallengeResponse createIndbetalingskort(IndbetalingskortCreateRequest request) throws MobileBankServiceException {
		return getIndbetalingskortCreateOp().invoke(request);
	}

	@Override
	public CancelableTask createIndbetalingskort(IndbetalingskortCreateRequest request, IndbetalingskortCreateDelegate delegate) {
		// The result arrives at onCreateIndbetalingskortResponse or onCreateIndbetalingskortError
		// on the supplied delegate.
		return getIndbetalingskortCreateOp().execute(this, delegate, request);
	}

	@Override
	public IndbetalingskortKontohaverResponse getKontohaver(IndbetalingskortKontohaverRequest request)throws MobileBankServiceException {
		return getIndbetalingskortKontohaverOp().invoke(request);
	}

	@Override
	public CancelableTask getKontohaver(IndbetalingskortKontohaverRequest request, IndbetalingskortKontiDelegate delegate) {
		// The result is reported through the account delegate's onKontohaverResponse or
		// onKontohaverError methods.
		return getIndbetalingskortKontohaverOp().execute(this, delegate, request);
	}
}
