/*
 * Serializable holder for one deposit paper's details, kept as label-value rows plus graph data,
 * with plain accessors.
 */
package dk.weldabex.android.mb1.dao.deposits;

import java.io.Serializable;
import java.util.List;

/**
 * details og Depositpaper.
 *
 */
public class DepositPaperDetails implements Serializable {
    /**
     * Fixed so that serialized instances stay readable as long as the class shape remains
     * compatible.
     */
    private static final long serialVersionUID = -1139771080348074647L;
    private List<DetailsLabelValue> paperDetails;
    private List<DepositPaperGraph> grafDetails;

    public String toString() {
        // Returns a constant name and shows no field values.
        return "DepositPaperDetails";
    }

    public List<DetailsLabelValue> getPaperDetails() {
        return paperDetails;
    }

    public void setPaperDetails(List<DetailsLabelValue> paperDetails) {
        this.paperDetails = paperDetails;
    }

    public List<DepositPaperGraph> getGrafDetails() {
        return grafDetails;
    }

    public void setGrafDetails(List<DepositPaperGraph> grafDetails) {
        this.grafDetails = grafDetails;
    }

}
