/*
 * Implements the currency service by building a new GET operation on every call, one kind for
 * current rates and one for rate history. Each operation fixes its server path and routes results
 * to the matching delegate callback. Blocking calls go through invoke, and asynchronous calls go
 * through execute with this stub passed in. Fetched current rates are written to the local
 * exchange-rates store on success. On failure, that stored copy is served instead when caching is
 * on and the store is not empty.
 */
package dk.weldabex.android.mb1.dao.currency.impl;

import android.content.Context;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.adapters.ExchangeRatesDao;
import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.currency.CurrencyExchangeRate;
import dk.weldabex.android.mb1.dao.currency.CurrencyService;
import dk.weldabex.android.mb1.dao.currency.ExchangeRateHistory;
import dk.weldabex.android.mb1.dao.currency.ExchangeRateHistoryRequest;
import dk.weldabex.android.mb1.dao.currency.ExchangeRatesDelegate;
import dk.weldabex.android.mb1.dao.currency.ExchangeRatesHistoryDelegate;
import dk.weldabex.android.mb1.dao.impl.MobileBankGetInvocation;
import dk.weldabex.android.mb1.dao.impl.MobileBankServiceStub;

import java.util.List;

/**
 * Implementation of getting exchangerates.
 */
public class CurrencyServiceStub extends MobileBankServiceStub implements CurrencyService {
	public CurrencyServiceStub(MobileBankServiceDelegate serviceDelegate, Context context) {
		super(serviceDelegate, context);
	}

	/**
	 * Returns a new operation each time, so setUseCache on one instance never reaches the next;
	 * through this stub useCache always keeps its default of true.
	 */
	private ExchangeRatesOp exchangeRatesOp() {
		return new ExchangeRatesOp(context);
	}

	@Override
	public List<CurrencyExchangeRate> getExchangeRates() throws MobileBankServiceException {
		// The request type is Void, so null is the only argument that can be passed.
		return exchangeRatesOp().invoke(null);
	}

	@Override
	public CancelableTask getExchangeRates(ExchangeRatesDelegate delegate) {
		return exchangeRatesOp().execute(this, delegate);
	}

	private ExchangeRatesHistoryOp exchangeRatesHistoryOp() {
		return new ExchangeRatesHistoryOp(context);
	}

	@Override
	public List<ExchangeRateHistory> getExchangeRatesHistory(ExchangeRateHistoryRequest request)
			throws MobileBankServiceException {
		return exchangeRatesHistoryOp().invoke(request);
	}

	@Override
	public CancelableTask getExchangeRatesHistory(ExchangeRateHistoryRequest request,
			ExchangeRatesHistoryDelegate delegate) {
		return exchangeRatesHistoryOp().execute(this, delegate, request);
	}

	public static class ExchangeRatesHistoryOp
			extends
			MobileBankGetInvocation<ExchangeRateHistoryRequest, List<ExchangeRateHistory>, ExchangeRatesHistoryDelegate> {

		public ExchangeRatesHistoryOp(Context context) {
			super(context);
		}

		@Override
		protected String getPath(ExchangeRateHistoryRequest request) {
			return "/mobilbank/valuta/kursudvikling";
		}

		@Override
		public void onSuccess(ExchangeRatesHistoryDelegate delegate, ExchangeRateHistoryRequest request,
				List<ExchangeRateHistory> response) {
			delegate.onExchangeRatesHistoryResponse(request, response);
		}

		@Override
		public void onFailure(ExchangeRatesHistoryDelegate delegate, ExchangeRateHistoryRequest request,
				MobileBankServiceException exception) {
			delegate.onExchangeRatesHistoryError(request, exception);
		}
	}

	public static class ExchangeRatesOp extends
			MobileBankGetInvocation<Void, List<CurrencyExchangeRate>, ExchangeRatesDelegate> {
		/**
		 * Defaults to true; while it is true, onFailure falls back to the stored rates.
		 */
		private boolean useCache = true;

		public void setUseCache(boolean useCache) {
			this.useCache = useCache;
		}

		public boolean isUseCache() {
			return useCache;
		}

		public ExchangeRatesOp(Context context) {
			super(context);
		}

		@Override
		protected String getPath(Void request) {
			return "/mobilbank/valuta/valutakurser";
		}

		@Override
		public void onSuccess(ExchangeRatesDelegate delegate, Void request, List<CurrencyExchangeRate> o) {
			// Stores the fresh list before notifying the delegate, so a later onFailure falls back
			// to the most recent successful fetch.
			ExchangeRatesDao rates = MobilbankUtils.getDataHelper(context).getExchangeRatesDao();
			rates.updateCurrencys(o);
			delegate.onExchangeRatesResponse(o);
		}

		@Override
		public void onFailure(ExchangeRatesDelegate delegate, Void request, MobileBankServiceException exception) {
			// The store is read before the cache flag is checked, so it is queried even when
			// caching is off; the list must not be null, since size() is called on it.
			List<CurrencyExchangeRate> o = MobilbankUtils.getDataHelper(context).getExchangeRatesDao()
					.getExchangeRates();

			// Example: with useCache true and three stored rates, those three go out as a normal
			// response and the exception is dropped; with zero stored rates, the error is passed
			// on.
			if (isUseCache() && o.size() > 0) {
				delegate.onExchangeRatesResponse(o);
			} else {
				delegate.onExchangeRatesError(exception);
			}
		}
	}
}
