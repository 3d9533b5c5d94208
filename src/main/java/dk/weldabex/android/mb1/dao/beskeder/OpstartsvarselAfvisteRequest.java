/*
 * Serializable request whose urlDetails string OpstartsvarselAfvisteOp returns unchanged as its
 * GET path, so the caller supplies the whole path.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import java.io.Serializable;

public class OpstartsvarselAfvisteRequest implements Serializable {

    private static final long serialVersionUID = -7350371292951956844L;

    private String urlDetails;

    /**
     * Sets urlDetails.
     *
     * @param urlDetails String
     */
    public void setUrlDetails(String urlDetails) {
this.urlDetails = urlDetails;
}

    /**
     * Returns urlDetails.
     *
     * @return String
     */
    public String getUrlDetails() {
        return urlDetails;
    }
}
