package bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Share-trading lists of the bank stand-in: the bank's lists (sharelists[] without userId) and the
 * customer's own, each row priced from its paper's history (deviation from the previous price).
 */
public class Kursliste {

	static final String LIST = "/mobilbank/kursliste/liste/";

	static void register(BankServer s) {
		s.get("/mobilbank/kursliste/oversigt", Kursliste::overview);
		s.get(LIST + "*", Kursliste::list);
	}

	static boolean visible(Call c, JsonObject l) {
		return !l.has("userId") || Depot.mine(c, l);
	}

	/** DMSharetradingAndStockorders{sharetradinglists[id, name, type "1" the bank's else own, urlDetail], stockorders}. */
	static void overview(Call c) throws Exception {
		JsonArray lists = new JsonArray();
		for (JsonElement e : c.bank.list("sharelists")) {
			JsonObject l = e.getAsJsonObject(), r = new JsonObject();
			if (!visible(c, l))
				continue;
			r.add("id", l.get("id"));
			r.add("name", l.get("name"));
			r.addProperty("type", l.has("userId") ? "2" : "1");
			r.addProperty("urlDetail", LIST + l.get("id").getAsString());
			lists.add(r);
		}
		JsonObject rs = new JsonObject();
		rs.add("sharetradinglists", lists);
		rs.add("stockorders", Depot.orders(c));
		c.reply(rs);
	}

	/** ShareTradings[]: deviation 1 up, 0 down, 2 unchanged. */
	static void list(Call c) throws Exception {
		JsonObject l = c.bank.find("sharelists", "id", c.rest);
		if (l == null || !visible(c, l))
			throw c.fail("R", "Kurslisten findes ikke.");
		JsonArray rs = new JsonArray();
		for (JsonElement id : l.getAsJsonArray("papers")) {
			JsonObject p = Depot.paper(c, id.getAsString()), r = new JsonObject();
			double now = Depot.rate(p, 0), prev = Depot.rate(p, 1), tick = Depot.round(now * 0.0005);
			r.add("id", p.get("id"));
			r.add("name", p.get("name"));
			r.addProperty("deviation", now > prev ? 1 : now < prev ? 0 : 2);
			r.addProperty("deviationPct", (now > prev ? "+" : "") + Depot.fmt((now - prev) / prev * 100));
			r.addProperty("rateBuy", Depot.fmt(now + tick));
			r.addProperty("rateSale", Depot.fmt(now - tick));
			r.addProperty("avgRateAllDeals", Depot.fmt((now + prev) / 2));
			rs.add(r);
		}
		c.reply(rs);
	}
}
