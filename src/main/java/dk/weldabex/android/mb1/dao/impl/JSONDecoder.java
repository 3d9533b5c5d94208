package dk.weldabex.android.mb1.dao.impl;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Decode a JSON stream.
 * 
 * @param <Rs> The type of object to decode.
 * 
 */
public interface JSONDecoder<Rs> {

	/**
	 * Decode JSON into an object.
	 * @param reader A JSON stream reader.
	 * @return The object that was read from JSON.
	 */
	Rs decode(JsonReader reader) throws IOException;
}
