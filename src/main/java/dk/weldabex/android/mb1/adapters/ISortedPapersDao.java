/*
 * Defines how paper sort-order records are created, checked for, read and replaced for one user.
 * Unlike the other DAOs here, setPapers takes the records before the user.
 */
package dk.weldabex.android.mb1.adapters;

import dk.weldabex.android.mb1.dao.login.MobileUser;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradingsList;

import java.util.List;

/**
 * Storage abstraction for the paper sort order.
 */
public interface ISortedPapersDao {
    public SortedPaperRecord createRecord(ShareTradingsList  l, MobileUser pc);
    public boolean hasPapers(MobileUser pc);
    public List<SortedPaperRecord> getPapers(MobileUser pc);
    public void setPapers(List<SortedPaperRecord> records, MobileUser pc);
}
