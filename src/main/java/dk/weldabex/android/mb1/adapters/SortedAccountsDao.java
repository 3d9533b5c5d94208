/*
 * Persists a per-user order of accounts in a SQLite table keyed by account hash. Each row holds
 * the owning user's hash, a status flag stored as 0 or 1 and an order index. createRecord builds
 * an enabled entry that sorts last, getAccounts returns a user's rows sorted by index, and
 * setAccounts replaces all of a user's rows in one transaction by deleting them and inserting the
 * given list. createNonExistingTables checks sqlite_master and creates the table only when it is
 * absent, alongside the install, uninstall and updgrade schema hooks.
 */
package dk.weldabex.android.mb1.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import dk.weldabex.android.mb1.dao.login.MobileUser;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

import java.util.ArrayList;
import java.util.List;

public class SortedAccountsDao implements TableDelegate, ISortedAccountsDao{

	private final static String TAG = SortedAccountsDao.class.getSimpleName();

	protected final DataHelper helper;

	private static final String TN_SORTED_ACCOUNTS = "sortedaccounts";
	/**
	 * Column names differ from what they hold: _id stores the account hash, the column named
	 * account stores the status flag and bank_ref stores the user hash.
	 */
	private static final String CN_ACCOUNT_HASH = "_id";
	private static final String CN_STATUS = "account";
	private static final String CN_INDEX = "order_id";
	private static final String CN_USER_ID = "bank_ref";

	public SortedAccountsDao(DataHelper helper) {
		this.helper = helper;
	}
	
	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.adapters.ISortedAccountsDao#createRecord(dk.weldabex.android.mb1.dao.payment.MobileBankAccount, dk.weldabex.android.mb1.dao.login.MobileUser)
	 */
	@Override
	public SortedAccountRecord createRecord(MobileBankAccount account, MobileUser user) {
		SortedAccountRecord entry;
		// A null account yields null instead of a record. user must be non-null, because its hash
		// is read.
		if (account == null) {
			entry = null;
		} else {
			entry = new SortedAccountRecord();
			entry.setAccountHash(DataHelper.getAccountHash(account, user));
			entry.setUserHash(user.getUserHash());
			// New entries get Integer.MAX_VALUE so they sort after every indexed account, and they
			// start with status true.
			entry.setIndex(Integer.MAX_VALUE);
			entry.setStatus(true);
	
		}
	
		return entry;
	}

	@Override
	public void install(SQLiteDatabase database) {
		database
				.execSQL("create table " + TN_SORTED_ACCOUNTS
						+ "( " 
						+ CN_ACCOUNT_HASH + "  text PRIMARY KEY"
						+ ", " + CN_USER_ID + " text"
						+ "," + CN_STATUS + "  integer"
						+ ", " + CN_INDEX + "  integer" + ")");
	}

	@Override
	public void uninstall(SQLiteDatabase database) {
		database.execSQL("DROP TABLE IF EXISTS " + TN_SORTED_ACCOUNTS);
	}

	@Override
	public void updgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		if (oldVersion != newVersion) {
			if (oldVersion < 1) {
				uninstall(database);
				install(database);
			}
		}
	}


	/**
	 * @param database
	 * @return true if SQLiteDatabase contains TN_SORTED_ACCOUNTS, otherwise false
	 */
	private boolean tableExists(SQLiteDatabase database) {
		// Returns true when sqlite_master lists any object with the table's name. The cursor is
		// closed on both paths.
		Cursor cursor = database.rawQuery(
				"select DISTINCT tbl_name from sqlite_master where tbl_name = '"
						+ TN_SORTED_ACCOUNTS + "'", null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;

			}
			cursor.close();
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.adapters.ISortedAccountsDao#hasAccounts(dk.weldabex.android.mb1.dao.login.MobileUser)
	 */
	@Override
	public boolean hasAccounts(MobileUser user) {
		boolean accountsFound;

		String[] resultColumns = new String[] { CN_ACCOUNT_HASH };
		String where = CN_USER_ID + " = ?";
		String[] args = { user.getUserHash() };
		String groupBy = null;
		String having = null;
		String order = null;
		// A limit of 1 is enough, because only the existence of a row matters.
		String limit = "1";

		SQLiteDatabase database = helper.getDatabase();
		Cursor cursor = database.query(TN_SORTED_ACCOUNTS, resultColumns,
				where, args, groupBy, having, order, limit);
		try {
			if (cursor.moveToNext()) {
				accountsFound = true;
			} else {
				accountsFound =  false;
			}
		} finally {
			cursor.close();
		}

		return accountsFound;
	}
	
	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.adapters.ISortedAccountsDao#getAccounts(dk.weldabex.android.mb1.dao.login.MobileUser)
	 */
	@Override
	public List<SortedAccountRecord> getAccounts(MobileUser user) {
		List<SortedAccountRecord> List = new ArrayList<SortedAccountRecord>();
		String[] resultColumns = new String[] { CN_USER_ID, CN_ACCOUNT_HASH, CN_STATUS,
				CN_INDEX };

		String where = CN_USER_ID + " = ?";
		String[] args = { user.getUserHash() };

		SQLiteDatabase database = helper.getDatabase();
		// Sorted by index in ascending order, so rows stored with Integer.MAX_VALUE come last.
		Cursor cursor = database.query(true, TN_SORTED_ACCOUNTS,
				resultColumns, where, args, null, null, CN_INDEX,
				null);
		try {
			while (cursor.moveToNext()) {
				SortedAccountRecord entry = load(cursor);
				List.add(entry);
			}
		} finally {
			cursor.close();
		}

		return List;
	}
	
	/* (non-Javadoc)
	 * @see dk.weldabex.android.mb1.adapters.ISortedAccountsDao#setAccounts(dk.weldabex.android.mb1.dao.login.MobileUser, java.util.List)
	 */
	@Override
	public void setAccounts(MobileUser user, List<SortedAccountRecord> entries) {	
		SQLiteDatabase database = helper.getDatabase();
	
		database.beginTransaction();
		try {
			// The delete followed by the inserts makes the given list the complete new state for
			// this user. If a SQLException escapes, endTransaction rolls back and the old rows
			// remain.
			database.delete(TN_SORTED_ACCOUNTS, CN_USER_ID + " = ?", new String[] { user.getUserHash() });
	
			for (SortedAccountRecord entry : entries) {
				save(database, entry);
			}
	
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(TAG, "Emsg:" + e.getMessage());
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * Inserts without updating, so no row with the same account hash may already exist;
	 * setAccounts deletes the user's rows first.
	 */
	protected void save(SQLiteDatabase database, SortedAccountRecord entry) {

		ContentValues values = new ContentValues();

		values.put(CN_USER_ID, entry.getUserHash());
		values.put(CN_ACCOUNT_HASH, entry.getAccountHash());
		// Example: an index of 5 is stored as 5, while an unset index of 0 is stored as
		// Integer.MAX_VALUE.
		values.put(CN_STATUS, (entry.isStatus() ? 1 : 0));

		// Without an index the entry is ordered last
		values.put(CN_INDEX, (entry.getIndex() > 0 ? entry.getIndex()
				: Integer.MAX_VALUE));

		database.insert(TN_SORTED_ACCOUNTS, null, values);
	}
	
	protected SortedAccountRecord load(Cursor cursor) {
		SortedAccountRecord entry = new SortedAccountRecord();

		entry.setUserHash(cursor.getString(cursor
				.getColumnIndex(CN_USER_ID)));

		entry.setAccountHash(cursor.getString(cursor
				.getColumnIndex(CN_ACCOUNT_HASH)));


		// Any nonzero stored value reads as true, which matches the 1 or 0 written by save.
		entry.setStatus(cursor.getInt(cursor
				.getColumnIndex(CN_STATUS)) != 0);

		entry.setIndex(cursor.getInt(cursor
				.getColumnIndex(CN_INDEX)));

		return entry;
	}

	@Override
	public void createNonExistingTables(SQLiteDatabase database) {
		// Creates the table only when it is missing, so existing rows are kept. updgrade, by
		// contrast, drops and recreates the table.
		if (!tableExists(database)) {
			Log.d(TAG, "Creating " + TN_SORTED_ACCOUNTS);
			install(database);
		}
		
	}


}
