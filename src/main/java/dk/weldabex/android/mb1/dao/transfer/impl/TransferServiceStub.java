/*
 * Implements TransferService by creating a new invocation object for every call: three ops built
 * on MobileBankGetInvocation and one on MobileBankSecureInvocation for creating transfers. Each
 * pair of public methods shares a private factory. The direct form calls invoke on a fresh op,
 * while the delegate form calls execute with this service, the delegate and the request wrapped in
 * a one-element array. The ops hold fixed endpoint paths and turn success or failure into the
 * matching delegate callback. BankForAccountOp also builds its own query string and parses the
 * JSON reply by hand.
 */
package dk.weldabex.android.mb1.dao.transfer.impl;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.impl.MobileBankGetInvocation;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureInvocation;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureService;
import dk.weldabex.android.mb1.dao.login.impl.SecurePackage;
import dk.weldabex.android.mb1.dao.transfer.BankForAccountDelegate;
import dk.weldabex.android.mb1.dao.transfer.CreateTransferDelegate;
import dk.weldabex.android.mb1.dao.transfer.CreateTransferRequest;
import dk.weldabex.android.mb1.dao.transfer.TransferAccountsDelegate;
import dk.weldabex.android.mb1.dao.transfer.TransferAccountsRequest;
import dk.weldabex.android.mb1.dao.transfer.TransferAccountsResponse;
import dk.weldabex.android.mb1.dao.transfer.TransferReceiveTimeFeeTypesDelegate;
import dk.weldabex.android.mb1.dao.transfer.TransferReceiveTimeFeeTypesRequest;
import dk.weldabex.android.mb1.dao.transfer.TransferReceiveTimeFeeTypesResponse;
import dk.weldabex.android.mb1.dao.transfer.TransferService;

import java.io.IOException;

/**
 * Extending MobileBankSecureService lets this class pass itself to CreateTransferOp, which needs a
 * secure service; the other ops take only the Context.
 */
public class TransferServiceStub extends MobileBankSecureService implements TransferService {

	public TransferServiceStub(MobileBankServiceDelegate aDelegate
			, Context aContext) {
		super(aDelegate, aContext);
	}

	private TransferReceiveTimeFeeTypesOp getReceiveTimeFeeTypesOp() {
		// Only the Context is passed, because this op's constructor takes no service.
		return new TransferReceiveTimeFeeTypesOp(context);
	}	
	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.dao.transfer.TransferService#getReceiveTimeFeeTypes(dk.weldabex.android.mb1.dao.transfer.TransferReceiveTimeFeeTypesRequest)
	 */
	@Override
	public TransferReceiveTimeFeeTypesResponse getReceiveTimeFeeTypes (final TransferReceiveTimeFeeTypesRequest aRequest) 
			throws MobileBankServiceException {
		// Direct form: the result, or the MobileBankServiceException, comes straight back to the
		// caller instead of through a delegate.
		return getReceiveTimeFeeTypesOp().invoke(aRequest);
	}
	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.dao.transfer.TransferService#getReceiveTimeFeeTypes(dk.weldabex.android.mb1.dao.transfer.TransferReceiveTimeFeeTypesRequest, dk.weldabex.android.mb1.dao.transfer.TransferReceiveTimeFeeTypesDelegate)
	 */
	@Override
	public CancelableTask getReceiveTimeFeeTypes (final TransferReceiveTimeFeeTypesRequest aRequest
			, final TransferReceiveTimeFeeTypesDelegate aDelegate) {
		// execute takes an array of requests, so the single request is wrapped. The op later calls
		// back aDelegate through onSuccess or onFailure with this same request.
		return getReceiveTimeFeeTypesOp().execute(this, aDelegate, new TransferReceiveTimeFeeTypesRequest[]{aRequest});
	}

	private TransferAccountsOp getAccountsOp() {
		return new TransferAccountsOp(context);
	}	
	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.dao.transfer.TransferService#getAccounts(dk.weldabex.android.mb1.dao.transfer.TransferAccountsRequest)
	 */
	@Override
	public TransferAccountsResponse getAccounts (final TransferAccountsRequest aRequest) 
			throws MobileBankServiceException {
		return getAccountsOp().invoke(aRequest);
	}
	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.dao.transfer.TransferService#getAccounts(dk.weldabex.android.mb1.dao.transfer.TransferAccountsRequest, dk.weldabex.android.mb1.dao.transfer.TransferAccountsDelegate)
	 */
	@Override
	public CancelableTask getAccounts (final TransferAccountsRequest aRequest
			, final TransferAccountsDelegate aDelegate) {
		return getAccountsOp().execute(this, aDelegate, new TransferAccountsRequest[]{aRequest});
	}	
	
	private CreateTransferOp createTransferOp() {
		// Unlike the other factories, this one passes this service, and CreateTransferOp hands it
		// on to MobileBankSecureInvocation.
		return new CreateTransferOp(this, context);
	}	
	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.dao.transfer.TransferService#createTransfer(dk.weldabex.android.mb1.dao.transfer.CreateTransferRequest)
	 */
	@Override
	public NemidChallengeResponse createTransfer (final CreateTransferRequest aRequest) 
			throws MobileBankServiceException {
		// Returns the NemidChallengeResponse from the validation endpoint, or throws on failure.
		return createTransferOp().invoke(aRequest);
	}
	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.dao.transfer.TransferService#createTransfer(dk.weldabex.android.mb1.dao.transfer.CreateTransferRequest, dk.weldabex.android.mb1.dao.transfer.CreateTransferDelegate)
	 */
	@Override
	public CancelableTask createTransfer (final CreateTransferRequest aRequest
			, final CreateTransferDelegate aDelegate) {
		return createTransferOp().execute(this, aDelegate, new CreateTransferRequest[]{aRequest});
	}

	private BankForAccountOp bankForAccountOp() {
		return new BankForAccountOp(context);
	}
	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.dao.transfer.TransferService#getBankForAccount(java.lang.String)
	 */
	@Override
	public String getBankForAccount(final String accountId) 
			throws MobileBankServiceException {
		// The account id itself is the request, and encode turns it into the query parameters.
		return bankForAccountOp().invoke(accountId);
	}
	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.dao.transfer.TransferService#getBankForAccount(java.lang.String, dk.weldabex.android.mb1.dao.transfer.BankForAccountDelegate)
	 */
	@Override
	public CancelableTask getBankForAccount(final String aAccountId
			, final BankForAccountDelegate aDelegate) {
		// The id is wrapped in a String array, so it reaches onSuccess and onFailure as aRequest
		// and is handed back to the delegate.
		return bankForAccountOp().execute(this, aDelegate, new String[]{aAccountId});
	}
	
	/**
	 * Bank-name lookup whose request and response types are both plain Strings: the account id in,
	 * the bank name out.
	 */
	public static class BankForAccountOp extends MobileBankGetInvocation<
		String
		, String
		, BankForAccountDelegate> {

		public BankForAccountOp(final Context aContext) {
			super(aContext);
		}

		@Override
		protected String getPath(final String aRequest) {
			// The path is fixed and ignores the request, because the account id travels in the
			// encoded parameters instead.
			return "/mobilbank/betaling/overfoersel/banknavn";
		}

		@Override
		public String encode(final String aTransfer) throws IOException {
			// A null account id is replaced by an empty string before urlEncode, so the literal
			// text null is never sent.
			return "accountId=" + urlEncode(aTransfer == null ? "" : aTransfer);
		}

		@Override
		public String decode(final JsonReader aStream) throws IOException {
			// Stays null unless a bankName field is read, so a reply without that field, or one
			// that is not an object, yields a null bank name.
			String bankName = null;
			// Only a JSON object is searched. Any other top-level value is skipped whole, which
			// leaves the reader past it.
			if (aStream.peek() == JsonToken.BEGIN_OBJECT) {
				aStream.beginObject();
				while (aStream.hasNext()) {
					String nextName = aStream.nextName();
					if ("bankName".equals(nextName)) {
						// If bankName appears more than once, the last value wins. A JSON null
						// here makes Gson's nextString throw IllegalStateException.
						bankName = aStream.nextString();
					} else {
						// Each unrelated field is skipped together with its whole value, including
						// nested objects or arrays, so the loop stays on field names.
						aStream.skipValue();
					}
				}
				// endObject consumes the closing brace once all fields have been read.
				aStream.endObject();
			} else {
				aStream.skipValue();
			}
			
			return bankName;
		}

		@Override
		public void onSuccess(final BankForAccountDelegate aDelegate,
				final String aRequest, final String aResponse) {
			// aRequest is the account id that was passed to execute.
			aDelegate.onBankForAccountResponse(aRequest, aResponse);
		}

		@Override
		public void onFailure(final BankForAccountDelegate aDelegate,
				final String aRequest,
				final MobileBankServiceException anException) {
			aDelegate.onBankForAccountError(aRequest, anException);
		}
	}
	
	/**
	 * Fee-type lookup. It defines no encode or decode of its own, so the ones inherited from
	 * MobileBankGetInvocation apply.
	 */
	public static class TransferReceiveTimeFeeTypesOp extends MobileBankGetInvocation<
		TransferReceiveTimeFeeTypesRequest
		, TransferReceiveTimeFeeTypesResponse
		, TransferReceiveTimeFeeTypesDelegate> {

		public TransferReceiveTimeFeeTypesOp(Context aContext) {
			super(aContext);
		}

		@Override
		public void onSuccess(TransferReceiveTimeFeeTypesDelegate aDelegate
				, TransferReceiveTimeFeeTypesRequest aRequest,
				TransferReceiveTimeFeeTypesResponse aResponse) {
			aDelegate.onReceiveTimeFeeTypesResponse(aRequest, aResponse);
		}

		@Override
		public void onFailure(TransferReceiveTimeFeeTypesDelegate aDelegate,
				TransferReceiveTimeFeeTypesRequest aRequest,
				MobileBankServiceException anException) {
			aDelegate.onReceiveTimeFeeTypesError(aRequest, anException);
		}

		@Override
		protected String getPath(TransferReceiveTimeFeeTypesRequest aRequest) {
			// Fixed path; the request object is not read when building it.
			return "/mobilbank/betaling/overfoersel/gebyr";
		}
	}
	
	/**
	 * Account lookup. As with the fee op, the path is fixed and the request is not read here.
	 */
	public static class TransferAccountsOp extends MobileBankGetInvocation<
		TransferAccountsRequest
		, TransferAccountsResponse
		, TransferAccountsDelegate> {

		public TransferAccountsOp(Context aContext) {
			super(aContext);
		}

		@Override
		protected String getPath(TransferAccountsRequest aBalanceTypesRequest) {
			return "/mobilbank/betaling/overfoersel/konti";
		}

		@Override
		public void onSuccess(TransferAccountsDelegate aDelegate
				, TransferAccountsRequest aRequest
				, TransferAccountsResponse aBalanceTypesResponse) {
			aDelegate.onAccountsResponse(aRequest, aBalanceTypesResponse);
		}

		@Override
		public void onFailure(TransferAccountsDelegate aDelegate,
				TransferAccountsRequest aRequest,
				MobileBankServiceException anException) {
			aDelegate.onAccountsError(aRequest, anException);
		}
	}	
	
	/**
	 * Sends the transfer through MobileBankSecureInvocation, with SecurePackage wrappers for
	 * request and reply, and yields a NemidChallengeResponse.
	 */
	public static class CreateTransferOp extends MobileBankSecureInvocation<
		CreateTransferRequest
		, NemidChallengeResponse
		, SecurePackage<CreateTransferRequest>
		, SecurePackage<NemidChallengeResponse>
		, CreateTransferDelegate> {

		public CreateTransferOp(MobileBankSecureService aService, Context aContext) {
			super(aService, aContext);
			// The same two inherited flags are set as in the Swipp UserEnrollOp, and they are
			// fixed in the constructor before any use of the instance.
			super.sendPrivateKey = false;
			super.decryptResponse = true;
		}

		@Override
		protected String getPath(CreateTransferRequest aTransfer) {
			// The path is the same for every transfer, whatever the contents of aTransfer.
			return "/mobilbank/betaling/overfoersel/opret/valider";
		}

		@Override
		public void onSuccess(CreateTransferDelegate aDelegate
				, CreateTransferRequest aRequest
				, NemidChallengeResponse aResponse) {
			// Forwards the challenge response together with the request, so the delegate can tell
			// which transfer it belongs to.
			aDelegate.onCreateTransferResponse(aRequest, aResponse);
			
		}

		@Override
		public void onFailure(CreateTransferDelegate aDelegate
				, CreateTransferRequest aRequest
				, MobileBankServiceException anException) {
			// Failures reach the delegate as MobileBankServiceException, paired with the request
			// that failed.
			aDelegate.onCreateTransferError(aRequest, anException);
		}		
	}
}
