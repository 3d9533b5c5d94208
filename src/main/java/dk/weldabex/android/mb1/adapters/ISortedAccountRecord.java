package dk.weldabex.android.mb1.adapters;

import java.io.Serializable;

/**
 * SortedAccountRecord represents per-account settings of the sort order.
 */

public interface ISortedAccountRecord extends Serializable{
    public String getAccountHash();

    /**
     * Sort position of the account; getUserHash scopes the order to one user.
     */
    public int getIndex();

    public boolean isStatus();

    public String getUserHash();
}
