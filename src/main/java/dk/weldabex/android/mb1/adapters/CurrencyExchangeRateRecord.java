/*
 * Names the table and columns of a cache of currency rates, on top of the fields of
 * CurrencyExchangeRate. The currency code is stored in the _id column and the list order in
 * order_id.
 */
package dk.weldabex.android.mb1.adapters;

import dk.weldabex.android.mb1.dao.currency.CurrencyExchangeRate;

public class CurrencyExchangeRateRecord extends CurrencyExchangeRate {

    public static final String CN_CURRENCY_CODE = "_id";
    public static final String CN_CURRENCY_NAME = "name";
    public static final String CN_RATE = "middle_rate";
    public static final String CN_RATE_TEXT = "middle_rate_text";
    public static final String CN_DATE = "date_of_last_sync";
    public static final String CN_INDEX = "order_id";
    public static final String TN_CURRENCYS = "currencys_cache";
}
