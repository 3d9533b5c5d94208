/*
 * Read-only label and value texts. CardExtraDetail and PaymentDetailsLabelValue extend it without
 * adding fields.
 */
package dk.weldabex.android.mb1.dao.deposits;

import java.io.Serializable;

/**
 * A label and its value in a details list.
 */
public class DetailsLabelValue implements Serializable {

    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
