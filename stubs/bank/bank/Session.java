package bank;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/** A logged-on customer of the bank stand-in, found by the BECSessionToken cookie. */
public class Session {

	public final String token;
	public final JsonObject customer;
	/** The AES key of the app's SecurePackages, kept for replies to calls that send no key. */
	public byte[] key;
	/** What areas keep for the session, e.g. transactions that wait for NemID approval. */
	public final Map<String, Object> data = new HashMap<>();

	Session(String token, JsonObject customer) {
		this.token = token;
		this.customer = customer;
	}
}
