/*
 * Serializable holder for one standard payment's fields, filled through setters and read back by
 * getters without any checks or conversions. An instance is both the result of a details lookup
 * and the argument of a delete, where only its id goes into the request body.
 */
package dk.weldabex.android.mb1.dao.transfer.standard;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Represents details of standard payment, i.e. all fields returned by GET method.
 */
public class StandardPaymentDetails implements Serializable, StandardPaymentDetailInterface {

    /**
     * Defaults to false until it is set.
     */
    private boolean payOnSameDay;
    private String stdpaymentName;
    private String stdpaymentId;
    /**
     * The numeric amount and its text form are stored separately, and setting one never updates
     * the other.
     */
    private BigDecimal amount;
    private String amountTxt;
    private String accountFrom;
    private String accountTo;
    private String textOwn;
    private String textReceiver;
    /**
     * Kept fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1118178567056650436L;

    public boolean isPayOnSameDay() {
        return this.payOnSameDay;
    }

    public void setPayOnSameDay(boolean payOnSameDay) {
        this.payOnSameDay = payOnSameDay;
    }

    public String getStdpaymentName() {
        return this.stdpaymentName;
    }

    public void setStdpaymentName(String anString) {
        this.stdpaymentName = anString;
    }

    public String getStdpaymentId() {
        return this.stdpaymentId;
    }

    public void setStdpaymentId(String anId) {
        this.stdpaymentId = anId;
    }

    public BigDecimal getAmount() {
        return this.amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getAmountTxt() {
        return this.amountTxt;
    }

    public void setAmountTxt(String anAmount) {
        this.amountTxt = anAmount;
    }

    public String getAccountFrom() {
        return this.accountFrom;
    }

    public void setAccountFrom(String accountFrom) {
        this.accountFrom = accountFrom;
    }

    public String getAccountTo() {
        return this.accountTo;
    }

    public void setAccountTo(String accountTo) {
        this.accountTo = accountTo;
    }

    public String getTextOwn() {
        return this.textOwn;
    }

    public void setTextOwn(String textOwn) {
        this.textOwn = textOwn;
    }
    public String getTextReceiver() {
        return this.textReceiver;
    }

    public void setTextReceiver(String textReceiver) {
        this.textReceiver = textReceiver;
    }

    /**
     * An instance displays as its payment name wherever toString is used, and returns null when no
     * name has been set.
     */
    @Override
    public String toString() {
        return this.stdpaymentName;
    }
}
