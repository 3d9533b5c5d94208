package dk.weldabex.android.mb1.dao.impl;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Let GSON process nested JSON objects with Object fields as-is.
 * Use with a TypeAdapter:
 * <code>.registerTypeAdapter(Object.class, new JsonElementDeserializer())</code>
 * 
 * 
 */
public class JsonElementDeserializer implements JsonDeserializer<JsonElement> {

	/**
	 * The tree is returned unchanged. A field declared as Object therefore receives the
	 * JsonElement itself instead of maps or lists built by Gson.
	 */
	public JsonElement deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		return json; 
	}
}
