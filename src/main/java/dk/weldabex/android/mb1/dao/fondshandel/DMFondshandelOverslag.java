/*
 * Serializable holder for an estimate given as lines of text; the list is stored and returned as
 * passed, not copied.
 */
package dk.weldabex.android.mb1.dao.fondshandel;

import java.io.Serializable;
import java.util.List;

public class DMFondshandelOverslag implements Serializable {
    
    private static final long serialVersionUID = -5436456968855097565L;
    
    private List<String> estimate;

    public List<String> getEstimate() {
        return estimate;
    }

    public void setEstimate(List<String> estimate) {
        this.estimate = estimate;
    }
}
