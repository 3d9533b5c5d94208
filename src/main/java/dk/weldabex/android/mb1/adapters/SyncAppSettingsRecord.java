/*
 * Table and column names for the key and value rows that SyncAppSettingsDao stores.
 */
package dk.weldabex.android.mb1.adapters;

public class SyncAppSettingsRecord {
	public static final String TN_SETTINGS = "settings_values";
	public static final String CN_ID = "_id";
	public static final String CN_VALUE = "value";
}
