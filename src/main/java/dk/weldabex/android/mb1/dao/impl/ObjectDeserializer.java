/*
 * Gson deserializer for the Object type that turns any JSON value into plain Java values.
 * Primitives become strings, booleans or Numbers, a JSON object becomes a LinkedHashMap, a JSON
 * array becomes an ArrayList, and JSON null becomes null. Nested values are converted through the
 * deserialization context as Object.
 */
package dk.weldabex.android.mb1.dao.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ObjectDeserializer implements JsonDeserializer<Object>
{
    @Override
    public Object deserialize(JsonElement json, Type ignored, JsonDeserializationContext context) throws JsonParseException
    {
        // A JSON null is neither a primitive, an object nor an array, so it becomes null.
        return json.isJsonPrimitive() ? handlePrimitive(json.getAsJsonPrimitive()) :
                json.isJsonObject() ? handleObject(json.getAsJsonObject(),context) :
                json.isJsonArray() ? handleArray(json.getAsJsonArray(),context) : null;
    }

    private Object handlePrimitive(JsonPrimitive json)
    {
        return json.isString() ? json.getAsString() :
                json.isBoolean() ? json.getAsBoolean() :
                json.isNumber() ? json.getAsNumber() :
                    null;
    }

    private Object handleArray(JsonArray json, JsonDeserializationContext context)
    {
        int size = json.size();
        List<Object> array = new ArrayList<Object>(size);
        for (int i=0; i<size; ++i)
            array.add(context.deserialize(json.get(i), Object.class));
        return array;
    }

    private Object handleObject(JsonObject json, JsonDeserializationContext context)
    {
        Set<Entry<String,JsonElement>> entries = json.entrySet();
        // A LinkedHashMap keeps the keys in the order Gson read them.
        Map<String,Object> map = new LinkedHashMap<String,Object>(entries.size());
        for (Entry<String,JsonElement> entry : entries)
        {
            String key = entry.getKey();
            JsonElement jsValue = entry.getValue();
            Object value = context.deserialize(jsValue, Object.class);
            map.put(key, value);
        }
        return map;
    }
}
