/*
 * Serializable bean for a buy request that only stores what callers set: account and paper ids,
 * amount, paper count, order rate and order date as text, plus two flags.
 */
package dk.weldabex.android.mb1.dao.fondshandel;

import java.io.Serializable;

public class DMFondshandelBuyRequest implements Serializable {
    
    /**
     * A fixed ID stops Java serialization from deriving one from the class shape, so older streams
     * still read after a field is added, with the new field at its default.
     */
    private static final long serialVersionUID = -4533655340681235228L;

    private String accountId;

    private String paperId;
    
    /**
     * Numbers and dates in this class are kept as strings, so no parsing, range check or format
     * rule is applied here.
     */
    private String amount;

    /**
     * Primitive flags start false; the accessors drop the is prefix, which makes the bean property
     * names nameNotifying and boersOrdre.
     */
    private boolean isNameNotifying;

    private String tradetypeId;
    
    private String noOfPapers;

    private String ordreRate;

    private String ordreDate;

    private boolean isBoersOrdre;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isNameNotifying() {
        return isNameNotifying;
    }

    public void setNameNotifying(boolean isNameNotifying) {
        this.isNameNotifying = isNameNotifying;
    }

    public String getTradetypeId() {
        return tradetypeId;
    }

    public void setTradetypeId(String tradetypeId) {
        this.tradetypeId = tradetypeId;
    }

    public String getNoOfPapers() {
        return noOfPapers;
    }

    public void setNoOfPapers(String noOfPapers) {
        this.noOfPapers = noOfPapers;
    }

    public String getOrdreRate() {
        return ordreRate;
    }

    public void setOrdreRate(String ordreRate) {
        this.ordreRate = ordreRate;
    }

    public String getOrdreDate() {
        return ordreDate;
    }

    public void setOrdreDate(String ordreDate) {
        this.ordreDate = ordreDate;
    }

    public boolean isBoersOrdre() {
        return isBoersOrdre;
    }

    public void setBoersOrdre(boolean isBoersOrdre) {
        this.isBoersOrdre = isBoersOrdre;
    }


    
}
