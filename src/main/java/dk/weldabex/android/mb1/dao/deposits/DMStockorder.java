/*
 * Holds one open stock order entirely as text and read-only. Amounts and rates arrive
 * preformatted, and nothing here parses or computes them.
 */
package dk.weldabex.android.mb1.dao.deposits;

import java.io.Serializable;

/**
 * An open stock order. buySellCode "K" is a buy, nomStk "N" counts nominal.
 */
public class DMStockorder implements Serializable {

    private String paperName;
    /**
     * DepositPaper has fields with the same names: nomStk, buySellCode, rate and tradeStatus.
     */
    private String nomStk;
    private String buySellCode;
    private String noOfPapersTxt;
    private String rate;
    private String tradeStatus;
    /**
     * Supply and demand are texts as well, not numbers.
     */
    private String supply;
    private String demand;
    private String lastTraded;
    /**
     * A text, not a parsed URL, and it is used as given.
     */
    private String urlDetail;

    public String getPaperName() {
        return paperName;
    }

    public String getNomStk() {
        return nomStk;
    }

    public String getBuySellCode() {
        return buySellCode;
    }

    public String getNoOfPapersTxt() {
        return noOfPapersTxt;
    }

    public String getRate() {
        return rate;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public String getSupply() {
        return supply;
    }

    public String getDemand() {
        return demand;
    }

    public String getLastTraded() {
        return lastTraded;
    }

    public String getUrlDetail() {
        return urlDetail;
    }
}
