/*
 * Contract each table DAO implements to create, drop, upgrade and create-if-missing its own SQLite
 * table.
 */
package dk.weldabex.android.mb1.adapters;

import android.database.sqlite.SQLiteDatabase;

public interface TableDelegate {  
	public static final int LATEST_COMPATIBLE_DATABASE_VERSION = 1;
	public void install(SQLiteDatabase db);
	public void uninstall(SQLiteDatabase db);
	public void updgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	public void createNonExistingTables(SQLiteDatabase db);
}
