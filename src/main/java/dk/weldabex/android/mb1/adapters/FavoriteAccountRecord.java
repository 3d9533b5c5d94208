package dk.weldabex.android.mb1.adapters;

/**
 * Holds one account's position and status in a user's favourite accounts; the same fields as a
 * sorted account record.
 */
public class FavoriteAccountRecord extends SortedAccountRecord implements IFavoriteAccountRecord {
}
