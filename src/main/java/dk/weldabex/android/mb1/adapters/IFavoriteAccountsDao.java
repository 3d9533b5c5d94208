/*
 * Defines how favorite-account records are created, checked for, read and replaced for one user,
 * with a user object naming whose records are meant in each call.
 */
package dk.weldabex.android.mb1.adapters;

import dk.weldabex.android.mb1.dao.login.MobileUser;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

import java.util.List;

/**
 * Storage abstraction for favorite accounts.
 */
public interface IFavoriteAccountsDao {
	
    public FavoriteAccountRecord createRecord(MobileBankAccount a, MobileUser pc);

    public boolean hasAccounts(MobileUser pc);

    public List<FavoriteAccountRecord> getAccounts(MobileUser pc);

    public void setAccounts(MobileUser pc, List<FavoriteAccountRecord> records);

}
