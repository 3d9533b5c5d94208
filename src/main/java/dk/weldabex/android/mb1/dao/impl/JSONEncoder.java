package dk.weldabex.android.mb1.dao.impl;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Encode an object as a JSON stream.
 * 
 * @param <Rq> The type the object to be encoded.
 * 
 */
public interface JSONEncoder<Rq> {

	/**
	 * Encode the specified object as JSON.
	 * @param input The object to encode.
	 * @param writer A JSON stream writer.
	 * @throws IOException
	 */
	void encode(Rq input, JsonWriter writer) throws IOException;
}
