/*
 * Stores an ordered list of currency codes in one SQLite table keyed by the code, with an integer
 * column that sets the read order. install, uninstall and updgrade change the schema through the
 * database they are given, while getRecords, saveOrUpdate and delete get the database from the
 * shared DataHelper. saveOrUpdate tries an update and falls back to an insert, inside one
 * transaction. getRecords returns rows sorted by the order column, and entries saved without an
 * index come last.
 */
package dk.weldabex.android.mb1.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PreferableCurrencyDao implements TableDelegate{

	private final static String TAG = PreferableCurrencyDao.class.getSimpleName();

	protected final DataHelper helper;

	public PreferableCurrencyDao(DataHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public void install(SQLiteDatabase database) {
		database
				.execSQL("create table " + PreferableCurrencyRecord.TN_PREFERABLE_CURRENCYS 
						+ "( " + PreferableCurrencyRecord.CN_CURRENCY_CODE + "  text PRIMARY KEY"
						+ ", " + PreferableCurrencyRecord.CN_INDEX + "  integer" + ")");
	}

	@Override
	public void uninstall(SQLiteDatabase database) {
		database.execSQL("DROP TABLE IF EXISTS " + PreferableCurrencyRecord.TN_PREFERABLE_CURRENCYS);
	}

	@Override
	public void updgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// The table is rebuilt only when the old version is below 1, and that drop discards every
		// stored row. Any later version change leaves the table and its rows untouched.
		if (oldVersion != newVersion) {
			if (oldVersion < 1) {
				uninstall(database);
				install(database);
			}
		}
	}

	public List<PreferableCurrencyRecord> getRecords() {
		List<PreferableCurrencyRecord> List = new ArrayList<PreferableCurrencyRecord>();
		String[] resultColumns = new String[] {
				PreferableCurrencyRecord.CN_CURRENCY_CODE, 
				PreferableCurrencyRecord.CN_INDEX };

		SQLiteDatabase database = helper.getDatabase();
		// Distinct query with no filter, sorted by the index column in ascending order. Rows that
		// saveOrUpdate stored with Integer.MAX_VALUE therefore follow every explicitly indexed
		// row.
		Cursor cursor = database.query(true, PreferableCurrencyRecord.TN_PREFERABLE_CURRENCYS,
				resultColumns, null, null, null, null, PreferableCurrencyRecord.CN_INDEX,
				null);
		// The finally block closes the cursor even if load throws partway through the rows.
		try {
			while (cursor.moveToNext()) {
				PreferableCurrencyRecord preferableCurrencyRecord = load(cursor);
				List.add(preferableCurrencyRecord);
			}
		} finally {
			cursor.close();
		}

		return List;
	}

	/**
	 * Reads columns by name, so the cursor must project both CN_CURRENCY_CODE and CN_INDEX, as the
	 * query in getRecords does.
	 */
	protected PreferableCurrencyRecord load(Cursor cursor) {
		PreferableCurrencyRecord record = new PreferableCurrencyRecord();

		record.setCurrencyCode(cursor.getString(cursor
				.getColumnIndex(PreferableCurrencyRecord.CN_CURRENCY_CODE)));

		record.setIndex(cursor.getInt(cursor
				.getColumnIndex(PreferableCurrencyRecord.CN_INDEX)));

		return record;
	}

	public void saveOrUpdate(PreferableCurrencyRecord entry) {
		// Example: an index of 3 is stored as 3, while the default 0 or any negative value is
		// stored as Integer.MAX_VALUE.
		ContentValues values = new ContentValues();
		values.put(PreferableCurrencyRecord.CN_CURRENCY_CODE, entry.getCurrencyCode());

		// Without an index the entry is ordered last
		values.put(PreferableCurrencyRecord.CN_INDEX, (entry.getIndex() > 0 ? entry.getIndex()
				: Integer.MAX_VALUE));

		SQLiteDatabase database = helper.getDatabase();
		database.beginTransaction();
		try {
			String where = PreferableCurrencyRecord.CN_CURRENCY_CODE + " = ?";
			String[] args = { String.valueOf(entry.getCurrencyCode()) };

			// Upsert keyed on the currency code. An existing code keeps its row and gets the new
			// index; an unknown code updates 0 rows and is inserted instead.
			int num = database.update(PreferableCurrencyRecord.TN_PREFERABLE_CURRENCYS, values, where, args);
			if (num == 0) {
				// No records updated, insert a new one
				database.insert(PreferableCurrencyRecord.TN_PREFERABLE_CURRENCYS, null, values);
			}

			// Reached only if no SQLException was thrown. Otherwise endTransaction rolls back the
			// update or insert, and the exception is logged and not rethrown.
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(TAG, "EmsgAddFavourite:" + e.getMessage());
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}

	}



	public void delete(PreferableCurrencyRecord entry) {
		SQLiteDatabase database = helper.getDatabase();

		database.beginTransaction();
		try {

			String where = PreferableCurrencyRecord.CN_CURRENCY_CODE + " = ?";
			String[] args = { entry.getCurrencyCode() };
			// Removes the row whose primary key equals the record's code. A code that is not in
			// the table deletes nothing and raises no error.
			database.delete(PreferableCurrencyRecord.TN_PREFERABLE_CURRENCYS, where, args);

			database.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(TAG, "Emsg:" + e.getMessage());
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Does nothing for this table. Unlike SortedAccountsDao, it makes no existence check here.
	 */
	@Override
	public void createNonExistingTables(SQLiteDatabase database) {
	}

}
