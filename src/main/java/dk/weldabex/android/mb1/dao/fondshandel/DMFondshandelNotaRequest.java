/*
 * Serializable request whose only content is the urlDetail string; nothing is checked or derived.
 */
package dk.weldabex.android.mb1.dao.fondshandel;

import java.io.Serializable;

public class DMFondshandelNotaRequest implements Serializable {
    
    private static final long serialVersionUID = -6500105666327384822L;
    
    private String urlDetail;

    public String getUrlDetail() {
        return urlDetail;
    }

    public void setUrlDetail(String urlDetail) {
        this.urlDetail = urlDetail;
    }
}
