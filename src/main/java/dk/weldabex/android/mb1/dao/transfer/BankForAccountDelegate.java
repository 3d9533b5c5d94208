/*
 * Callback pair for a bank-name lookup. Both methods get back the account id that was looked up,
 * so replies can be matched to requests.
 */
package dk.weldabex.android.mb1.dao.transfer;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface BankForAccountDelegate {
	void onBankForAccountError(String accountId, MobileBankServiceException anException);

	void onBankForAccountResponse(String accountId, String aBankName);
}
