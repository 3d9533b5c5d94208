package bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One call to the bank stand-in: the request as the app sends it (GET: the query string of the
 * request bean's fields; POST: the JSON body, unpacked from a SecurePackage when it is one) and
 * the reply (plain JSON, or a SecurePackage encrypted with the session's AES key).
 */
public class Call {

	public static final String SESSION_COOKIE = "BECSessionToken";
	public final Bank bank;
	public final HttpExchange x;
	/** For a path registered with '*': the part of the path after the prefix. */
	public String rest = "";
	private JsonObject request;
	private byte[] key;

	Call(Bank bank, HttpExchange x) {
		this.bank = bank;
		this.x = x;
	}

	/** The request's fields by the bean's field names; GET values are strings, repeated names arrays. */
	public JsonObject request() throws Exception {
		if (request != null)
			return request;
		request = new JsonObject();
		if ("GET".equals(x.getRequestMethod())) {
			String q = x.getRequestURI().getRawQuery();
			for (String nv : q == null ? new String[0] : q.split("&")) {
				int i = nv.indexOf('=');
				String n = decode(i < 0 ? nv : nv.substring(0, i)), v = i < 0 ? "" : decode(nv.substring(i + 1));
				JsonElement old = request.get(n);
				if (old == null) {
					request.addProperty(n, v);
				} else {
					JsonArray a = old.isJsonArray() ? old.getAsJsonArray() : new JsonArray();
					if (!old.isJsonArray())
						a.add(old);
					a.add(v);
					request.add(n, a);
				}
			}
			return request;
		}
		String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		JsonElement e = body.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(body);
		if (e.isJsonObject())
			request = e.getAsJsonObject();
		if (request.has("key") && request.has("encryptedPayload")) {
			// SecurePackage{payload, key, encryptedPayload}: the AES key comes RSA-encrypted
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, bank.privateKey);
			key = rsa.doFinal(Base64.getMimeDecoder().decode(request.get("key").getAsString()));
			Session s = session();
			if (s != null)
				s.key = key;
			JsonElement p = request.get("encryptedPayload");
			if (!p.isJsonNull())
				p = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(p.getAsString())), StandardCharsets.UTF_8));
			else
				p = request.get("payload");
			request = p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
		}
		return request;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** A field as text; missing, null and "" give null. */
	public String str(String name) throws Exception {
		JsonElement e = request().get(name);
		if (e != null && e.isJsonArray())
			e = e.getAsJsonArray().size() > 0 ? e.getAsJsonArray().get(0) : null;
		String s = e == null || e.isJsonNull() ? null : e.getAsString();
		return s == null || s.isEmpty() ? null : s;
	}

	/** A field as a number; missing or not a number gives dflt. */
	public double num(String name, double dflt) throws Exception {
		try {
			return Double.parseDouble(str(name));
		} catch (NullPointerException | NumberFormatException e) {
			return dflt;
		}
	}

	public boolean bool(String name) throws Exception {
		return Boolean.parseBoolean(str(name));
	}

	/** A repeated or array field (a single value, also comma-separated, gives a list too). */
	public List<String> list(String name) throws Exception {
		List<String> l = new ArrayList<>();
		JsonElement e = request().get(name);
		if (e != null && e.isJsonArray()) {
			for (JsonElement i : e.getAsJsonArray())
				l.add(i.getAsString());
		} else if (str(name) != null) {
			for (String s : str(name).split(","))
				l.add(s.trim());
		}
		return l;
	}

	/** The session of the request's cookie, or null. */
	public Session session() {
		String cookies = x.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String c : cookies.split(";")) {
				String[] nv = c.trim().split("=", 2);
				if (nv.length == 2 && SESSION_COOKIE.equals(nv[0]) && bank.sessions.containsKey(nv[1]))
					return bank.sessions.get(nv[1]);
			}
		}
		return null;
	}

	/** The logged-on customer; refuses the call with 401 without a session. */
	public JsonObject customer() {
		Session s = session();
		if (s == null)
			throw new BankServer.Refused(401, "{}");
		return s.customer;
	}

	public Session openSession(JsonObject customer) throws Exception {
		request();
		Session s = new Session(Bank.newId(), customer);
		s.key = key;
		bank.sessions.put(s.token, s);
		x.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + '=' + s.token + "; Path=/");
		return s;
	}

	public void closeSession() {
		Session s = session();
		if (s != null)
			bank.sessions.remove(s.token);
		x.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
	}

	/** A refusal the way the app reads HTTP 400: {action, message}; action S, B, N or other. */
	public BankServer.Refused fail(String action, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("action", action);
		o.addProperty("message", message);
		return new BankServer.Refused(400, o.toString());
	}

	/** http://host:port of this server as the app reached it. */
	public String root() {
		return "http://" + x.getRequestHeaders().getFirst("Host");
	}

	public void reply(Object o) throws IOException {
		send(200, "application/json; charset=utf-8", Bank.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	/** Replies with SecurePackage{encryptedPayload}: the JSON encrypted with the call's or the session's key. */
	public void secure(Object o) throws Exception {
		request();
		if (key == null) {
			customer();
			key = session().key;
		}
		JsonObject p = new JsonObject();
		p.add("encryptedPayload", new JsonPrimitive(Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, Bank.GSON.toJson(o).getBytes(StandardCharsets.UTF_8)))));
		reply(p);
	}

	private byte[] aes(int mode, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "AES"));
		return c.doFinal(data);
	}

	public void send(int status, String type, byte[] body) throws IOException {
		if (type != null)
			x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			x.getResponseBody().write(body);
	}
}
