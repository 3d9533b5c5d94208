/*
 * Serializable group of deposit papers of one type. It carries the papers, the type's amount as a
 * number and as text, an isObligationer flag and a dataType string.
 */
package dk.weldabex.android.mb1.dao.deposits;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Liste med papirer.
 */
public class DepositPaperList implements Serializable {
    private static final long serialVersionUID = -6033165043536336931L;

    /**
     * Prints only paperType and leaves the other fields out.
     */
    public String toString() {
        return "DepositPaperList [paperType=" + paperType + "]";
    }

    private String paperType;
    /**
     * Set separately from typeAmount; nothing here keeps the two in step.
     */
    private String typeAmountTxt;
    private List<DepositPaper> papers;
    private boolean isObligationer;
    private String dataType;
    private BigDecimal typeAmount;

    public String getPaperType() {
        return paperType;
    }

    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }

    public String getTypeAmountTxt() {
        return typeAmountTxt;
    }

    public void setTypeAmountTxt(String typeAmountTxt) {
        this.typeAmountTxt = typeAmountTxt;
    }

    public List<DepositPaper> getPapers() {
        return papers;
    }

    public void setPapers(List<DepositPaper> papers) {
        this.papers = papers;
    }

    public boolean isObligationer() {
        return isObligationer;
    }

    public void setObligationer(boolean isObligationer) {
        this.isObligationer = isObligationer;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public BigDecimal getTypeAmount() {
        // An unset or null amount reads as zero, so summing the amounts of several lists never
        // meets null, while the field itself stays null.
        return typeAmount == null ? new BigDecimal(0) : typeAmount;
    }

    public void setTypeAmount(BigDecimal typeAmount) {
        this.typeAmount = typeAmount;
    }

}
