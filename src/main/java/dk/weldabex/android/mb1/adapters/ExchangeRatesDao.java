/*
 * Caches currency exchange rates in a SQLite table reached through the helper's database.
 * updateCurrencys replaces the whole cache: it empties the table, then saves each rate with an
 * update-or-insert keyed on the currency code. getExchangeRates reads every cached row back into
 * rate objects. install creates the table, and the upgrade hook rebuilds it only when the old
 * version is below 1.
 */
package dk.weldabex.android.mb1.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import dk.weldabex.android.mb1.dao.currency.CurrencyExchangeRate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExchangeRatesDao implements TableDelegate {
	private static final String TAG = ExchangeRatesDao.class.getSimpleName();
	protected final DataHelper helper;

	public DataHelper getHelper(){
		return helper;
	}
	
	public ExchangeRatesDao(DataHelper helper) {
		this.helper = helper;
	}

	@Override
	public void install(final SQLiteDatabase db) {
		String sqlMsg;
		// There is no "if not exists" here, so this throws if the table already exists. The
		// upgrade path drops the table first.
		sqlMsg = "create table currencys_cache( _id  text PRIMARY KEY, name  text , middle_rate  float , middle_rate_text  float , date_of_last_sync  date default CURRENT_DATE  , order_id  integer)";
		db.execSQL(sqlMsg);

	}

	@Override
	public void uninstall(final SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS currencys_cache");
	}

	@Override
	public void updgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		if (oldVersion == newVersion)
			return;
		if (oldVersion < 1) {
			uninstall(db);
			install(db);
		}
		return;
	}

	protected CurrencyExchangeRate load(final Cursor row) {
		final CurrencyExchangeRate record = new CurrencyExchangeRate();
		record.setCurrency(row.getString(row.getColumnIndex("_id")));
		record.setCurrencyName(row.getString(row.getColumnIndex("name")));
		record.setMiddleRateTxt(row.getString(row.getColumnIndex("middle_rate_text")));
		// BigDecimal is built from the double's binary value, so a stored 7.45 comes back as a
		// value very slightly above 7.45 rather than exactly 7.45.
		record.setMiddleRate(new BigDecimal(row.getDouble(row.getColumnIndex("middle_rate"))));
		// Read as milliseconds, which matches what saveOrUpdate writes on every insert.
		record.setDateOfRate(new Date(row.getLong(row.getColumnIndex("date_of_last_sync"))));
		return record;
	}

	public List<CurrencyExchangeRate> getExchangeRates() {
		List<CurrencyExchangeRate> res = new ArrayList<CurrencyExchangeRate>();
		Cursor cursor = getCursor();
		try {
			// The query has no ORDER BY, so rows come back in whatever order SQLite returns them.
			while (cursor.moveToNext()) {
				res.add(load(cursor));
			}
		} finally {
			cursor.close();
		}
		return res;
	}

	public void clearTable() {
		SQLiteDatabase db = helper.getDatabase();
		db.beginTransaction();
		try {
			// A null where clause deletes every row. On failure the error is logged and the
			// transaction is rolled back.
			db.delete("currencys_cache", null, null);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(TAG, "Emsg:" + e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	public void updateCurrencys(List<CurrencyExchangeRate> elRates) {
		// The clear and each save commit separately, so the table is briefly empty or partly
		// filled while the new rates are written.
		clearTable();
		for (CurrencyExchangeRate cr : elRates) {
			saveOrUpdate(cr);
		}
	}

	public void saveOrUpdate(final CurrencyExchangeRate rate) {

		ContentValues upd = new ContentValues();
		upd.put("_id", rate.getCurrency());
		upd.put("name", rate.getCurrencyName());
		// The middle rate must be set, because a null rate throws NullPointerException here.
		upd.put("middle_rate", rate.getMiddleRate().doubleValue());
		upd.put("middle_rate_text", rate.getMiddleRateTxt());
		// With no date, the column is left out: an insert stores the current time, and an update
		// keeps the earlier value.
		if (rate.getDateOfRate() != null) {
			upd.put("date_of_last_sync", rate.getDateOfRate().getTime());
		}
		SQLiteDatabase db = helper.getDatabase();

		db.beginTransaction();
		try {
			// Rows are keyed by currency code only
			int count = db.update("currencys_cache", upd, "_id" + " = ?", new String[] { rate.getCurrency() });
			if (count == 0) { // no rows affected, object didn't yet exist
				if (rate.getDateOfRate() == null) {
					upd.put("date_of_last_sync", System.currentTimeMillis());
				}
				db.insert("currencys_cache", null, upd);
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e(TAG, "EmsgAddFavourite:" + e.getMessage());
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	private final static String[] resultColumns = new String[] { "_id", "name", "date_of_last_sync", "order_id", "middle_rate", "middle_rate_text" };

	private Cursor getCursor() {
		SQLiteDatabase db = helper.getDatabase();
		// Specify the result column projection.
		return db.query(true, "currencys_cache", resultColumns, null, null, null, null, null, null);
	}

	/**
	 * Does nothing here, because the table is created only by install.
	 */
	@Override
	public void createNonExistingTables(SQLiteDatabase db) {
	}

}
