package dk.weldabex.android.mb1.dao.impl;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.Date;

/**
 * A simple adapter for handling dates supplied by the web service of this
 * system. Dates are read and written as "yyyy-MM-dd" and timestamps as
 * "yyyy-MM-dd HH:mm:ss".
 */
public class JsonDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

	/* (non-Javadoc)
	 * @see com.google.gson.JsonSerializer#serialize(java.lang.Object, java.lang.reflect.Type, com.google.gson.JsonSerializationContext)
	 */
	public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
		final String text;
		// Timestamp is a subclass of Date, so it is checked first and keeps its time of day. A
		// plain Date is written as "yyyy-MM-dd" only, and its time is dropped.
		if (date instanceof Timestamp) {
			text = MobileBankDateUtil.jsonTimestamp(date);
		} else {
			text = MobileBankDateUtil.jsonDate(date);
		}
		return new JsonPrimitive(text);
	}

	/* (non-Javadoc)
	 * @see com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement, java.lang.reflect.Type, com.google.gson.JsonDeserializationContext)
	 */
	public Date deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext context) {
		// The format is chosen from the string's length when parsing. An empty string gives null,
		// and a non-primitive element throws.
		final String text = jsonElement.getAsJsonPrimitive().getAsString();
		return MobileBankDateUtil.parse(text);
	}
}
