/*
 * Read-only depot option for a trade, with an id, a name, a preformatted amount text and a
 * currency code.
 */
package dk.weldabex.android.mb1.dao.fondshandel;

import java.io.Serializable;

/**
 * A depot that can take part in a trade.
 */
public class DMFondshandelDepot implements Serializable {

    private String id;
    private String name;
    private String amountTxt;
    /**
     * Kept apart from amountTxt, which is only a text.
     */
    private String currency;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAmountTxt() {
        return amountTxt;
    }

    public String getCurrency() {
        return currency;
    }
}
