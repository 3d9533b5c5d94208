package dk.weldabex.android.mb1.adapters;

import java.io.Serializable;

/**
 * SortedPaperRecord represents per-paper settings of the sort order.
 *
 * ISortedPapersDao does some operations on a list of such records
 */

public interface ISortedPaperRecord extends Serializable{
    public String getId();

    /**
     * Sort position of the paper identified by getId, scoped by getUserHash.
     */
    public int getIndex();

    public String getUserHash();

}
