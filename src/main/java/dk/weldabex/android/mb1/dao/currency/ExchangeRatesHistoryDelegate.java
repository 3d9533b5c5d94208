/*
 * Receives the outcome of an asynchronous rate-history fetch, with the originating request handed
 * back in both the success and the error callback.
 */
package dk.weldabex.android.mb1.dao.currency;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

import java.util.List;

public interface ExchangeRatesHistoryDelegate {
	public void onExchangeRatesHistoryResponse(ExchangeRateHistoryRequest request, List<ExchangeRateHistory> response);

	public void onExchangeRatesHistoryError(ExchangeRateHistoryRequest request, MobileBankServiceException exception);
}
