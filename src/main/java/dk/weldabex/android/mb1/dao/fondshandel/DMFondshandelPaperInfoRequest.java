/*
 * Request bean for paper info: a paper id, an account id, three flags and a buySell string, all
 * stored as set with no validation. Unlike the response classes beside it, it does not implement
 * Serializable.
 */
package dk.weldabex.android.mb1.dao.fondshandel;

public class DMFondshandelPaperInfoRequest {
    
    private String paperId;
    
    private String accountId;

    /**
     * The field names start with get, so the boolean accessors become isGetGraphData,
     * isGetTradeType and isGetBoersAbb; all three start false.
     */
    private boolean getGraphData;

    private boolean getTradeType;

    private boolean getBoersAbb;

    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String buySell;

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public boolean isGetGraphData() {
        return getGraphData;
    }

    public void setGetGraphData(boolean getGraphData) {
        this.getGraphData = getGraphData;
    }

    public boolean isGetTradeType() {
        return getTradeType;
    }

    public void setGetTradeType(boolean getTradeType) {
        this.getTradeType = getTradeType;
    }

    public boolean isGetBoersAbb() {
        return getBoersAbb;
    }

    public void setGetBoersAbb(boolean getBoersAbb) {
        this.getBoersAbb = getBoersAbb;
    }

    public String getBuySell() {
        return buySell;
    }

    public void setBuySell(String buySell) {
        this.buySell = buySell;
    }

}
