/*
 * card() and geoCard() check ownership, and for geo calls the security flag and active status,
 * before any handler reads or changes a card. Status moves only from 3 to 1 on activation, and
 * between 1 and 4 on blocking and unblocking. Image URLs carry the status, so the picture follows
 * it. Geo updates edit the stored region objects in place and reply with region()'s rendering of
 * them.
 */
package bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;

/**
 * Cards of the bank stand-in: the customer's cards from the data file's "kort" section, their
 * details and picture, activation (plain or with the code printed on the card), blocking and
 * unblocking, and the geo security: regions and functions opened or closed (until a date), the
 * countries of a region and the phone number to warn.
 */
public class Kort {

	static final String DETAIL = "/mobilbank/kort/detalje/", IMAGE = "/mobilbank/kort/billede/";
	static final int ACTIVE = 1, CAN_ACTIVATE = 3, BLOCKED = 4;

	static void register(BankServer s) {
		s.get("/mobilbank/kort/oversigt", Kort::list);
		s.get(DETAIL + "*", Kort::detail);
		s.get(IMAGE + "*", Kort::image);
		s.post("/mobilbank/kort/aktiver", c -> activate(c, false));
		s.post("/mobilbank/kort/aktiverkode", c -> activate(c, true));
		s.post("/mobilbank/kort/spaer", c -> block(c, ACTIVE, BLOCKED, "Kortet er spærret."));
		s.post("/mobilbank/kort/ophaevspaer", c -> block(c, BLOCKED, ACTIVE, "Spærringen af kortet er ophævet."));
		s.get("/mobilbank/geo/regioner", Kort::regions);
		s.post("/mobilbank/kort/opdaterstatus", Kort::update);
		s.get("/mobilbank/geo/lande", Kort::countries);
		s.post("/mobilbank/geo/telefon", Kort::phone);
	}

	static JsonObject data(Call c) {
		return c.bank.data.getAsJsonObject("kort");
	}

	static JsonObject card(Call c, String cardId) {
		String user = c.customer().get("userId").getAsString();
		for (JsonElement e : data(c).getAsJsonArray("cards")) {
			JsonObject k = e.getAsJsonObject();
			if (k.get("userId").getAsString().equals(user) && k.get("cardId").getAsString().equals(cardId))
				return k;
		}
		throw c.fail("R", "Kortet findes ikke.");
	}

	/** The list's fields of a card. */
	static JsonObject summary(Call c, JsonObject k) {
		JsonObject rs = new JsonObject();
		for (String f : new String[] {"cardId", "cardName", "cardNumber", "cardType", "status", "hasGeoSec"})
			rs.add(f, k.get(f));
		int status = k.get("status").getAsInt();
		rs.add("statusText", data(c).getAsJsonObject("statusText").get(String.valueOf(status)));
		rs.addProperty("urlDetails", DETAIL + k.get("cardId").getAsString());
		rs.addProperty("imageUrl", c.root() + IMAGE + k.get("cardId").getAsString() + "-" + status + ".png");
		return rs;
	}

	static void list(Call c) throws Exception {
		String user = c.customer().get("userId").getAsString();
		JsonArray cards = new JsonArray();
		for (JsonElement e : data(c).getAsJsonArray("cards"))
			if (e.getAsJsonObject().get("userId").getAsString().equals(user))
				cards.add(summary(c, e.getAsJsonObject()));
		JsonObject rs = new JsonObject();
		rs.add("cardArray", cards);
		c.reply(rs);
	}

	static void detail(Call c) throws Exception {
		JsonObject k = card(c, c.rest), rs = summary(c, k);
		for (String f : new String[] {"cardHolderName", "expiryDate", "accountNumber", "accountOwner", "regNo"})
			rs.add(f, k.get(f));
		String expiry = k.get("expiryDate").getAsString();
		rs.addProperty("expiryDateTxt", expiry.substring(5, 7) + "/" + expiry.substring(2, 4));
		int status = k.get("status").getAsInt();
		rs.addProperty("canActivate", status == CAN_ACTIVATE);
		rs.addProperty("canBlock", status == ACTIVE);
		rs.addProperty("canUnblock", status == BLOCKED);
		rs.addProperty("activateWithCode", k.has("code"));
		JsonArray other = new JsonArray();
		other.add(labelValue("Kontonavn", k.get("accountName").getAsString()));
		if (k.get("hasGeoSec").getAsBoolean())
			other.add(labelValue("Geografisk sikkerhed", "Ja"));
		rs.add("otherDetails", other);
		c.reply(rs);
	}

	static JsonObject labelValue(String label, String value) {
		JsonObject o = new JsonObject();
		o.addProperty("label", label);
		o.addProperty("value", value);
		return o;
	}

	/**
	 * The card's face: a PNG in the card's colour, grey while it is not active. Sent as plain bytes: the app
	 * reads it with URL.getContent(), which on the JVM makes AWT image sources of image/* replies.
	 */
	static void image(Call c) throws Exception {
		for (JsonElement e : data(c).getAsJsonArray("cards")) {
			JsonObject k = e.getAsJsonObject();
			if (c.rest.startsWith(k.get("cardId").getAsString() + "-")) {
				boolean active = c.rest.endsWith("-" + ACTIVE + ".png");
				c.send(200, "application/octet-stream", Logon.png(48, active ? Integer.parseInt(k.get("color").getAsString().substring(1), 16) : 0x9a9a9a));
				return;
			}
		}
		c.send(404, null, new byte[0]);
	}

	static void activate(Call c, boolean withCode) throws Exception {
		JsonObject k = card(c, c.str("cardId"));
		if (k.get("status").getAsInt() != CAN_ACTIVATE)
			throw c.fail("R", "Kortet kan ikke aktiveres.");
		if (k.has("code") && !withCode)
			throw c.fail("R", "Kortet aktiveres med koden fra kortet.");
		if (withCode && !k.get("code").getAsString().equals(c.str("secret")))
			throw c.fail("R", "Koden er forkert. Prøv igen.");
		k.addProperty("status", ACTIVE);
		handled(c, "Kortet er aktiveret.");
	}

	static void block(Call c, int from, int to, String text) throws Exception {
		JsonObject k = card(c, c.str("cardId"));
		if (k.get("status").getAsInt() != from)
			throw c.fail("R", "Kortets status er " + data(c).getAsJsonObject("statusText").get(String.valueOf(k.get("status").getAsInt())).getAsString() + ".");
		k.addProperty("status", to);
		handled(c, text);
	}

	static void handled(Call c, String text) throws Exception {
		JsonObject rs = new JsonObject();
		rs.addProperty("responseTxt", text);
		c.reply(rs);
	}

	/** A region or function as the app reads it: status 0 open, 1 closed, maybe until toDate. */
	static JsonObject region(JsonObject r, int type) {
		JsonObject rs = new JsonObject();
		rs.addProperty("type", type);
		for (String f : new String[] {"id", "name", "status", "toDate"})
			rs.add(f, r.get(f));
		boolean until = r.has("toDate") && !r.get("toDate").isJsonNull();
		String date = until ? r.get("toDate").getAsString() : null;
		if (until)
			rs.addProperty("toDateTxt", date.substring(8) + "." + date.substring(5, 7) + "." + date.substring(0, 4));
		rs.addProperty("statusText", (r.get("status").getAsInt() == 0 ? "Åben" : "Lukket") + (until ? " til " + rs.get("toDateTxt").getAsString() : ""));
		return rs;
	}

	static JsonArray regions(JsonObject k, String list, int type) {
		JsonArray rs = new JsonArray();
		for (JsonElement r : k.getAsJsonArray(list))
			rs.add(region(r.getAsJsonObject(), type));
		return rs;
	}

	static JsonObject geoCard(Call c) throws Exception {
		JsonObject k = card(c, c.str("cardId"));
		if (!k.get("hasGeoSec").getAsBoolean() || k.get("status").getAsInt() != ACTIVE)
			throw c.fail("R", "Kortet har ikke geografisk sikkerhed.");
		return k;
	}

	static void regions(Call c) throws Exception {
		JsonObject k = geoCard(c), rs = new JsonObject();
		rs.add("regions", regions(k, "regions", 0));
		rs.add("functions", regions(k, "functions", 1));
		JsonArray phones = new JsonArray();
		JsonArray mine = data(c).getAsJsonObject("phones").getAsJsonArray(k.get("userId").getAsString());
		for (JsonElement e : mine == null ? new JsonArray() : mine) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			p.addProperty("selected", p.get("phoneId").equals(k.get("phoneId")));
			phones.add(p);
		}
		rs.add("phoneNumbers", phones);
		c.reply(rs);
	}

	static JsonObject find(Call c, JsonObject k, int type, String id) {
		for (JsonElement e : k.getAsJsonArray(type == 0 ? "regions" : "functions"))
			if (e.getAsJsonObject().get("id").getAsString().equals(id))
				return e.getAsJsonObject();
		throw c.fail("R", "Området findes ikke.");
	}

	/** CardUpdateStatusRequest{cardId, id, type, status 0/1, toDate "Y-M-D" or ""}. */
	static void update(Call c) throws Exception {
		JsonObject k = geoCard(c);
		int type = (int) c.num("type", 0), status = (int) c.num("status", -1);
		JsonObject r = find(c, k, type, c.str("id"));
		if (status != 0 && status != 1)
			throw c.fail("R", "Ukendt status.");
		r.addProperty("status", status);
		String to = c.str("toDate");
		if (to == null) {
			r.add("toDate", null);
		} else {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
			f.setLenient(false);
			r.addProperty("toDate", Bank.date(f.parse(to)));
		}
		JsonObject rs = region(r, type);
		rs.addProperty("responseTxt", r.get("name").getAsString() + ": " + rs.get("statusText").getAsString());
		c.reply(rs);
	}

	static void countries(Call c) throws Exception {
		JsonObject k = geoCard(c), r = find(c, k, 0, c.str("regionId"));
		String text = region(r, 0).get("statusText").getAsString();
		JsonArray countries = new JsonArray();
		for (JsonElement e : data(c).getAsJsonObject("countries").getAsJsonArray(c.str("regionId"))) {
			JsonObject o = new JsonObject();
			o.add("name", e);
			o.addProperty("statusText", text);
			countries.add(o);
		}
		JsonObject rs = new JsonObject();
		rs.add("regionId", r.get("id"));
		rs.add("countries", countries);
		c.reply(rs);
	}

	/** CardPhoneUpdateRequest{cardId, phoneId}; "" = no phone. */
	static void phone(Call c) throws Exception {
		JsonObject k = geoCard(c);
		String id = c.str("phoneId");
		String number = null;
		JsonArray mine = data(c).getAsJsonObject("phones").getAsJsonArray(k.get("userId").getAsString());
		for (JsonElement e : mine == null ? new JsonArray() : mine)
			if (e.getAsJsonObject().get("phoneId").getAsString().equals(id))
				number = e.getAsJsonObject().get("phoneNumber").getAsString();
		if (id != null && number == null)
			throw c.fail("R", "Telefonnummeret findes ikke.");
		k.addProperty("phoneId", id);
		handled(c, number == null ? "Der sendes ingen SMS om kortet." : "SMS om kortet sendes til " + number + ".");
	}
}
