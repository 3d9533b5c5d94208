/*
 * Enrolls a user for Swipp by SMS through the secure invocation machinery that
 * MobileBankSecureService provides, and reports the outcome to a SwippSecureDelegate. enrollSms
 * builds a fresh UserEnrollOp on each call. It passes the op the request in a one-element array
 * and returns the CancelableTask from execute. The op forwards success or failure to the delegate,
 * and it takes its endpoint path from the request itself rather than from a fixed string.
 */
package dk.weldabex.android.mb1.dao.swipp;

import android.content.Context;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureInvocation;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureService;
import dk.weldabex.android.mb1.dao.login.impl.SecurePackage;

public class SwippSecureService extends MobileBankSecureService {
	
	public SwippSecureService (MobileBankServiceDelegate aDelegate
			, Context aContext) {
		super(aDelegate, aContext);
	}

	public CancelableTask enrollSms (final SwippEnrollSMSRequest aRequest
			, final SwippSecureDelegate aDelegate)  {
		return getUserEnrollOp().execute(this, aDelegate, new SwippEnrollSMSRequest[]{aRequest});
	}

	private UserEnrollOp getUserEnrollOp() {
		// Each enrollment gets a new op, so the flags set in its constructor are not shared with
		// other calls.
		return new UserEnrollOp(this, context);
	}	
	
	public static class UserEnrollOp extends MobileBankSecureInvocation<
		SwippEnrollSMSRequest
		, NemidChallengeResponse
		, SecurePackage<SwippEnrollSMSRequest>
		, SecurePackage<NemidChallengeResponse>
		, SwippSecureDelegate> {

		public UserEnrollOp(MobileBankSecureService aService, Context aContext) {
			super(aService, aContext);
			// Both flags are inherited from MobileBankSecureInvocation and are set here, before
			// execute can be called on this instance.
			super.sendPrivateKey = false;
			super.decryptResponse = true;
		}

		@Override
		public void onSuccess(SwippSecureDelegate aDelegate,
				SwippEnrollSMSRequest aRequest, NemidChallengeResponse aResponse) {
			aDelegate.onSecureResponse(aRequest, aResponse);
		}

		@Override
		public void onFailure(SwippSecureDelegate aDelegate,
				SwippEnrollSMSRequest aRequest, MobileBankServiceException anException) {
			aDelegate.onSecureError(aRequest, anException);
		}

		@Override
		protected String getPath(SwippEnrollSMSRequest aRequest)  {
			// The transfer ops use fixed paths, but this path comes from the request, so a request
			// whose getServiceUrl returns null gives a null path.
			return aRequest.getServiceUrl();
		}
	}	
	
}
