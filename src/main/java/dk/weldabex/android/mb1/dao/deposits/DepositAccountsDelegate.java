/*
 * Receives the outcome of an asynchronous deposit-accounts fetch, delivered either as one
 * DMDepositsAndStockorders result or as an exception.
 */
package dk.weldabex.android.mb1.dao.deposits;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

/**
 * Delegates called by DepositService.
 * 
 * 
 */
public interface DepositAccountsDelegate {
	public void onAccountsResponse(DMDepositsAndStockorders response);

	public void onAccountsError(MobileBankServiceException exception);
}
