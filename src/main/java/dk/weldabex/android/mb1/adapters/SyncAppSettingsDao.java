/*
 * Stores the settings map of a sync app response in the settings_values table as pairs of key and
 * text value. saveOrUpdate empties the table and writes every map entry. getCursor queries all
 * rows, and load collects them from a cursor into a map. SyncAppDao calls saveOrUpdate and load
 * when it saves and loads a cached response.
 */
package dk.weldabex.android.mb1.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SyncAppSettingsDao implements TableDelegate {
	private final static String TAG = SyncAppSettingsDao.class.getSimpleName();
	private DataHelper helper;
	private String[] resultColumns;
	public SyncAppSettingsDao(DataHelper dataHelper) {
		setHelper(dataHelper);
		resultColumns = new String[]{
				SyncAppSettingsRecord.CN_ID,
				SyncAppSettingsRecord.CN_VALUE
		};
	}
	@Override
	public void install(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table ");
		sb.append(SyncAppSettingsRecord.TN_SETTINGS);
		sb.append("( ");
		
		sb.append(SyncAppSettingsRecord.CN_ID);
		sb.append(" text");
		sb.append(" PRIMARY KEY ");
		sb.append(", ");
		
		sb.append(SyncAppSettingsRecord.CN_VALUE);
		sb.append(" text");
		sb.append(" ");
		sb.append(") ");

		String createSql = sb.toString();
		db.execSQL(createSql);
		}

	@Override
	public void uninstall(SQLiteDatabase db) {
		String createSql = "DROP TABLE IF EXISTS "+SyncAppSettingsRecord.TN_SETTINGS;
		db.execSQL(createSql);
	}

	@Override
	public void updgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Here LATEST_COMPATIBLE_DATABASE_VERSION is the TableDelegate constant 1, so only an old
		// version below 1 rebuilds the table.
		if(oldVersion == newVersion || oldVersion >= LATEST_COMPATIBLE_DATABASE_VERSION)
			return;
		//Do upgrades here
		uninstall(db);
		install(db);
	}
	public void saveOrUpdate(Map<String, Object> map) {
		// Clearing first means keys missing from the new map are gone afterwards; the map replaces
		// the stored settings instead of merging with them.
		clearTable();
		SQLiteDatabase db = helper.getDatabase();
		Iterator<Map.Entry<String,Object>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
		    Map.Entry<String,Object> entry = iter.next();
		    ContentValues upd = new ContentValues();
		    upd.put(SyncAppSettingsRecord.CN_ID, entry.getKey());
		    // Values are saved with toString, so load returns them as Strings: a saved Boolean
		    // true comes back as the text true.
		    upd.put(SyncAppSettingsRecord.CN_VALUE, entry.getValue().toString());
		    try{
				// Each entry gets its own transaction, so an SQLException on one entry is logged
				// and the entries written before it stay.
				db.beginTransaction();
				String where = SyncAppSettingsRecord.CN_ID +" = ?";
				String[] whereArgs = new String[]{entry.getKey()};
				int result = db.update(SyncAppSettingsRecord.TN_SETTINGS,  upd, where, whereArgs);
				if(result == 0)
					db.insert(SyncAppSettingsRecord.TN_SETTINGS, null, upd);
				db.setTransactionSuccessful();
			}
			catch(SQLException e){
				Log.e(TAG, "EmsgAddFavourite:" + e.getMessage());
				e.printStackTrace();
			}
			finally{
		          db.endTransaction();
			}
		}
	}
	/**
	 * @param helper the helper to set
	 */
	public void setHelper(DataHelper helper) {
		this.helper = helper;
	}
	/**
	 * @return the helper
	 */
	public DataHelper getHelper() {
		return helper;
	}
	/**
	 * Gets all stored settings.
	 *
	 * @return the cursor
	 */ 
	public Cursor getCursor(){
		SQLiteDatabase db = helper.getDatabase();
		Cursor row = db.query(true, SyncAppSettingsRecord.TN_SETTINGS, resultColumns , null, 
		null,  
		null, null, null, null);
		
		return row;
	}

	/**
	 * Reads from the cursor's current position to its end, so a fresh cursor from getCursor yields
	 * every row; the cursor is left open for the caller to close.
	 */
	public Map<String, Object> load(Cursor row) {
	    Map<String, Object> obj = new HashMap<String, Object>();
		while(row.moveToNext()){
			String string = row.getString(row.getColumnIndex(SyncAppSettingsRecord.CN_ID));
			String value = row.getString(row.getColumnIndex(SyncAppSettingsRecord.CN_VALUE));
			obj.put(string, value);
		}
	    return obj;
	}
	
	
	@Override
	public void createNonExistingTables(SQLiteDatabase db) {

		
	}
	
	public void clearTable() {
		SQLiteDatabase db = helper.getDatabase();
		db.beginTransaction();
		try{
			// delete table
			db.delete(SyncAppSettingsRecord.TN_SETTINGS, null, null);
			db.setTransactionSuccessful();
		}
		catch(SQLException e){
			Log.e(TAG, "Emsg:" + e.getMessage());
			return;
		}
		finally{
	          db.endTransaction();
		}
	}
	

}
