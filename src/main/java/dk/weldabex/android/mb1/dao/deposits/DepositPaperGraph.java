/*
 * One read-only point of a rate graph, holding its Date and the rate both as a BigDecimal and as a
 * display text.
 */
package dk.weldabex.android.mb1.dao.deposits;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One point of a paper's rate graph.
 */
public class DepositPaperGraph implements Serializable {

    private Date date;
    private BigDecimal rate;
    private String rateTxt;

    public Date getDate() {
        return date;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public String getRateTxt() {
        return rateTxt;
    }
}
