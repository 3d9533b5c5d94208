package dk.weldabex.android.mb1.adapters;

/**
 * One stored default setting: a key and its text value.
 */
public class DefaultSettingsRecord {

	protected String key;
	protected String value;

	public DefaultSettingsRecord() {
	}

	public DefaultSettingsRecord(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
