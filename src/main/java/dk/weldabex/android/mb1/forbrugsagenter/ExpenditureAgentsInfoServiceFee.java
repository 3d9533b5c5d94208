/*
 * Read-only fee line for one media type. Every value, including the amounts and the currency, is
 * kept as text, so nothing here parses or formats numbers.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

/**
 * One fee of the expenditure agents' info service, per media type (SMS, e-mail).
 */
public class ExpenditureAgentsInfoServiceFee {
	private String mediaTypeText;
	private String amountFreeTx;
	private String currency;
	private String amountTxt;

	public String getMediaTypeText() {
		return mediaTypeText;
	}

	public String getAmountFreeTx() {
		return amountFreeTx;
	}

	public String getCurrency() {
		return currency;
	}

	public String getAmountTxt() {
		return amountTxt;
	}
}
