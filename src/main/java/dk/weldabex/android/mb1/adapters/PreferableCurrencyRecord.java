package dk.weldabex.android.mb1.adapters;

/**
 * Holds one preferred currency. The code is stored in the "_id" primary-key column and the index
 * in "order_id".
 */
public class PreferableCurrencyRecord {
	public static final String TN_PREFERABLE_CURRENCYS = "currencys";
	public static final String CN_CURRENCY_CODE = "_id";
	public static final String CN_INDEX = "order_id";
	
	protected String currencyCode;
	protected int index;
	
	/**
	 * @return the currencyCode
	 */
	public String getCurrencyCode() {
		return currencyCode;
	}
	/**
	 * @param currencyCode the currencyCode to set
	 */
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}
	/**
	 * @param index the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	
}
