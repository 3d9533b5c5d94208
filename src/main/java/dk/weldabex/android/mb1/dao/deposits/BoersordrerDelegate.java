/*
 * Receives the outcome of an asynchronous stock-order fetch: the list of DMStockorder items or the
 * exception that ended the fetch.
 */
package dk.weldabex.android.mb1.dao.deposits;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

import java.util.List;

/**
 * Delegates called by DepositService.
 * 
 * 
 */
public interface BoersordrerDelegate {
	public void onBoersordrerResponse(List<DMStockorder> boersordrer);

	public void onBoersordrerError(MobileBankServiceException exception);
}
