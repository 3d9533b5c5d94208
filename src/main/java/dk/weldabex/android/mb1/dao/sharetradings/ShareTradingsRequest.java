package dk.weldabex.android.mb1.dao.sharetradings;

/**
 * This class is used to hold information about the Sharetradings & Stockorders
 * from mobilebank. It should hold the path to the details service because
 * all the details of the Sharetradings / Stockorders has to be loaded
 * with a new service call (and the path from this object).
 */

public class ShareTradingsRequest {

    /**
     * ShareTradingsOp.getPath uses this value as the complete request path, so it must be set
     * before the call.
     */
    private String urlDetails;

    public String getUrlDetails() {
        return urlDetails;
    }

    public void setUrlDetails(String urlDetails) {
        this.urlDetails = urlDetails;
    }
}
