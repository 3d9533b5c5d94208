/*
 * Read-only search hit pairing a paper id with its display name.
 */
package dk.weldabex.android.mb1.dao.fondshandel;

import java.io.Serializable;

/**
 * A paper found by the search.
 */
public class DMPapirSoegResponse implements Serializable {

    private String paperId;
    private String paperName;

    public String getPaperId() {
        return paperId;
    }

    public String getPaperName() {
        return paperName;
    }
}
