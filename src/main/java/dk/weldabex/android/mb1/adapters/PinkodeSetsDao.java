/*
 * Stores pin code sets in the SQLite table pincodesets, one row per set holding id, name, order
 * and codes. install and uninstall create and drop the table, and updgrade rebuilds it for old
 * versions below 1. The query, save and delete methods each fetch the database from the shared
 * DataHelper. load maps one cursor row to a PinkodeSetRecord, and getRecords uses it for every
 * row.
 */
package dk.weldabex.android.mb1.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PinkodeSetsDao implements TableDelegate {

	private final static String TAG = PinkodeSetsDao.class.getSimpleName();
	protected final DataHelper helper;

	public PinkodeSetsDao(final DataHelper helper) {
		this.helper = helper;
	}

	public void install(final SQLiteDatabase db) {
		// The _order column is declared without a type, so SQLite gives it no type affinity.
		final String sql = "create table if not exists pincodesets( _id  text PRIMARY KEY, _name  string,_order, _codes string)";
		db.execSQL(sql);
	}

	public void uninstall(final SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS pincodesets");
	}

	public void updgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Drops and recreates the table, discarding the stored sets, only when upgrading from a
		// version below 1. For example, 0 to 2 rebuilds the table, while 1 to 2 leaves it as it
		// is.
		if (oldVersion!=newVersion && oldVersion < 1) {
			uninstall(db);
			install(db);
		}

	}

	public List<PinkodeSetRecord> getRecords() {
		final List<PinkodeSetRecord> records = new ArrayList<PinkodeSetRecord>();
		// The third entry expands into two columns in the SELECT list.
		final String[] resultColumns = new String[] { "_id", "_name", "_order, _name", "_codes" };
		final SQLiteDatabase db = helper.getDatabase();
		// Returns distinct rows sorted by _order in ascending order.
		final Cursor row = db.query(true, "pincodesets", resultColumns, null, null, null, null, "_order", null);
		try {
			while (row.moveToNext()) {
				final PinkodeSetRecord record = load(row);
				records.add(record);
			}
		} finally {
			row.close();
		}
		return records;
	}
	public boolean nameExist(final String name) {

		final String[] resultColumns = new String[] { "_id", "_name", "_codes" };
		final SQLiteDatabase db = helper.getDatabase();
		final Cursor row = db.query(true, "pincodesets", resultColumns, "_name=?", new String[] { name }, null, null, "_name",
				null);
        // True when at least one row has exactly this name; the comparison uses SQLite's default
        // case-sensitive equality.
        boolean result=row.moveToNext();
        row.close();
        return result;
	}

	protected PinkodeSetRecord load(final Cursor row) {

		PinkodeSetRecord record = new PinkodeSetRecord();
		record.setName(row.getString(row.getColumnIndex("_name")));
		record.setPincodes(row.getString(row.getColumnIndex("_codes")));
		record.setIndex(row.getLong(row.getColumnIndex("_id")));
		record.setOrder(row.getInt(row.getColumnIndex("_order")));
		return record;
	}

	public void saveOrUpdate(final PinkodeSetRecord record) {

		final ContentValues upd = new ContentValues();

		upd.put("_name", record.getName());
		upd.put("_codes", record.getPincodes());
		upd.put("_id", record.getIndex());
		upd.put("_order", record.getOrder());

		final SQLiteDatabase db = helper.getDatabase();
		db.beginTransaction();
		try {
			final String whereClause = "_id = ?";
			final String[] whereArgs = { String.valueOf(record.getIndex()) };
			// Tries an update by id first and inserts only when no row has that id, so saving the
			// same index twice still leaves a single row.
			final int count = db.update("pincodesets", upd, whereClause, whereArgs);
			if (count == 0)
				db.insert("pincodesets", null, upd);
			db.setTransactionSuccessful();
		} catch (final SQLException e) {

			Log.e(TAG, "PincodeSetsDao_saveOrUpdate:"+e.getMessage());
			e.printStackTrace();

		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void createNonExistingTables(final SQLiteDatabase db) {
	}

	public void delete(final PinkodeSetRecord record) {
		final SQLiteDatabase db = helper.getDatabase();
		db.beginTransaction();
		try {
			final String whereClause = "_id = ?";
			final String[] whereArgs = { String.valueOf(record.getIndex()) };
			// Deleting an id that is not present removes nothing, and the transaction still
			// commits.
			db.delete("pincodesets", whereClause, whereArgs);
			db.setTransactionSuccessful();
		} catch (final SQLException e) {

			Log.e(TAG, "PincodeSetsDao_delete:"+e.getMessage());
			e.printStackTrace();

		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Drops the table without recreating it, so install must run before the table is used again.
	 */
	public void debugDrop() {
		this.uninstall(this.helper.getDatabase());

	}

}
