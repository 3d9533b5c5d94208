/*
 * Holds one currency's middle rate on a given date as a mutable bean with plain getters and
 * setters. The rate is kept both as a BigDecimal and as a separate text form, and nothing here
 * derives either one from the other.
 */
package dk.weldabex.android.mb1.dao.currency;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Exchangerate.
 * 
 */
public class CurrencyExchangeRate {
	private String currency;
	private String currencyName;
	private Date dateOfRate;
	private BigDecimal middleRate;
	/**
	 * Set independently of middleRate, so the two can disagree if only one of them is updated.
	 */
	private String middleRateTxt;

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}

	public Date getDateOfRate() {
		return dateOfRate;
	}

	public void setDateOfRate(Date dateOfRate) {
		this.dateOfRate = dateOfRate;
	}

	public BigDecimal getMiddleRate() {
		return middleRate;
	}

	public void setMiddleRate(BigDecimal middleRate) {
		this.middleRate = middleRate;
	}

	public String getMiddleRateTxt() {
		return middleRateTxt;
	}

	public void setMiddleRateTxt(String middleRateTxt) {
		this.middleRateTxt = middleRateTxt;
	}

	@Override
	public String toString() {
		// Multi-line debug text; a field that is null prints as the word null.
		return "CurrencyExchangeRate " + " [\n\tcurrency=" + currency + "\n\tcurrencyName=" + currencyName
				+ "\n\tdateOfRate=" + dateOfRate + "\n\tmiddleRate=" + middleRate + "\n\tmiddleRateTxt="
				+ middleRateTxt + "\n]";
	}

}
