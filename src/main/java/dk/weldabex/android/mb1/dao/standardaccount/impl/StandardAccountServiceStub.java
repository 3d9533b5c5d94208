/*
 * Implements the standard-account service by building a new operation object for each call, and
 * each operation ties a fixed server path to a pair of delegate callbacks for success and failure.
 * Fetching uses a GET-style invocation and updating uses a POST-style one. The blocking methods
 * call invoke on the operation; the asynchronous ones call execute with this service and the
 * delegate, then return the resulting CancelableTask. A bank-name lookup sends the account id as a
 * form field and reads a single bankName value from the JSON reply. Transfer creation goes through
 * the secure invocation, with flags set so the private key is not sent and the reply is decrypted.
 */
package dk.weldabex.android.mb1.dao.standardaccount.impl;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.impl.MobileBankGetInvocation;
import dk.weldabex.android.mb1.dao.impl.MobileBankPostInvocation;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureInvocation;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureService;
import dk.weldabex.android.mb1.dao.login.impl.SecurePackage;
import dk.weldabex.android.mb1.dao.standardaccount.StandardAccountDelegate;
import dk.weldabex.android.mb1.dao.standardaccount.StandardAccountRequest;
import dk.weldabex.android.mb1.dao.standardaccount.StandardAccountResponse;
import dk.weldabex.android.mb1.dao.standardaccount.StandardAccountService;
import dk.weldabex.android.mb1.dao.standardaccount.UpdateStandardAccountDelegate;
import dk.weldabex.android.mb1.dao.standardaccount.UpdateStandardAccountRequest;
import dk.weldabex.android.mb1.dao.standardaccount.UpdateStandardAccountResponse;
import dk.weldabex.android.mb1.dao.transfer.BankForAccountDelegate;
import dk.weldabex.android.mb1.dao.transfer.CreateTransferDelegate;
import dk.weldabex.android.mb1.dao.transfer.CreateTransferRequest;

import java.io.IOException;

/**
 * Being a MobileBankSecureService, an instance can be handed to CreateTransferOp's constructor,
 * and it is passed to execute in the asynchronous methods.
 */
public class StandardAccountServiceStub extends MobileBankSecureService implements StandardAccountService {
	
	/**
	 * Both arguments go to the secure-service superclass; the inherited context is what the
	 * operation factories below give to each new operation.
	 */
	public StandardAccountServiceStub(MobileBankServiceDelegate delegate, Context context) {
		super(delegate, context);
	}

	/*
	 * getStandardAccount
	 */
	
	public static class StandardAccountOp extends MobileBankGetInvocation<StandardAccountRequest, StandardAccountResponse, StandardAccountDelegate> {
		
		public StandardAccountOp(Context context) {
			super(context);
		}

		@Override
		protected String getPath(StandardAccountRequest request) {
			// Fixed path that ignores the request argument, so the payment type never appears in
			// it.
			return "/mobilbank/stdfrakonto/hent";
		}

		@Override
		public void onSuccess(StandardAccountDelegate delegate, StandardAccountRequest request, StandardAccountResponse response) {
			delegate.onStandardAccountResponse(request, response);
		}

		@Override
		public void onFailure(StandardAccountDelegate delegate, StandardAccountRequest request, MobileBankServiceException failure) {
			delegate.onStandardAccountError(request, failure);
		}
	}
	
	/**
	 * A new operation is built on every call, so no operation state carries over between requests.
	 */
	private StandardAccountOp getStandardAccountOp() {
		return new StandardAccountOp(context);
	}
	
	@Override
	public StandardAccountResponse getStandardAccount(StandardAccountRequest request) throws MobileBankServiceException {
		// Blocking form: returns the response or throws MobileBankServiceException, with no
		// delegate involved.
		return getStandardAccountOp().invoke(request);
	}

	@Override
	public CancelableTask getStandardAccount(StandardAccountRequest request, StandardAccountDelegate delegate) {
    	// The returned task lets the caller cancel, and the delegate is reached through onSuccess
    	// or onFailure below.
    	return getStandardAccountOp().execute(this, delegate, request);
    }
	
	/*
	 * updateStandardAccount
	 */
	
    public static class UpdateStandardAccountOp extends MobileBankPostInvocation<UpdateStandardAccountRequest, UpdateStandardAccountResponse, UpdateStandardAccountDelegate> {
		
    	public UpdateStandardAccountOp(Context context) {
			super(context);
		}

		@Override
		protected String getPath(UpdateStandardAccountRequest request) {
			// The update is sent through the POST-style invocation to this fixed path.
			return "/mobilbank/stdfrakonto/opdater";
		}

		@Override
		public void onSuccess(UpdateStandardAccountDelegate delegate, UpdateStandardAccountRequest request, UpdateStandardAccountResponse response) {
			delegate.onUpdateStandardAccountResponse(request, response);
		}

		@Override
		public void onFailure(UpdateStandardAccountDelegate delegate, UpdateStandardAccountRequest request, MobileBankServiceException failure) {
			delegate.onUpdateStandardAccountError(request, failure);
		}
		
	}
    
	private UpdateStandardAccountOp updateStandardAccountOp() {
		return new UpdateStandardAccountOp(context);
	}
    
	@Override
	public UpdateStandardAccountResponse updateStandardAccount(UpdateStandardAccountRequest request) throws MobileBankServiceException {
		return updateStandardAccountOp().invoke(request);
	}
    
	@Override
    public CancelableTask updateStandardAccount(UpdateStandardAccountRequest request, UpdateStandardAccountDelegate delegate) {
    	return updateStandardAccountOp().execute(this, delegate, request);
    }
    

   /*
    * getBankForAccount
    */
	
	public static class BankForAccountOp extends MobileBankGetInvocation<String, String, BankForAccountDelegate> {

		public BankForAccountOp(Context context) {
			super(context);
		}
		
		@Override
		protected String getPath(String accountId) {
			// The account id is not part of the path; encode below carries it instead.
			return "/mobilbank/betaling/overfoersel/banknavn";
		}
		
		@Override
		public String encode(String accountId) throws IOException {
			// Builds the form body and turns a null id into an empty value: null gives accountId=
			// and 12345 gives accountId=12345 after URL encoding.
			return "accountId=" + urlEncode(accountId != null ? accountId : "");
		}
		
		@Override
		public String decode(JsonReader reader) throws IOException {
			// Stays null when the reply is not an object or has no bankName field, and in that
			// case null is returned.
			String bankName = null;
			// Any other top-level value, such as an array or a bare string, is skipped whole so
			// the reader ends past it.
			if (reader.peek() == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				while (reader.hasNext()) {
					String name = reader.nextName();
					// Only bankName is kept and every other field is skipped; if bankName repeats,
					// the last value wins.
					if ("bankName".equals(name)) {
						bankName = reader.nextString();
					} else {
						reader.skipValue();
					}
				}
				// Consumes the closing brace once all fields have been read.
				reader.endObject();
			} else {
				reader.skipValue();
			}
			return bankName;
		}
		
		@Override
		public void onSuccess(BankForAccountDelegate delegate, String accountId, String bankName) {
			delegate.onBankForAccountResponse(accountId, bankName);
		}

		@Override
		public void onFailure(BankForAccountDelegate delegate, String accountId, MobileBankServiceException failure) {
			delegate.onBankForAccountError(accountId, failure);
		}
		
	}

	/*
	 * Create transfer
	 */
	
	public static class CreateTransferOp extends MobileBankSecureInvocation<CreateTransferRequest, NemidChallengeResponse, SecurePackage<CreateTransferRequest>, SecurePackage<NemidChallengeResponse>, CreateTransferDelegate> {

		/**
		 * Takes the owning secure service along with the context and passes both to the secure
		 * invocation.
		 */
		public CreateTransferOp(MobileBankSecureService service, Context context) {
			super(service, context);
			// Both flags are inherited from the secure invocation: the private key is left out of
			// the outgoing package and the reply is decrypted.
			this.sendPrivateKey = false;
			this.decryptResponse = true;
		}
		
		@Override
		protected String getPath(CreateTransferRequest request) {
			// The reply to this path is a NemidChallengeResponse, which is handed on to
			// onCreateTransferResponse.
			return "/mobilbank/betaling/overfoersel/opret/valider";
		}
		
		@Override
		public void onSuccess(CreateTransferDelegate delegate, CreateTransferRequest request, NemidChallengeResponse response) {
			delegate.onCreateTransferResponse(request, response);
		}

		@Override
		public void onFailure(CreateTransferDelegate delegate, CreateTransferRequest request, MobileBankServiceException failure) {
			delegate.onCreateTransferError(request, failure);
		}
		
	}
}
