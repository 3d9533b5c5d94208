/*
 * Answers start-up and sign-in from the loaded data. appsync merges the settings with the app
 * type's overrides after a version check, logon compares the PIN with the stored one and opens the
 * session, and kontakt and image read the customer's adviser.
 */
package bank;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Start and sign-in of the bank stand-in: settings sync, a plain log-on with user id and PIN from
 * the data file (a stand-in for the sign-in service), log-off, and the customer's adviser.
 */
public class Logon {

	static final String IMAGE = "/mobilbank/kontakt/billede/";

	static void register(BankServer s) {
		s.post("/mobilbank/appsync", Logon::appsync);
		s.post("/mobilbank/logon/challenge", Logon::logon);
		s.post("/mobilbank/logoff", Logon::logoff);
		s.get("/mobilbank/kontakt", Logon::kontakt);
		s.get(IMAGE + "*", Logon::image);
	}

	/** Settings for the app's type and version: the data file's, plus the links to this server. */
	static void appsync(Call c) throws Exception {
		JsonObject sync = c.bank.data.getAsJsonObject("appsync");
		String type = c.str("appType"), version = c.str("appVersion"), locale = c.str("locale");
		if (older(version, sync.get("minVersion").getAsString()))
			throw c.fail("S", sync.get("oldVersionMessage").getAsString());
		JsonObject rs = sync.getAsJsonObject("settings").deepCopy();
		JsonObject byType = sync.getAsJsonObject("appTypes");
		if (type != null && byType != null && byType.has(type))
			for (java.util.Map.Entry<String, JsonElement> e : byType.getAsJsonObject(type).entrySet())
				rs.add(e.getKey(), e.getValue());
		String root = c.root();
		rs.addProperty("supportUrl", root + Pages.SUPPORT + "?type=" + type + "&lang=" + (locale == null ? "da" : locale.substring(0, 2)));
		rs.addProperty("contactUrl", root + Pages.BANNER + "kontakt");
		rs.addProperty("cardUrl", root + Pages.BANNER + "kort");
		rs.addProperty("validUntil", Bank.timestamp(new Date(System.currentTimeMillis() + 3600000L * sync.get("validHours").getAsLong())));
		c.secure(rs);
	}

	/** "1.10" is newer than "1.9"; a missing version counts as old. */
	static boolean older(String version, String min) {
		if (version == null)
			return true;
		String[] v = version.split("\\."), m = min.split("\\.");
		for (int i = 0; i < m.length; i++) {
			String n = i < v.length ? v[i].replaceAll("\\D.*", "") : "";
			int a = n.isEmpty() ? 0 : Integer.parseInt(n), b = Integer.parseInt(m[i]);
			if (a != b)
				return a < b;
		}
		return false;
	}

	static void logon(Call c) throws Exception {
		JsonObject k = c.bank.customer(c.str("userId"));
		if (k == null || !k.get("pincode").getAsString().equals(c.str("pincode")))
			throw c.fail("R", "Forkert brugernummer eller pinkode. Prøv igen.");
		c.openSession(k);
		JsonObject rs = new JsonObject();
		rs.add("authCodes", k.get("authCodes"));
		rs.add("bankReference", k.get("bankReference"));
		rs.add("lastUsed", k.get("lastUsed"));
		rs.add("username", k.get("username"));
		k.addProperty("lastUsed", Bank.timestamp(new Date()));
		c.secure(rs);
	}

	static void logoff(Call c) throws IOException {
		c.closeSession();
		c.send(200, null, new byte[0]);
	}

	/** The customer's adviser; all fields null when the customer has none. */
	static void kontakt(Call c) throws IOException {
		JsonObject a = c.customer().getAsJsonObject("adviser");
		JsonObject rs = new JsonObject();
		for (String f : new String[] {"name", "telephoneno", "bankPlace"})
			rs.add(f, a == null ? null : a.get(f));
		rs.addProperty("imageUrl", a == null ? null : IMAGE + a.get("id").getAsString() + ".png");
		c.reply(rs);
	}

	/** The adviser's picture: a square PNG in the adviser's colour. */
	static void image(Call c) throws IOException {
		for (JsonElement e : c.bank.list("customers")) {
			JsonObject a = e.getAsJsonObject().getAsJsonObject("adviser");
			if (a != null && c.rest.equals(a.get("id").getAsString() + ".png")) {
				c.send(200, "image/png", png(64, Integer.parseInt(a.get("color").getAsString().substring(1), 16)));
				return;
			}
		}
		c.send(404, null, new byte[0]);
	}

	static byte[] png(int size, int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < size; y++) {
				z.write(0);
				for (int x = 0; x < size; x++)
					z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		// Width and height are 4-byte big-endian values, but only their low byte is set here, so
		// size must stay below 256. The values 8 and 2 mean 8-bit RGB, matching the filter byte 0
		// that starts each row above.
		chunk(d, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
		chunk(d, "IDAT", pixels.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
