/*
 * Holds one share list, whose id, name, type code and detail URL can only be read, plus a
 * sortingIndex the app can change.
 */
package dk.weldabex.android.mb1.dao.sharetradings;

import java.io.Serializable;

/**
 * A share list; type "1" is the bank's. sortingIndex is the user's order, kept locally.
 */
public class ShareTradingsList implements Serializable {

    private String id;
    private String name;
    private String type;
    private String urlDetail;
    /**
     * Defaults to 0, so lists that have not been sorted all share index 0 until it is set.
     */
    private int sortingIndex;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrlDetail() {
        return urlDetail;
    }

    public int getSortingIndex() {
        return sortingIndex;
    }

    public void setSortingIndex(int sortingIndex) {
        this.sortingIndex = sortingIndex;
    }
}
