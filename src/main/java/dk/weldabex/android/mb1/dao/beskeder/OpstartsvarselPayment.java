/*
 * Adds a date text to the inherited future payment fields, alongside the inherited Date.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import dk.weldabex.android.mb1.dao.payment.FuturePayment;

/**
 * A rejected payment. It opens in the future payment details, so it is a FuturePayment.
 */
public class OpstartsvarselPayment extends FuturePayment {

    private String dateTxt;

    public String getDateTxt() {
        return dateTxt;
    }
}
