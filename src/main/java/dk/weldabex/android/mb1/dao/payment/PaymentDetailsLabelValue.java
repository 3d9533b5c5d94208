package dk.weldabex.android.mb1.dao.payment;

import dk.weldabex.android.mb1.dao.deposits.DetailsLabelValue;

/**
 * A label and value in a payment's details.
 */
public class PaymentDetailsLabelValue extends DetailsLabelValue {
}
