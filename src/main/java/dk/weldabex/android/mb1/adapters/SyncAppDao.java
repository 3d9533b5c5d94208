/*
 * Caches the latest sync app response as a single row in syncapp_cache and hands its settings map
 * to SyncAppSettingsDao. saveOrUpdate writes the row with _id 1, updating it or inserting it when
 * absent, and then saves the settings. getCursor queries the cached rows, and load turns the
 * current cursor row back into a SyncAppResponse, reading the settings table again to fill in its
 * settings. Column names come from SyncAppResponseRecord and the database from the shared
 * DataHelper.
 */
package dk.weldabex.android.mb1.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import dk.weldabex.android.mb1.dao.login.SyncAppResponse;

import java.util.Date;
import java.util.Map;

public class SyncAppDao implements TableDelegate {
	private final static String TAG = SyncAppDao.class.getSimpleName();
	/**
	 * getCursor uses this list, and load looks up each column by name, so every column that load
	 * reads must be listed here.
	 */
	private static final String[] resultColumns = new String[]{
		SyncAppResponseRecord.CN_ID,
		SyncAppResponseRecord.CN_CONTACT_URL,
		SyncAppResponseRecord.CN_CARD_URL,
		SyncAppResponseRecord.CN_PHONE_OTHER,
		SyncAppResponseRecord.CN_PHONE_SUPPORT,
		SyncAppResponseRecord.CN_VALID_UNTIL_DATE,
    	SyncAppResponseRecord.CN_CLOSE_CARD_VISA_DANKORT,
    	SyncAppResponseRecord.CN_SUPPORT_URL,
    	SyncAppResponseRecord.CN_SWIPP_INVITE,
    	SyncAppResponseRecord.CN_SWIPP_INVITE_TXT,
    	SyncAppResponseRecord.CN_SHOULD_USE_INTRADAY_ANDROID
      };
	private final DataHelper helper;
	/**
	 * Inside this class this field hides the TableDelegate constant of the same name, so updgrade
	 * here compares against 51, not 1.
	 */
	protected int LATEST_COMPATIBLE_DATABASE_VERSION=51;
	public SyncAppDao(DataHelper dataHelper) {
		this.helper = dataHelper;
	}
	
	@Override
	public void install(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("create table ");
		sb.append(SyncAppResponseRecord.TN_SYNC_APP);
		sb.append("( ");
		sb.append(SyncAppResponseRecord.CN_ID);
		sb.append(" INTEGER");
		// saveOrUpdate always writes _id 1, so the rows it writes all share one key.
		sb.append(" PRIMARY KEY AUTOINCREMENT ");
		sb.append(", ");
		
		sb.append(SyncAppResponseRecord.CN_CONTACT_URL);
		sb.append("  text ");
		sb.append(", ");
		
		sb.append(SyncAppResponseRecord.CN_CARD_URL);
		sb.append("  text ");
		sb.append(", ");
		
		sb.append(SyncAppResponseRecord.CN_PHONE_OTHER);
		sb.append("  text ");
		sb.append(", ");
		
		sb.append(SyncAppResponseRecord.CN_SUPPORT_URL);
		sb.append(" text ");
		sb.append(", ");
		
		sb.append(SyncAppResponseRecord.CN_PHONE_SUPPORT);
		sb.append("  text ");
		sb.append(", ");
		
		sb.append(SyncAppResponseRecord.CN_VALID_UNTIL_DATE);
		// The CURRENT_DATE default applies only when valid_until is left out; saveOrUpdate always
		// stores milliseconds from Date.getTime, and load reads them back with getLong.
		sb.append("  date ");
		sb.append("default CURRENT_DATE  ");
		sb.append(", ");
		
		sb.append(SyncAppResponseRecord.CN_CLOSE_CARD_VISA_DANKORT);
		sb.append(" text");
		sb.append(", ");
		
		sb.append(SyncAppResponseRecord.CN_SWIPP_INVITE);
		sb.append(" integer");
		sb.append(", ");
		
		sb.append(SyncAppResponseRecord.CN_SWIPP_INVITE_TXT);
		sb.append(" text");
		sb.append(", ");
		
		sb.append(SyncAppResponseRecord.CN_SHOULD_USE_INTRADAY_ANDROID);
		sb.append(" integer");
		sb.append(" ");
		
		sb.append(") ");
		String createSql = sb.toString();
		db.execSQL(createSql);
	}

	@Override
	public void uninstall(SQLiteDatabase db) {
		String createSql = "DROP TABLE IF EXISTS "+SyncAppResponseRecord.TN_SYNC_APP;
		db.execSQL(createSql);
	}

	@Override
	public void updgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// With the threshold of 51, an upgrade from version 50 to 52 drops and recreates the table
		// and loses the cached row, while an upgrade from version 51 keeps it.
		if(oldVersion != newVersion && oldVersion < LATEST_COMPATIBLE_DATABASE_VERSION){
			Log.d(TAG, "yes");
			uninstall(db);
			install(db);
		}else{
			Log.d(TAG, "no");
		}
		
		
	}

	/**
	 * Removes only the cached response row; the rows in the settings table stay.
	 */
	public void clearTable() {
		SQLiteDatabase db = helper.getDatabase();
		db.beginTransaction();
		try{
			// delete table
			db.delete(SyncAppResponseRecord.TN_SYNC_APP, null, null);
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
	
	/**
	 * Saves the sync app response as the single cached row, together with its settings.
	 *
	 * @param contact the sync app response
	 */
	public void saveOrUpdate(SyncAppResponse contact) {
	    	
			ContentValues upd = new ContentValues();
			//SET _id to allow only 1 row record
			upd.put(SyncAppResponseRecord.CN_ID, 1);
			upd.put(SyncAppResponseRecord.CN_CLOSE_CARD_VISA_DANKORT, contact.getCloseCardVisaDankort());
			upd.put(SyncAppResponseRecord.CN_CONTACT_URL, contact.getContactUrl());
			upd.put(SyncAppResponseRecord.CN_CARD_URL, contact.getCardUrl());
			upd.put(SyncAppResponseRecord.CN_PHONE_OTHER, contact.getPhoneOther());
			upd.put(SyncAppResponseRecord.CN_SUPPORT_URL, contact.getSupportUrl());
			upd.put(SyncAppResponseRecord.CN_PHONE_SUPPORT, contact.getPhoneSupport());
			upd.put(SyncAppResponseRecord.CN_VALID_UNTIL_DATE, contact.getValidUntil().getTime());
			
			// ContentValues stores a Boolean in SQLite as 1 or 0, which is why load tests these
			// columns for == 1.
			upd.put(SyncAppResponseRecord.CN_SWIPP_INVITE, contact.isSwippUseInviteRecepient());
			upd.put(SyncAppResponseRecord.CN_SWIPP_INVITE_TXT, contact.getSwippInviteRecepientTxt());
			
			upd.put(SyncAppResponseRecord.CN_SHOULD_USE_INTRADAY_ANDROID, contact.isShouldUseIntradayAndroid());
			
			SQLiteDatabase db = helper.getDatabase();
			db.beginTransaction();
			try{
				String where = SyncAppResponseRecord.CN_ID+" = ?";
				String[] whereArgs = new String[]{"1"};
				// Updating first and inserting only when no row matched keeps a single row: the
				// first save inserts it, and later saves overwrite it.
				int result = db.update(SyncAppResponseRecord.TN_SYNC_APP,  upd, where, whereArgs);
				if(result == 0){
					db.insert(SyncAppResponseRecord.TN_SYNC_APP, null, upd);
				}
				db.setTransactionSuccessful();
			}
			catch(SQLException e){
				Log.e(TAG, "EmsgAddFavourite:" + e.getMessage());
				e.printStackTrace();
			}
			finally{
		          db.endTransaction();
			}
			
		// Settings are written after this transaction has ended, in transactions of their own, so
		// a failed settings write leaves the new response row in place.
		SyncAppSettingsDao dbSettings = helper.getSyncAppSettingsDao();
			
		dbSettings.saveOrUpdate(contact.getSettings());
			
			
	}

	/**
	 * @return the helper
	 */
	public DataHelper getHelper() {
		return helper;
	}

	 
	/**
     * Loads a sync app response from the current cursor row, including the stored settings.
     *
     * @param row the row
     * @return the sync app response
     */
    public SyncAppResponse load(Cursor row) {
    	SyncAppResponse record = new SyncAppResponse();
		record.setContactUrl(row.getString(row.getColumnIndex(SyncAppResponseRecord.CN_CONTACT_URL)));
		record.setCardUrl(row.getString(row.getColumnIndex(SyncAppResponseRecord.CN_CARD_URL)));
		record.setCloseCardVisaDankort(row.getString(row.getColumnIndex(SyncAppResponseRecord.CN_CLOSE_CARD_VISA_DANKORT)));
		record.setPhoneOther(row.getString(row.getColumnIndex(SyncAppResponseRecord.CN_PHONE_OTHER)));
		record.setPhoneSupport(row.getString(row.getColumnIndex(SyncAppResponseRecord.CN_PHONE_SUPPORT)));
		record.setSupportUrl(row.getString(row.getColumnIndex(SyncAppResponseRecord.CN_SUPPORT_URL)));
		record.setValidUntil(new Date(row.getLong(row.getColumnIndex(SyncAppResponseRecord.CN_VALID_UNTIL_DATE))));
		record.setSwippUseInviteRecepient(row.getInt(row.getColumnIndex(SyncAppResponseRecord.CN_SWIPP_INVITE)) == 1 ? true: false);
		record.setSwippInviteRecepientTxt(row.getString(row.getColumnIndex(SyncAppResponseRecord.CN_SWIPP_INVITE_TXT)));
		record.setShouldUseIntradayAndroid(row.getInt(row.getColumnIndex(SyncAppResponseRecord.CN_SHOULD_USE_INTRADAY_ANDROID)) == 1 ? true: false);
		SyncAppSettingsDao syncAppSettingsDao = helper.getSyncAppSettingsDao();
		// Reads the whole settings table through a fresh cursor and closes it here; the map holds
		// every value as a String, whatever type was saved.
		Cursor c1 = syncAppSettingsDao.getCursor();
		Map<String, Object> mapTest = syncAppSettingsDao.load(c1);
		c1.close();
		record.setSettings(mapTest);
        return record;
    }
	

    /**
	 * Gets all cached sync app rows.
	 *
	 * @return the cursor
	 */
	public Cursor getCursor(){
		SQLiteDatabase db = helper.getDatabase();
		// The caller owns the returned cursor and must close it; load expects the cursor to be
		// moved onto a row first.
		Cursor row = db.query(true, SyncAppResponseRecord.TN_SYNC_APP, resultColumns , null, 
		null,  
		null, null, null, null);
		
		return row;
	}
	
	/**
	 * Does nothing, so this table is created only by install, called directly or through updgrade.
	 */
	@Override
	public void createNonExistingTables(SQLiteDatabase db){

	}
	
	
}
