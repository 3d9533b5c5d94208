/*
 * Wraps an array of CategorizationTransaction so a whole list can travel as one Serializable
 * object.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.io.Serializable;

public class CategorizationTransactionBundle implements Serializable {
    private static final long serialVersionUID = 1L;

    CategorizationTransaction[] categorizationTransactionArray;

    /**
     * Stores the given array reference itself, so later changes to the caller's array show through
     * here; null is accepted.
     */
    public CategorizationTransactionBundle(CategorizationTransaction[] list) {
        this.categorizationTransactionArray = list;
    }

    public CategorizationTransaction[] getCategorizationTransactionArray() {
        return categorizationTransactionArray;
    }

    public void setCategorizationTransactionArray(CategorizationTransaction[] categorizationTransactionArray) {
        this.categorizationTransactionArray = categorizationTransactionArray;
    }
}
