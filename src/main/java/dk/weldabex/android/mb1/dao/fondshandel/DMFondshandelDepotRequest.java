/*
 * Sends one paper id to ask which depots can trade it.
 */
package dk.weldabex.android.mb1.dao.fondshandel;

/**
 * Query for the depots that can trade the given paper.
 */
public class DMFondshandelDepotRequest {

    private String paperId;

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }
}
