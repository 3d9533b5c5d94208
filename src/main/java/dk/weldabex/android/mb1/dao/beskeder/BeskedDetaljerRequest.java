/*
 * Serializable request holding one urlDetails string. The detail and OpstartsvarselNetbankRef
 * operations return that string unchanged as their GET path.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import java.io.Serializable;

public class BeskedDetaljerRequest implements Serializable {

    private static final long serialVersionUID = 7847519702429766447L;

    /**
     * Null until set; no prefix or check is applied before the operations use it as the path.
     */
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
