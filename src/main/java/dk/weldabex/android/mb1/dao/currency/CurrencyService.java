/*
 * Declares the exchange-rate and rate-history lookups. Each comes in a blocking form that throws
 * MobileBankServiceException, and in a callback form that returns a CancelableTask and reports its
 * outcome through a delegate.
 */
package dk.weldabex.android.mb1.dao.currency;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;

import java.util.List;

public interface CurrencyService extends MobileBankService {
	public List<CurrencyExchangeRate> getExchangeRates() throws MobileBankServiceException;

	public CancelableTask getExchangeRates(ExchangeRatesDelegate delegate);

	public List<ExchangeRateHistory> getExchangeRatesHistory(ExchangeRateHistoryRequest request)
			throws MobileBankServiceException;

	public CancelableTask getExchangeRatesHistory(ExchangeRateHistoryRequest urlIndicators,
			ExchangeRatesHistoryDelegate delegate);
}
