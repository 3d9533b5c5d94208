/*
 * Mutable request for updating a standard payment, set field by field before it is handed to the
 * service's update call. Unlike the details object, the amount is held as a String here, so any
 * number formatting is the caller's job.
 */
package dk.weldabex.android.mb1.dao.transfer.standard;

public class UpdateStandardPaymentRequest implements UpdateStandardPaymentRequestInterface {
        /**
         * Starts as false, so a request built without calling the setter reads as not paying on
         * the same day.
         */
        private boolean payOnSameDay = false;
	private String stdpaymentName;
	private String stdpaymentId;
	
	private String amount;
	private String accountFrom;
	private String accountTo;
	private String textOwn;
	private String textReceiver;
        
        public boolean isPayOnSameDay() {
            return payOnSameDay;
        }

        public void setPayOnSameDay(boolean payOnSameDay) {
            this.payOnSameDay = payOnSameDay;
        }

	@Override
        public String getStdpaymentName() {
            return stdpaymentName;
        }

	@Override
        public void setStdpaymentName(String stdpaymentName) {
            this.stdpaymentName = stdpaymentName;
        }

	public String getStdpaymentId() {
            return stdpaymentId;
        }

	@Override
        public void setStdpaymentId(String stdpaymentId) {
            this.stdpaymentId = stdpaymentId;
        }

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAccountFrom() {
		return accountFrom;
	}

	public void setAccountFrom(String accountFrom) {
		this.accountFrom = accountFrom;
	}

	public String getAccountTo() {
		return accountTo;
	}

	public void setAccountTo(String accountTo) {
		this.accountTo = accountTo;
	}

	public String getTextOwn() {
		return textOwn;
	}

	public void setTextOwn(String textOwn) {
		this.textOwn = textOwn;
	}

	public String getTextReceiver() {
		return textReceiver;
	}

	public void setTextReceiver(String textReceiver) {
		this.textReceiver = textReceiver;
	}
}
