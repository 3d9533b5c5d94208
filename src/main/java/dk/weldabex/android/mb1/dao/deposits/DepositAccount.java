/*
 * Read-only depot entry with a name, an account number, a preformatted value text and a detail
 * URL.
 */
package dk.weldabex.android.mb1.dao.deposits;

import java.io.Serializable;

/**
 * A depot with its value; urlDetail gives its papers.
 */
public class DepositAccount implements Serializable {

    private String depositName;
    private String accountNo;
    /**
     * Only a display text; unlike DepositPaper, this class has no numeric amount.
     */
    private String amountTxt;
    private String urlDetail;

    public String getDepositName() {
        return depositName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAmountTxt() {
        return amountTxt;
    }

    public String getUrlDetail() {
        return urlDetail;
    }
}
