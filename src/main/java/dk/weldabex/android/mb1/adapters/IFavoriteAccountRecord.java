package dk.weldabex.android.mb1.adapters;

import java.io.Serializable;

/**
 * Represents per-account settings of the favorite accounts order.
 */

public interface IFavoriteAccountRecord extends Serializable{
    public String getAccountHash();

    /**
     * Sort position of the account; getUserHash scopes the order to one user.
     */
    public int getIndex();

    public boolean isStatus();

    public String getUserHash();
}
