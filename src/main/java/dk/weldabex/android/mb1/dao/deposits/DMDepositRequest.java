/*
 * Carries only a version text for the depot overview query.
 */
package dk.weldabex.android.mb1.dao.deposits;

/**
 * Query for the depot overview.
 */
public class DMDepositRequest {

    private String version;

    public void setVersion(String version) {
        this.version = version;
    }
}
