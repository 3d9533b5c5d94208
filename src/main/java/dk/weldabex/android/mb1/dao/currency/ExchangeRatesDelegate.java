/*
 * Receives the outcome of an asynchronous exchange-rate fetch: either the list of rates or the
 * exception that ended the fetch.
 */
package dk.weldabex.android.mb1.dao.currency;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

import java.util.List;

/**
 * Delegates called by CurrencyService.
 * 
 */
public interface ExchangeRatesDelegate {
	public void onExchangeRatesResponse(List<CurrencyExchangeRate> response);

	public void onExchangeRatesError(MobileBankServiceException exception);
}
