/*
 * Holds one standard payment slip as returned by the details fetch, and also serves as the request
 * object for deleting it. Plain getters and setters expose every field, and nothing is validated
 * or derived, so amount and amountTxt can disagree unless whoever fills them keeps them in step.
 */
package dk.weldabex.android.mb1.dao.indbetalingskort.standard;

import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetailInterface;

import java.io.Serializable;

public class StandardPaymentSlipDetails implements Serializable, StandardPaymentDetailInterface{

    /**
     * Fixed stream version; changing the field set without updating it can break reading back
     * instances serialised under the old layout.
     */
    private static final long serialVersionUID = -3761865261642919781L;

    private String stdpaymentName;
    private String stdpaymentId; // Identifikator for den faste betaling.
    private Number amount; // Beløb for betalingen, jf. felt |amountTxt|.
    private String amountTxt; // Formateret beløb for betalingen.
    private String accountFrom; // Betalingskonto.
    private String cardType; // Korttype på indbetalingskortet.
    /**
     * Distinct from stdpaymentId: the delete call sends only stdpaymentId, so this slip number
     * plays no part there.
     */
    private String paymentId; // Indbetalingskortets nummer.
    private String creditor; //  Kreditor på indbetalingskortet.
    private String textOwn; // Tekst til eget brug.
    private String[] textReceiver; // Tekst til betalingsmodtager.
    private String[] payeeName; // Modtager for betalingen.

    public String getStdpaymentName() {
        return stdpaymentName;
    }

    public void setStdpaymentName(String stdpaymentName) {
        this.stdpaymentName = stdpaymentName;
    }

    public String getStdpaymentId() {
        return stdpaymentId;
    }

    public void setStdpaymentId(String stdpaymentId) {
        this.stdpaymentId = stdpaymentId;
    }

    /**
     * May hold any Number subtype, so readers should use its conversion methods rather than
     * casting to one concrete type.
     */
    public Number getAmount() {
        return amount;
    }

    public void setAmount(Number amount) {
        this.amount = amount;
    }

    public String getAmountTxt() {
        return amountTxt;
    }

    public void setAmountTxt(String amountTxt) {
        this.amountTxt = amountTxt;
    }

    public String getAccountFrom() {
        return accountFrom;
    }

    public void setAccountFrom(String accountFrom) {
        this.accountFrom = accountFrom;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getCreditor() {
        return creditor;
    }

    public void setCreditor(String creditor) {
        this.creditor = creditor;
    }

    public String getTextOwn() {
        return textOwn;
    }

    public void setTextOwn(String textOwn) {
        this.textOwn = textOwn;
    }

    public String[] getTextReceiver() {
        return textReceiver;
    }

    /**
     * Stores the caller's array itself, not a copy, so later edits to that array show up in this
     * object.
     */
    public void setTextReceiver(String[] textReceiver) {
        this.textReceiver = textReceiver;
    }

    public String[] getPayeeName() {
        return payeeName;
    }

    /**
     * Same sharing rule as textReceiver: the array reference is kept as given.
     */
    public void setPayeeName(String[] payeeName) {
        this.payeeName = payeeName;
    }
}
