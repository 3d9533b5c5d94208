/*
 * Carries the edited fields of a standard payment slip for the update call, mirroring the details
 * type except that amount is a String rather than a Number. UpdateStandardPaymentOp sends it and
 * hands this same object back to the delegate on success or failure, so the callback can see what
 * was submitted. toString lists every field for logging, printing array contents rather than array
 * identities.
 */
package dk.weldabex.android.mb1.dao.indbetalingskort.standard;

import dk.weldabex.android.mb1.dao.transfer.standard.UpdateStandardPaymentRequestInterface;

import java.util.Arrays;

public class UpdateStandardPaymentSlipRequest implements UpdateStandardPaymentRequestInterface {

    /**
     * Version tag for serialised instances; keep it fixed unless old serialised forms are meant to
     * become unreadable.
     */
    private static final long serialVersionUID = 9075699443301158719L;

    private String stdpaymentName;
    private String stdpaymentId; // Identifikator for den faste betaling.
    /**
     * Free text; this class neither parses nor checks its format.
     */
    private String amount; // Beløb
    private String accountFrom; // Betalingskonto.
    private String cardType; // Korttype på indbetalingskortet.
    private String paymentId; // Indbetalingskortets nummer.
    private String creditor; //  Kreditor på indbetalingskortet.
    private String textOwn; // Tekst til eget brug.
    private String[] textReceiver; // Tekst til betalingsmodtager.
    private String[] payeeName; // Modtager for betalingen.

    @Override
    public String toString() {
        // Arrays.toString shows the elements, e.g. textReceiver {"Rent","May"} prints as [Rent,
        // May], and a null array prints as null instead of failing.
        return "UpdateStandardPaymentSlipRequest [stdpaymentName=" + stdpaymentName + ", stdpaymentId="
                + stdpaymentId + ", amount=" + amount + ", accountFrom=" + accountFrom + ", cardType=" + cardType
                + ", paymentId=" + paymentId + ", creditor=" + creditor + ", textOwn="
                + textOwn + ", textReceiver=" + Arrays.toString(textReceiver) + ", payeeName=" + Arrays.toString(payeeName)
                + "]";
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

    /**
     * Takes the amount already as text; converting from the details' Number form is left to the
     * caller.
     */
    public void setAmount(String amount) {
        this.amount = amount;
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
     * Keeps the caller's array reference, so edits made to it afterwards also change this request.
     */
    public void setTextReceiver(String[] textReceiver) {
        this.textReceiver = textReceiver;
    }

    public String[] getPayeeName() {
        return payeeName;
    }

    /**
     * Same sharing rule as textReceiver.
     */
    public void setPayeeName(String[] payeeName) {
        this.payeeName = payeeName;
    }
}
