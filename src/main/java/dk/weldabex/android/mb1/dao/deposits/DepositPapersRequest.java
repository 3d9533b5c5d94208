/*
 * Request bean for a deposit-papers fetch, holding one urlDetails string.
 */
package dk.weldabex.android.mb1.dao.deposits;

public class DepositPapersRequest {
    private String urlDetails;

    public String getUrlDetails() {
        return urlDetails;
    }

    public void setUrlDetails(String urlDetails) {
        this.urlDetails = urlDetails;
    }

}
