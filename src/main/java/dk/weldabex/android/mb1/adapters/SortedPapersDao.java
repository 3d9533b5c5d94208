package dk.weldabex.android.mb1.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import dk.weldabex.android.mb1.dao.login.MobileUser;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradingsList;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores each user's display order of papers. The user column is named bank_ref and holds the user
 * hash.
 */
public class SortedPapersDao implements TableDelegate, ISortedPapersDao {
	
	private static final String TN_SORTED_ACCOUNTS = "sortedpapers";//table name
	private static final String CN_PAPER_ID = "paper_id"; //database ID - TEXT, PRIMARY KEY with bank_ref		
	private static final String CN_USER_ID = "bank_ref"; //database ID
	private static final String CN_INDEX = "order_id"; //table order_id - INTERGER
	private static final String CN_STATUS = "account"; // table status - INTERGER
	private final static String TAG = SortedPapersDao.class.getSimpleName();
    protected final DataHelper helper; //Local DB

	public SortedPapersDao(DataHelper helper) {
		super();
		this.helper = helper;
	}

	@Override
	public SortedPaperRecord createRecord(ShareTradingsList paper, MobileUser user){
		// A null paper gives null. With a non-null paper, user must also be non-null.
		SortedPaperRecord sortedPaper = (paper == null ? null : new SortedPaperRecord());
		if(sortedPaper != null){
			sortedPaper.setUserId(user.getUserHash());
			sortedPaper.setId(paper.getId());
			// Integer.MAX_VALUE sorts a paper that has not been ordered yet after all ordered
			// ones.
			sortedPaper.setIndex(Integer.MAX_VALUE);
		}
		return sortedPaper;
	}
	
	@Override
	public void install(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table ");
		sb.append(TN_SORTED_ACCOUNTS);
		sb.append("( ");
		sb.append(CN_PAPER_ID);
		// paper_id and bank_ref together are the key: the bank's lists have the same id for every user.
		sb.append("  text, ");
		sb.append(CN_USER_ID);
		sb.append(" text,");
		sb.append(CN_STATUS);
		sb.append("  integer, ");
		sb.append(CN_INDEX);
		sb.append("  integer, PRIMARY KEY(" + CN_PAPER_ID + ", " + CN_USER_ID + "))");
		db.execSQL(sb.toString());
	}

	@Override
	public void uninstall(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE IF EXISTS ");
		sb.append(TN_SORTED_ACCOUNTS);
		db.execSQL(sb.toString());
	}

	@Override
	public void updgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an old version below the shared threshold of 1 drops and recreates the table,
		// losing all saved orders.
		if(oldVersion == newVersion || oldVersion >= LATEST_COMPATIBLE_DATABASE_VERSION)
			return;
		//Do upgrades here
		
		uninstall(db);
		install(db);
	}

	private boolean tableExists(SQLiteDatabase db){
		Cursor cursor = null;
		String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = '"+TN_SORTED_ACCOUNTS+"'";
		cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
			    return true;
			}
			cursor.close();
		}
		return false;
	}
	
	@Override
	public boolean hasPapers(MobileUser user) {
		//STEP 1. defined colums return each time
		String[] resultColumns = new String[]{CN_PAPER_ID};
	
		//STEP 2. WHERE clause
		String where = CN_USER_ID +" = ?";
		//STEP 3. values to ? in the where clause	
		String[] whereArgs = new String[]{user.getUserHash()};
	
		//STEP 4. orderby
		 String groupBy = null;
		 String having = null;
		 String orderBy = null;
		 // One row is enough to answer, so the query stops after the first match.
		 String limit = "1"; //one row is enough
		SQLiteDatabase db = helper.getDatabase();
		Cursor row = db.query(TN_SORTED_ACCOUNTS, resultColumns, where, 
		whereArgs,  
		groupBy, having, orderBy, limit);
		boolean hasRecord = false;
		try{
			hasRecord = row.moveToNext();
		}
		finally{
			row.close(); //MUST close!!!
		}
		return hasRecord;
	}
	
	@Override
	public List<SortedPaperRecord> getPapers(MobileUser user) {
		List<SortedPaperRecord> accounts = new ArrayList<SortedPaperRecord>();
		//STEP 1. defined colums return each time
		String[] resultColumns = new String[]{CN_USER_ID, CN_PAPER_ID, CN_STATUS, CN_INDEX};
	
		//STEP 2. WHERE clause
		String where = CN_USER_ID +" = ?";
		//STEP 3. values to ? in the where clause	
		String[] whereArgs = new String[]{user.getUserHash()};
	
		//STEP 4. orderby
		 String groupBy = null;
		 String having = null;
		 String orderBy = CN_INDEX;//ORDER
		 String limit = null; //All
		SQLiteDatabase db = helper.getDatabase();
		// Distinct rows, ascending by order_id. The list is empty when the user has no rows.
		Cursor row = db.query(true, TN_SORTED_ACCOUNTS, resultColumns, where, 
		whereArgs,  
		groupBy, having, orderBy, limit);
		try{
			while(row.moveToNext()){
				SortedPaperRecord account = load(row);
				accounts.add(account);
			}
		}
		finally{
			row.close(); //MUST close!!!
		}
		return accounts;
	}
	
	@Override
	public void setPapers(List<SortedPaperRecord> papers, MobileUser user) {
		SQLiteDatabase db = helper.getDatabase();
		db.beginTransaction();
		// The delete removes this user's rows before the re-insert. On an SQLException the
		// transaction is not committed and the old rows stay.
		try{
			// delete the user's rows
			db.delete(TN_SORTED_ACCOUNTS, CN_USER_ID + " = ?", new String[]{user.getUserHash()});
			// re-save all
			 for (final SortedPaperRecord paper : papers) {
				 save(db, paper);
	         }
			 db.setTransactionSuccessful();
		}
		catch(SQLException e){
			Log.e(TAG, "Emsg:" + e.getMessage());
			e.printStackTrace();
		}
		finally{
	          db.endTransaction();
		}
	}
	
	protected void save(SQLiteDatabase db, SortedPaperRecord sortedPaper) {
		ContentValues upd = new ContentValues();
		upd.put(CN_USER_ID, sortedPaper.getUserHash());
		upd.put(CN_PAPER_ID, sortedPaper.getId());
		// Zero or negative indexes are stored as Integer.MAX_VALUE, so indexes 3, 0, 1 read back
		// in the order 1, 3, MAX_VALUE.
		upd.put(CN_INDEX, sortedPaper.getIndex() > 0 ? sortedPaper.getIndex() : Integer.MAX_VALUE); //unset indexes sort last
		db.insert(TN_SORTED_ACCOUNTS, null, upd);
	}
	
	/**
	 * Reads the row the cursor is on; the caller advances it.
	 */
	protected SortedPaperRecord load(Cursor row) {
		SortedPaperRecord sortedPaper = new SortedPaperRecord();
		sortedPaper.setUserHash(row.getString(row.getColumnIndex(CN_USER_ID)));
		sortedPaper.setId(row.getString(row.getColumnIndex(CN_PAPER_ID)));
		sortedPaper.setIndex(row.getInt(row.getColumnIndex(CN_INDEX)));
		return sortedPaper;
	}
	
	@Override
	public void createNonExistingTables(SQLiteDatabase db){
		if(!tableExists(db)){
			Log.d(TAG, "Creating " +TN_SORTED_ACCOUNTS);
			install(db);
		}
	}
}
