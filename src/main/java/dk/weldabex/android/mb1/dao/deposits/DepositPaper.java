/*
 * Holds one row of a depot's paper list, which mixes papers, open trades and section headlines in
 * a single type. Ids, counts, rates and trade codes can only be read. Name, amounts, data type and
 * the two flags have setters, so list code can build headline rows and mark obligations after
 * loading.
 */
package dk.weldabex.android.mb1.dao.deposits;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A paper in a depot (dataType "1") or an open trade (dataType "2"). Section headlines and the
 * obligation flag are set by the list.
 */
public class DepositPaper implements Serializable {

    private String id;
    private String paperName;
    /**
     * Amount and amountTxt are set separately and setting one does not update the other, so a
     * caller changing the value should set both.
     */
    private BigDecimal amount;
    private String amountTxt;
    /**
     * Defaults to false, so a row counts as a paper unless the list marks it as a headline.
     */
    private boolean sectionHeadline;
    /**
     * Also false by default; nothing in this class derives it from the paper.
     */
    private boolean obligation;
    private String dataType;
    private String noOfPapersTxt;
    private String rate;
    private String nomStk;
    private String buySellCode;
    private String tradeStatus;
    private String tradeType;
    private String urlDetail;

    public String getId() {
        return id;
    }

    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getAmountTxt() {
        return amountTxt;
    }

    public void setAmountTxt(String amountTxt) {
        this.amountTxt = amountTxt;
    }

    public boolean isSectionHeadline() {
        return sectionHeadline;
    }

    public void setSectionHeadline(boolean sectionHeadline) {
        this.sectionHeadline = sectionHeadline;
    }

    public boolean isObligation() {
        return obligation;
    }

    public void setObligation(boolean obligation) {
        this.obligation = obligation;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getNoOfPapersTxt() {
        return noOfPapersTxt;
    }

    public String getRate() {
        return rate;
    }

    public String getNomStk() {
        return nomStk;
    }

    public String getBuySellCode() {
        return buySellCode;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getUrlDetail() {
        return urlDetail;
    }
}
