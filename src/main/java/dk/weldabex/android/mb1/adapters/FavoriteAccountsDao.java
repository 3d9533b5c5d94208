/*
 * Persists a user's favorite-account settings in one SQLite table, keyed by account hash and
 * tagged with the user's hash. install and uninstall create and drop the table, and the upgrade
 * hook rebuilds it. createRecord builds an unsaved record. setAccounts replaces all of a user's
 * rows in one transaction through save, and getAccounts reads them back in index order through
 * load, so the index that save writes decides the order callers see. All reads and writes use the
 * database handed out by the shared DataHelper.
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

public class FavoriteAccountsDao implements TableDelegate, IFavoriteAccountsDao {
    
    private final static String TAG = FavoriteAccountsDao.class.getSimpleName();

    /**
     * These strings are the table and column names that install creates on disk, so changing one
     * stops existing rows from being read.
     */
    private final static String TN_FAVORITE_ACCOUNTS = "accounts";
    private final static String CN_USER_ID = "bank_ref";
    private final static String CN_ACCOUNT_HASH = "_id";
    private final static String CN_STATUS = "account";
    private final static String CN_INDEX = "order_id";
   
    protected final DataHelper helper;

    public FavoriteAccountsDao(DataHelper helper) {
        this.helper = helper;
    }

    /**
     * Returns null when account is null; otherwise pc must not be null. The record is not stored.
     * Its index is Integer.MAX_VALUE, so it sorts after every ordered account, and its status is
     * true.
     */
    public FavoriteAccountRecord createRecord(final MobileBankAccount account,final MobileUser pc) {
        FavoriteAccountRecord ar = null;
        if (account != null) {
            ar = new FavoriteAccountRecord();
            ar.setAccountHash(DataHelper.getAccountHash(account, pc));
            ar.setUserHash(pc.getUserHash());
            ar.setIndex(Integer.MAX_VALUE);
            ar.setStatus(true);
        }
        return ar;
    }


    public void install(SQLiteDatabase db) {
        // The account hash is the primary key, so the table holds one row per account hash across
        // all users, not one per user.
        db.execSQL("create table "
                 + TN_FAVORITE_ACCOUNTS + "( "
                 + CN_ACCOUNT_HASH + "  text PRIMARY KEY, "
                 + CN_USER_ID + " text,"
                 + CN_STATUS + "  integer, "
                 + CN_INDEX + "  integer)");
     }

     public void uninstall(SQLiteDatabase db) {
         db.execSQL("DROP TABLE IF EXISTS " + TN_FAVORITE_ACCOUNTS);
     }

     /**
      * Only an old version below 1 triggers a rebuild, and that drops every stored row; any other
      * version change leaves the table as it is.
      */
     public void updgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         if(oldVersion != newVersion) {
             if (oldVersion < 1) {
                 uninstall(db);
                 install(db);
             }
         }
     }
     public void createNonExistingTables(SQLiteDatabase sqliteDatabase) {        
     }

    public boolean hasAccounts(MobileUser pc) {
        String[] columns = { CN_ACCOUNT_HASH };
        String[] args = { pc.getUserHash() };

        String groupBy = null;
        String having = null;
        String orderBy = null;
        // A limit of 1 is enough because only whether a row exists is asked, not how many.
        String limit = "1";

        SQLiteDatabase db = helper.getDatabase();
        Cursor c = db.query(TN_FAVORITE_ACCOUNTS, columns, CN_USER_ID + " = ?", args, groupBy, having, orderBy, limit);
        boolean hasRow;
        try {
            hasRow = c.moveToNext();
        } finally {
            c.close();
        }
        return hasRow;
    }
    
    

    public List<FavoriteAccountRecord> getAccounts(MobileUser pc) {
        List<FavoriteAccountRecord> records = new ArrayList<FavoriteAccountRecord>();

        String[] cols = { CN_USER_ID, CN_ACCOUNT_HASH, CN_STATUS, CN_INDEX };
        String[] args = { pc.getUserHash() };

        SQLiteDatabase db = helper.getDatabase();
        // This is a distinct query ordered by the index column, ascending. Indexes at or below
        // zero were stored as Integer.MAX_VALUE, so those rows come last.
        Cursor c = db.query(true, TN_FAVORITE_ACCOUNTS, cols, CN_USER_ID + " = ?", args,
                null, null, CN_INDEX, null);
        try {
            while (c.moveToNext()) {
                FavoriteAccountRecord record = load(c);
                records.add(record);
            }
        } finally {
            c.close();
        }
        return records;
    }

    public void setAccounts(MobileUser pc, List<FavoriteAccountRecord> records) {
        SQLiteDatabase db = helper.getDatabase();
        db.beginTransaction();
        try {
            String[] args = { pc.getUserHash() };
            // Deleting all of the user's rows first makes the list a full replacement: accounts
            // missing from records are removed.
            db.delete(TN_FAVORITE_ACCOUNTS, CN_USER_ID + " = ?", args);
            for (FavoriteAccountRecord rec : records) {
                save(db, rec);
            }
            db.setTransactionSuccessful();
        }
        catch (SQLException e)
        { 
            // On SQLException the transaction is never marked successful, so endTransaction rolls
            // back the delete and any inserts, and the old rows remain.
            Log.e(TAG,"Emsg:" + e.getMessage()); 
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
        }
    }

    protected void save(SQLiteDatabase db, FavoriteAccountRecord rec) {
        ContentValues upd = new ContentValues();
        upd.put(CN_USER_ID, rec.getUserHash());
        upd.put(CN_ACCOUNT_HASH, rec.getAccountHash());
        upd.put(CN_STATUS, rec.isStatus()?1:0);
        // Indexes at or below zero become Integer.MAX_VALUE. For example, indexes 2, 0 and 1 are
        // stored as 2, MAX_VALUE and 1 and come back from getAccounts as 1, 2, MAX_VALUE.
        upd.put(CN_INDEX, rec.getIndex() > 0 ? rec.getIndex() : Integer.MAX_VALUE);

        // insert reports a failure such as a duplicate account hash by returning -1 rather than
        // throwing, so that record is skipped and the transaction still commits.
        db.insert(TN_FAVORITE_ACCOUNTS, null, upd);
    }

    protected FavoriteAccountRecord load(Cursor c) {
        FavoriteAccountRecord rec = new FavoriteAccountRecord();
        rec.setUserHash(c.getString(c.getColumnIndex(CN_USER_ID)));
        rec.setAccountHash(c.getString(c.getColumnIndex(CN_ACCOUNT_HASH)));
        // Any non-zero status reads as true, matching the 1 or 0 that save writes.
        rec.setStatus(c.getInt(c.getColumnIndex(CN_STATUS)) !=0);
        rec.setIndex(c.getInt(c.getColumnIndex(CN_INDEX)));
        return rec;
    }

	

}
