/*
 * Carries one currency's rate development as a list of dated entries, each keeping its rate as a
 * BigDecimal and as text.
 */
package dk.weldabex.android.mb1.dao.currency;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * History of exchangerates, is a list of Entry.
 * 
 * 
 */
public class ExchangeRateHistory {
	private String currency;
	/**
	 * The getter returns this same list and the setter stores the one given, so callers share it;
	 * it stays null until set.
	 */
	private List<Entry> development;

	public static class Entry {
		private BigDecimal rate;
		/**
		 * Not derived from rate; whoever fills an entry has to set both.
		 */
		private String rateTxt;
		private Date dateOfRate;

		public BigDecimal getRate() {
			return rate;
		}

		public void setRate(BigDecimal rate) {
			this.rate = rate;
		}

		public String getRateTxt() {
			return rateTxt;
		}

		public void setRateTxt(String rateTxt) {
			this.rateTxt = rateTxt;
		}

		public Date getDateOfRate() {
			return dateOfRate;
		}

		public void setDateOfRate(Date dateOfRate) {
			this.dateOfRate = dateOfRate;
		}
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public List<Entry> getDevelopment() {
		return development;
	}

	public void setDevelopment(List<Entry> development) {
		this.development = development;
	}

}
