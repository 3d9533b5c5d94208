package dk.weldabex.android.mb1.dao.swipp;

import java.io.Serializable;

/**
 * Holds the per-registration limit entries in keydata plus overall maximums.
 */
public class SwippLimitsArrayResponse implements Serializable {
	/**
	 * Changing this value breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = 3578613854255817704L;
	
	/**
	 * This is null until set, so check it before iterating.
	 */
	private SwippLimitsResponse[] keydata;
	/**
	 * These are boxed Numbers, so each maximum can be null when absent. Unboxing one without a
	 * check throws NullPointerException.
	 */
	private Number maxDailyLimit;
	private Number maxMonthlyLimit;
	private Number maxDailyLimitTxt;
	private Number maxMonthlyLimitTxt;
	
	
	/**
	 * @return the keydata
	 */
	public SwippLimitsResponse[] getKeydata() {
		return keydata;
	}
	/**
	 * @param keydata the keydata to set
	 */
	public void setKeydata(SwippLimitsResponse[] keydata) {
		this.keydata = keydata;
	}
	
	
	/**
	 * @return the maxDailyLimit
	 */
	public Number getMaxDailyLimit() {
		return maxDailyLimit;
	}
	/**
	 * @param maxDailyLimit the maxDailyLimit to set
	 */
	public void setMaxDailyLimit(Number maxDailyLimit) {
		this.maxDailyLimit = maxDailyLimit;
	}
	/**
	 * @return the maxMonthlyLimit
	 */
	public Number getMaxMonthlyLimit() {
		return maxMonthlyLimit;
	}
	/**
	 * @param maxMonthlyLimit the maxMonthlyLimit to set
	 */
	public void setMaxMonthlyLimit(Number maxMonthlyLimit) {
		this.maxMonthlyLimit = maxMonthlyLimit;
	}
	/**
	 * @return the maxDailyLimitTxt
	 */
	public Number getMaxDailyLimitTxt() {
		return maxDailyLimitTxt;
	}
	/**
	 * @param maxDailyLimitTxt the maxDailyLimitTxt to set
	 */
	public void setMaxDailyLimitTxt(Number maxDailyLimitTxt) {
		this.maxDailyLimitTxt = maxDailyLimitTxt;
	}
	/**
	 * @return the maxMonthlyLimitTxt
	 */
	public Number getMaxMonthlyLimitTxt() {
		return maxMonthlyLimitTxt;
	}
	/**
	 * @param maxMonthlyLimitTxt the maxMonthlyLimitTxt to set
	 */
	public void setMaxMonthlyLimitTxt(Number maxMonthlyLimitTxt) {
		this.maxMonthlyLimitTxt = maxMonthlyLimitTxt;
	}
	
}
