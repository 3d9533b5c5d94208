/*
 * Stores string settings as key/value rows in a SQLite table reached through the helper's
 * database, and encodes booleans and ints as strings in the same two columns. Every read, write
 * and delete lower-cases the key, so callers get case-insensitive lookups. A write tries an update
 * first and inserts only when no row changed, both inside one transaction. install creates the
 * table, uninstall drops it, and the upgrade hook rebuilds it only when the old version is below
 * 1.
 */
package dk.weldabex.android.mb1.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Only narrow functionality, only allow saving and reading of a String.
 */
public class DefaultSettingsDao implements TableDelegate {
	private static final String TAG = DefaultSettingsDao.class.getSimpleName();
	public static final String TABLENAME = "defaultSettings";
	protected final DataHelper helper;

	public DefaultSettingsDao(DataHelper helper) {
		this.helper = helper;
	}

	@Override
	public void install(final SQLiteDatabase db) {
		String sqlMsg;
		// "if not exists" lets install run again on an existing table without error, and the
		// primary key on _key keeps at most one row per key.
		sqlMsg = "create table if not exists defaultSettings( _key  string PRIMARY KEY UNIQUE, _value  string)";
		db.execSQL(sqlMsg);

	}

	@Override
	public void uninstall(final SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
	}

	@Override
	public void updgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// When the versions match nothing happens. An old version below 1 drops and recreates the
		// table, which discards all stored settings, and any other change leaves the table as it
		// is.
		if (oldVersion == newVersion)
			return;
		if (oldVersion < 1) {
			uninstall(db);
			install(db);
		}
		return;
	}

	public String getValue(String key) {
		final String[] resultColumns = new String[] { "_key", "_value" };
		SQLiteDatabase db = helper.getDatabase();
		// String.valueOf turns a null key into the text "null" instead of throwing. The primary
		// key means at most one row can match.
		Cursor row = db.query(true, TABLENAME, resultColumns, "_key" + " = ?", new String[] { String.valueOf(key).toLowerCase() }, null, null, "_key", null);

		try {
			if (row.moveToNext()) {
				DefaultSettingsRecord record = load(row);
				return record.getValue();
			}
		} finally {
			row.close();
		}
		// A missing key gives an empty string rather than null, and the typed getters below rely
		// on that.
		return "";
	}

	public boolean getValueAsBoolean(String key) {
		// Booleans are stored as "J" or "N". Any other value, including the empty string for a
		// missing key, reads as false.
		return "J".equals(getValue(key));
	}

	public int getValueAsInt(String key) {
		int i = 0;
		try {
			// A value that does not parse leaves the result at 0. For example "42" gives 42, while
			// "abc" or a missing key gives 0.
			i = Integer.parseInt(getValue(key));
		} catch (Exception e) {

		}
		return i;
	}

	protected DefaultSettingsRecord load(final Cursor row) {

		final DefaultSettingsRecord record = new DefaultSettingsRecord();
		// Columns are looked up by name, so the order of the query projection does not matter.
		record.setKey(row.getString(row.getColumnIndex("_key")));
		record.setValue(row.getString(row.getColumnIndex("_value")));
		return record;
	}

	public boolean keyExist(String key) {
		final String[] resultColumns = new String[] { "_key", "_value" };
		SQLiteDatabase db = helper.getDatabase();
		Cursor row = db.query(true, TABLENAME, resultColumns, "_key" + " = ?", new String[] { String.valueOf(key).toLowerCase() }, null, null, "_key", null);

		boolean result = false;
		// moveToNext is true only if a row with the lower-cased key exists.
		result = row.moveToNext();
		// Always close cursor
		row.close();

		return result;

	}

	public void saveOrUpdate(String key, String value) {
		DefaultSettingsRecord record = new DefaultSettingsRecord(key, value);
		saveOrUpdate(record);
	}

	public void saveOrUpdate(String key, boolean value) {
		// Uses the same "J"/"N" codes that getValueAsBoolean reads back.
		DefaultSettingsRecord record = new DefaultSettingsRecord(key, value ? "J" : "N");
		saveOrUpdate(record);
	}

	public void saveOrUpdate(String key, int value) {
		// Stores the int as decimal text, e.g. -5 becomes "-5", which getValueAsInt parses back.
		DefaultSettingsRecord record = new DefaultSettingsRecord(key, "" + value);
		saveOrUpdate(record);
	}

	public void saveOrUpdate(final DefaultSettingsRecord record) {

		ContentValues upd = new ContentValues();
		upd.put("_key", record.getKey().toLowerCase());
		upd.put("_value", record.getValue());

		SQLiteDatabase db = helper.getDatabase();

		db.beginTransaction();
		try {
			// The where argument is lower-cased exactly like the stored _key, so the existing row
			// is found again.
			int count = db.update(TABLENAME, upd, "_key" + " = ?", new String[] { String.valueOf(record.getKey().toLowerCase()) });
			if (count == 0) { // no rows affected, object didn't yet exist
				db.insert(TABLENAME, null, upd);
			}
			// This runs only after the update or insert. On SQLException it is skipped, so
			// endTransaction rolls back, and the error is logged rather than rethrown.
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(TAG, "DefaultSettingsRecord_saveOrUpdate:" + e.getMessage());
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public void delete(final DefaultSettingsRecord record) {

		SQLiteDatabase db = helper.getDatabase();
		db.beginTransaction();
		try {
			// Deleting a key that has no row changes nothing.
			db.delete(TABLENAME, "_key" + " = ?", new String[] { String.valueOf(record.getKey().toLowerCase()) });
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(TAG, "DefaultSettingsRecord_delete:" + e.getMessage());
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Does nothing here, because the table is created only by install.
	 */
	@Override
	public void createNonExistingTables(SQLiteDatabase db) {
	}

	/**
	 * Drops the table from the helper's live database, so there is no table to read or write until
	 * install runs again.
	 */
	public void debugDrop() {
		uninstall(helper.getDatabase());
	}

}
