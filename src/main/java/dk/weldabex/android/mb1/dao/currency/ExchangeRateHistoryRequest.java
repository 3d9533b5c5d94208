/*
 * Collects currencies, a development type and a date range for a rate history query; the class has
 * only setters.
 */
package dk.weldabex.android.mb1.dao.currency;

import java.util.Date;
import java.util.List;

/**
 * Rate development of the given currencies between two dates.
 */
public class ExchangeRateHistoryRequest {

	private List<String> currency;
	private String rateDevelopmentType;
	/**
	 * Nothing checks that dateFrom comes before dateTo, or that either date is set.
	 */
	private Date dateFrom;
	private Date dateTo;

	public void setCurrency(List<String> currency) {
		this.currency = currency;
	}

	public void setRateDevelopmentType(String rateDevelopmentType) {
		this.rateDevelopmentType = rateDevelopmentType;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}
}
