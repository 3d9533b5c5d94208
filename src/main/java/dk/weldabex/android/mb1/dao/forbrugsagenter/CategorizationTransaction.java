/*
 * Carries one bank posting for categorization: its date, its amount and running balance, match
 * state, record identifiers, and main and sub category ids with their texts. Each money value is
 * kept both as a BigDecimal and as a preformatted text. It is a serializable bean whose fields are
 * written and read only through the paired accessors, with no checks and no derived values.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

public class CategorizationTransaction implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;
    /**
     * Numeric amount; amountTxt holds its display form separately, and nothing here keeps the two
     * in step.
     */
    private BigDecimal amount;


    /**
     * Numeric balance paired with balanceTxt; setting one never updates the other.
     */
    private BigDecimal balance;
    private String urlDetail;
    private String balanceTxt;
    private String interestFromDate;

    /**
     * Defaults to false until setMatched is called.
     */
    private boolean isMatched;
    private String text;
    private String amountTxt;
    private String recordId;
    /**
     * paramMatch and paramUnmatch are opaque strings stored as given; no method here reads or
     * builds them.
     */
    private String paramMatch;
    private String paramUnmatch;

    /**
     * Category ids use BigInteger, so values are not bounded by the range of long;
     * mainCategoryText and subCategoryIdText hold their labels.
     */
    private BigInteger mainCategoryId;
    private String mainCategoryText;

    private BigInteger subCategoryId;
    private String subCategoryIdText;
    /**
     * Grouping number for the record, stored as BigInteger and null until set.
     */
    private BigInteger recordGroup;


    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }

    public String getInterestFromDate() {
        return interestFromDate;
    }

    public void setInterestFromDate(String interestFromDate) {
        this.interestFromDate = interestFromDate;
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


    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getBalanceTxt() {
        return balanceTxt;
    }

    public void setBalanceTxt(String balanceTxt) {
        this.balanceTxt = balanceTxt;
    }



    /**
     * Boolean getter with the is prefix, paired with setMatched rather than setIsMatched.
     */
    public boolean isMatched() {
        return isMatched;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this prefix.
     */
    public void setMatched(boolean matched) {
        isMatched = matched;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }
    public String getUrlDetail() {
        return urlDetail;
    }

    public void setUrlDetail(String urlDetail) {
        this.urlDetail = urlDetail;
    }

    public String getParamMatch() {
        return paramMatch;
    }

    public void setParamMatch(String paramMatch) {
        this.paramMatch = paramMatch;
    }

    public String getParamUnmatch() {
        return paramUnmatch;
    }

    public void setParamUnmatch(String paramUnmatch) {
        this.paramUnmatch = paramUnmatch;
    }

    public BigInteger getMainCategoryId() {
        return mainCategoryId;
    }

    public void setMainCategoryId(BigInteger mainCategoryId) {
        this.mainCategoryId = mainCategoryId;
    }

    public String getMainCategoryText() {
        return mainCategoryText;
    }

    public void setMainCategoryText(String mainCategoryText) {
        this.mainCategoryText = mainCategoryText;
    }

    public BigInteger getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(BigInteger subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getSubCategoryIdText() {
        return subCategoryIdText;
    }

    public void setSubCategoryIdText(String subCategoryIdText) {
        this.subCategoryIdText = subCategoryIdText;
    }

    public BigInteger getRecordGroup() {
        return recordGroup;
    }

    public void setRecordGroup(BigInteger recordGroup) {
        this.recordGroup = recordGroup;
    }
}
