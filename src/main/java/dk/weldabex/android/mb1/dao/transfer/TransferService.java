/*
 * Declares four transfer operations, each in two forms. The direct form returns its result or
 * throws MobileBankServiceException. The delegate form returns a CancelableTask and reports
 * through callbacks on the given delegate.
 */
package dk.weldabex.android.mb1.dao.transfer;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;

public interface TransferService extends MobileBankService {
	TransferReceiveTimeFeeTypesResponse getReceiveTimeFeeTypes (TransferReceiveTimeFeeTypesRequest aRequest) throws MobileBankServiceException;
	CancelableTask getReceiveTimeFeeTypes (TransferReceiveTimeFeeTypesRequest aRequest, TransferReceiveTimeFeeTypesDelegate aDelegate);

	TransferAccountsResponse getAccounts (TransferAccountsRequest aRequest) throws MobileBankServiceException;
	CancelableTask getAccounts (TransferAccountsRequest aRequest, TransferAccountsDelegate aDelegate);
	
	NemidChallengeResponse createTransfer (CreateTransferRequest aRequest) throws MobileBankServiceException;
	CancelableTask createTransfer (CreateTransferRequest aRequest, CreateTransferDelegate aDelegate);
	
	/**
	 * The bank lookup takes a bare account id string rather than a request object, and yields the
	 * bank name as a String.
	 */
	String getBankForAccount(String accountId) throws MobileBankServiceException;
	CancelableTask getBankForAccount(String aAccountId, BankForAccountDelegate aDelegate);
}
