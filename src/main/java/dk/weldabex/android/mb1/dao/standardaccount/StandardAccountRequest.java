/*
 * Holds the payment type that a standard-account fetch is made for; the two constants give the
 * codes for a transfer and a payment slip.
 */
package dk.weldabex.android.mb1.dao.standardaccount;

public class StandardAccountRequest {
	public static final String PAYMENT_TRANSFER = "01";
	public static final String PAYMENT_PAYMENTSLIP = "02";

	private String paymentType;

	public String getPaymentType() {
		return paymentType;
	}

	public StandardAccountRequest(String paymentType) {
		super();
		setPaymentType(paymentType);
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	
}
