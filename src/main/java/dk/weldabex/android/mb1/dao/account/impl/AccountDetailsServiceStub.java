/*
 * Implements the account-details lookup on top of MobileBankSecureService, routing both call
 * styles through a newly built AccountDetailsOp. The blocking form returns the result of invoke
 * directly. The delegate form calls execute with this service, the delegate and the request. The
 * op's onSuccess and onFailure then forward to the delegate's two callbacks, passing the original
 * request back with the response or exception.
 */
package dk.weldabex.android.mb1.dao.account.impl;

import android.content.Context;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.account.AccountDetailsDelegate;
import dk.weldabex.android.mb1.dao.account.AccountDetailsRequest;
import dk.weldabex.android.mb1.dao.account.AccountDetailsResponse;
import dk.weldabex.android.mb1.dao.account.AccountDetailsService;
import dk.weldabex.android.mb1.dao.impl.MobileBankGetInvocation;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureService;

public class AccountDetailsServiceStub extends MobileBankSecureService implements
		AccountDetailsService {

	public AccountDetailsServiceStub(MobileBankServiceDelegate delegate,
			Context context) {
		super(delegate, context);
	}

	@Override
	public AccountDetailsResponse getAccountDetails(AccountDetailsRequest request) throws MobileBankServiceException {
		return getAccountDetailsOp().invoke(request);
	}
	
	@Override
	public CancelableTask getAccountDetails(AccountDetailsRequest request, AccountDetailsDelegate delegate)
			throws MobileBankServiceException {
		return getAccountDetailsOp().execute(this, delegate, request);
	}

	/**
	 * Package-private, and builds a new op on every call, so no op state carries over between
	 * requests. It uses the context field inherited from the superclass.
	 */
	AccountDetailsOp getAccountDetailsOp() {
		return new AccountDetailsOp(context);
	}
	
	public static class AccountDetailsOp extends
			MobileBankGetInvocation<AccountDetailsRequest, AccountDetailsResponse, AccountDetailsDelegate> {

		public AccountDetailsOp(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(AccountDetailsDelegate delegate, AccountDetailsRequest request,
				AccountDetailsResponse response) {
			delegate.onAccountDetailsResponse(request, response);
		}

		@Override
		public void onFailure(AccountDetailsDelegate delegate, AccountDetailsRequest request, MobileBankServiceException ex) {
			delegate.onAccountDetailsError(request, ex);
		}

		@Override
		protected String getPath(AccountDetailsRequest request) {
			// The path is fixed; the request argument is not used to build it.
			return "/mobilbank/konto/kontodetaljer";
		}
	}
}
