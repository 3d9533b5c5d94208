package bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Branch and ATM search of the bank stand-in (a plain stand-in for the ad service that the
 * settings searchBanks / searchBanksByIDs point at): the data file's branches, filtered as the
 * request asks, nearest first, paged, in the ad service's reply shape.
 */
public class Branches {

	static void register(BankServer s) {
		s.get("/mediaplex/banks/search", Branches::search);
		s.get("/mediaplex/banks/ids", Branches::search);
	}

	/** SearchBanksRequest{hasAtm, department, myBanks, address} or SearchBankIdsRequest{ids}, both with latitude, longitude, startFrom, count. */
	static void search(Call c) throws Exception {
		double lat = c.num("latitude", Double.NaN), lon = c.num("longitude", Double.NaN);
		List<String> ids = c.list("ids");
		String text = c.str("address");
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement e : c.bank.list("branches")) {
			JsonObject b = e.getAsJsonObject();
			boolean ok = !ids.isEmpty() ? ids.contains(b.get("id").getAsString())
					: (c.bool("hasAtm") && b.get("atm").getAsBoolean() || c.bool("department") && b.get("department").getAsBoolean())
							&& (!c.bool("myBanks") || b.get("myBank").getAsBoolean())
							&& (text == null || (b.get("name").getAsString() + ' ' + b.get("address").getAsString() + ' ' + b.get("postcode").getAsString() + ' '
									+ b.get("city").getAsString()).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)));
			if (ok)
				hits.add(b);
		}
		if (!Double.isNaN(lat) && !Double.isNaN(lon))
			hits.sort(Comparator.comparingDouble(b -> km(lat, lon, b)));
		int from = (int) c.num("startFrom", 0), count = (int) c.num("count", 0);
		JsonArray ads = new JsonArray();
		for (JsonObject b : hits.subList(Math.min(from, hits.size()), Math.min(from + (count > 0 ? count : 10), hits.size()))) {
			JsonObject geo = new JsonObject();
			geo.add("latitude", b.get("lat"));
			geo.add("longitude", b.get("lon"));
			if (!Double.isNaN(lat) && !Double.isNaN(lon))
				geo.addProperty("distance", Math.round(km(lat, lon, b) * 1000) / 1000.0);
			geo.add("address", b.get("address"));
			geo.add("postalCode", b.get("postcode"));
			geo.add("city", b.get("city"));
			JsonObject fields = new JsonObject();
			fields.addProperty("bank.bank.has.atm", b.get("atm").getAsBoolean() ? 1 : 0);
			fields.add("bank.bank.name", b.get("name"));
			fields.add("bank.bank.tel.number", b.get("phone"));
			fields.add("bank.bank.id", b.get("id"));
			fields.addProperty("bank.bank.type", b.get("department").getAsBoolean() ? "department" : "atm");
			fields.addProperty("bank.bank.works.24h", b.get("atm").getAsBoolean() ? "1" : "0");
			JsonObject category = new JsonObject();
			category.addProperty("key", b.get("myBank").getAsBoolean() ? "mybank" : "otherbank");
			JsonObject ad = new JsonObject();
			ad.add("text", b.get("name"));
			ad.add("category", category);
			ad.add("geoData", geo);
			ad.add("fields", fields);
			ads.add(ad);
		}
		JsonObject response = new JsonObject();
		response.addProperty("resultSize", hits.size());
		response.add("ads", ads);
		JsonObject rs = new JsonObject();
		rs.addProperty("valid", true);
		rs.add("response", response);
		c.reply(rs);
	}

	/** Distance in km along the earth's surface. */
	static double km(double lat, double lon, JsonObject b) {
		double la = Math.toRadians(b.get("lat").getAsDouble() - lat), lo = Math.toRadians(b.get("lon").getAsDouble() - lon);
		double h = Math.pow(Math.sin(la / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(b.get("lat").getAsDouble())) * Math.pow(Math.sin(lo / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}
}
