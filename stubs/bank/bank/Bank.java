package bank;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The bank stand-in's state: the data file (stubs/bank/bank.json, or system property bank.data)
 * as a Gson tree that the areas read and change, the sessions, and the private key
 * (bank-key.pem beside the data file) that matches the app's certificate res/raw/cert_prod.
 */
public class Bank {

	public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	public final JsonObject data;
	final PrivateKey privateKey;
	final Map<String, Session> sessions = new HashMap<>();

	Bank(JsonObject data, PrivateKey privateKey) {
		this.data = data;
		this.privateKey = privateKey;
	}

	static Bank load() throws IOException {
		Path file = Path.of(System.getProperty("bank.data", "stubs/bank/bank.json"));
		JsonObject data = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
		String pem = Files.readString(file.resolveSibling("bank-key.pem"), StandardCharsets.US_ASCII);
		try {
			byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
			return new Bank(data, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der)));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** A top-level list of the data file, e.g. "customers", "accounts" (made when missing). */
	public JsonArray list(String name) {
		if (!data.has(name))
			data.add(name, new JsonArray());
		return data.getAsJsonArray(name);
	}

	/** The first object of a list whose field has the value, or null. */
	public JsonObject find(String list, String field, String value) {
		for (JsonElement e : list(list)) {
			JsonElement f = e.getAsJsonObject().get(field);
			if (f != null && !f.isJsonNull() && f.getAsString().equals(value))
				return e.getAsJsonObject();
		}
		return null;
	}

	/** The customer by user id or bank reference (the app sends the latter when it remembers the user). */
	public JsonObject customer(String userId) {
		JsonObject c = find("customers", "userId", userId);
		return c != null ? c : find("customers", "bankReference", userId);
	}

	public static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String date(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	public static String timestamp(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}
}
