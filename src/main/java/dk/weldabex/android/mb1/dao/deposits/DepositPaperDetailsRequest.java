/*
 * Request bean for a paper-details fetch, holding one urlDetails string.
 */
package dk.weldabex.android.mb1.dao.deposits;

public class DepositPaperDetailsRequest {
    private String urlDetails;

    public String getUrlDetails() {
        return urlDetails;
    }

    public void setUrlDetails(String urlDetails) {
        this.urlDetails = urlDetails;
    }

}
