package bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Deposits of the bank stand-in: the customer's deposits (deposits[].holdings: paper id -> count)
 * valued at the papers' latest prices (papers[].history, the last entry is the price now), a
 * paper's info and price history, and the stock orders with their notes; an open order is
 * cancelled after NemID approval.
 */
public class Depot {

	static final String PAPERS = "/mobilbank/depot/papirer/", PAPER = "/mobilbank/depot/papir/", NOTA = "/mobilbank/depot/nota/", DELETE = "/mobilbank/depot/sletordre";
	static final String[] TYPES = {"", "Aktier", "Obligationer", "Investeringsforeninger"};
	static final String OPEN = "Åben";

	static void register(BankServer s) {
		s.get("/mobilbank/depot/oversigt", Depot::overview);
		s.get(PAPERS + "*", Depot::papers);
		s.get(PAPER + "*", Depot::paper);
		s.get("/mobilbank/depot/papirinfo", Depot::info);
		s.get("/mobilbank/depot/boersordrer", c -> c.reply(orders(c)));
		s.get(NOTA + "*", Depot::nota);
		s.post(DELETE, Depot::delete);
	}

	static JsonObject paper(Call c, String id) {
		JsonObject p = id == null ? null : c.bank.find("papers", "id", id);
		if (p == null)
			throw c.fail("R", "Værdipapiret findes ikke.");
		return p;
	}

	/** The price now (back 0) or back entries earlier in the price history. */
	static double rate(JsonObject p, int back) {
		JsonArray h = p.getAsJsonArray("history");
		return h.get(Math.max(0, h.size() - 1 - back)).getAsJsonArray().get(1).getAsDouble();
	}

	static boolean bond(JsonObject p) {
		return "2".equals(p.get("type").getAsString());
	}

	/** Market value of a count; bonds are counted nominally and priced per 100. */
	static double value(JsonObject p, double count, double rate) {
		return round(bond(p) ? count * rate / 100 : count * rate);
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static String fmt(double d) {
		return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("da", "DK"))).format(d);
	}

	static String count(double d) {
		return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(new Locale("da", "DK"))).format(d);
	}

	static boolean mine(Call c, JsonObject o) {
		return o.get("userId").getAsString().equals(c.customer().get("userId").getAsString());
	}

	/** The customer's deposit with the account number. */
	static JsonObject deposit(Call c, String accountNo) {
		for (JsonElement e : c.bank.list("deposits"))
			if (mine(c, e.getAsJsonObject()) && e.getAsJsonObject().get("accountNo").getAsString().equals(accountNo))
				return e.getAsJsonObject();
		throw c.fail("R", "Depotet findes ikke.");
	}

	static double held(JsonObject dep, String paperId) {
		JsonElement n = dep.getAsJsonObject("holdings").get(paperId);
		return n == null ? 0 : n.getAsDouble();
	}

	static void overview(Call c) throws Exception {
		JsonArray accounts = new JsonArray();
		for (JsonElement e : c.bank.list("deposits")) {
			JsonObject d = e.getAsJsonObject(), a = new JsonObject();
			if (!mine(c, d))
				continue;
			double sum = 0;
			for (Map.Entry<String, JsonElement> h : d.getAsJsonObject("holdings").entrySet())
				sum += value(paper(c, h.getKey()), h.getValue().getAsDouble(), rate(paper(c, h.getKey()), 0));
			a.add("depositName", d.get("depositName"));
			a.add("accountNo", d.get("accountNo"));
			a.addProperty("amountTxt", fmt(sum));
			a.addProperty("urlDetail", PAPERS + d.get("accountNo").getAsString());
			accounts.add(a);
		}
		JsonObject rs = new JsonObject();
		rs.add("accounts", accounts);
		rs.add("stockorders", orders(c));
		c.reply(rs);
	}

	/** The deposit's papers grouped by type, then its open orders. */
	static void papers(Call c) throws Exception {
		JsonObject dep = deposit(c, c.rest);
		JsonArray groups = new JsonArray();
		for (int t = 1; t < TYPES.length; t++) {
			JsonArray papers = new JsonArray();
			double sum = 0;
			for (Map.Entry<String, JsonElement> h : dep.getAsJsonObject("holdings").entrySet()) {
				JsonObject p = paper(c, h.getKey()), r = new JsonObject();
				if (!p.get("type").getAsString().equals("" + t))
					continue;
				double v = value(p, h.getValue().getAsDouble(), rate(p, 0));
				sum += v;
				r.add("id", p.get("id"));
				r.add("paperName", p.get("name"));
				r.addProperty("amount", v);
				r.addProperty("amountTxt", fmt(v));
				r.addProperty("dataType", "1");
				r.addProperty("noOfPapersTxt", count(h.getValue().getAsDouble()));
				r.addProperty("rate", fmt(rate(p, 0)));
				r.addProperty("urlDetail", PAPER + c.rest + "/" + h.getKey());
				papers.add(r);
			}
			if (papers.size() > 0)
				groups.add(group(TYPES[t], sum, t == 2, "1", papers));
		}
		JsonArray open = new JsonArray();
		for (JsonElement e : c.bank.list("stockorders")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("accountNo").getAsString().equals(c.rest) && OPEN.equals(o.get("status").getAsString())) {
				JsonObject r = stockorder(c, o);
				r.addProperty("dataType", "2");
				r.addProperty("tradeType", o.get("boersOrdre").getAsBoolean() ? "Børsordre" : "Markedsordre");
				open.add(r);
			}
		}
		if (open.size() > 0)
			groups.add(group("Uafviklede handler", 0, false, "2", open));
		c.reply(groups);
	}

	static JsonObject group(String name, double sum, boolean bonds, String dataType, JsonArray papers) {
		JsonObject g = new JsonObject();
		g.addProperty("paperType", name);
		g.addProperty("typeAmount", round(sum));
		g.addProperty("typeAmountTxt", fmt(sum));
		g.addProperty("isObligationer", bonds);
		g.addProperty("dataType", dataType);
		g.add("papers", papers);
		return g;
	}

	/** DepositPaperDetails{paperDetails[label, value], grafDetails} of a paper in a deposit. */
	static void paper(Call c) throws Exception {
		String[] ids = c.rest.split("/");
		JsonObject dep = deposit(c, ids[0]), p = paper(c, ids[ids.length - 1]), rs = new JsonObject();
		double n = held(dep, ids[ids.length - 1]);
		JsonArray details = new JsonArray();
		String[][] lv = {{"Navn", p.get("name").getAsString()}, {"ISIN", p.get("id").getAsString()}, {"Beholdning", count(n)},
				{"Kurs", fmt(rate(p, 0))}, {"Kursværdi", fmt(value(p, n, rate(p, 0))) + " " + p.get("currency").getAsString()}};
		for (String[] d : lv)
			details.add(Kort.labelValue(d[0], d[1]));
		rs.add("paperDetails", details);
		rs.add("grafDetails", graph(p));
		c.reply(rs);
	}

	/** The price history newest first, as the app reads it back to front. */
	static JsonArray graph(JsonObject p) {
		JsonArray g = new JsonArray(), h = p.getAsJsonArray("history");
		for (int i = h.size() - 1; i >= 0; i--) {
			JsonElement e = h.get(i);
			JsonObject o = new JsonObject();
			o.add("date", e.getAsJsonArray().get(0));
			o.add("rate", e.getAsJsonArray().get(1));
			o.addProperty("rateTxt", fmt(e.getAsJsonArray().get(1).getAsDouble()));
			g.add(o);
		}
		return g;
	}

	/** DMFondshandelPaperInfo of a paper: prices, market depth, key figures, risk and the price graph. */
	static void info(Call c) throws Exception {
		JsonObject p = paper(c, c.str("paperId")), r = new JsonObject();
		String t = p.get("type").getAsString(), last = p.getAsJsonArray("history").get(p.getAsJsonArray("history").size() - 1).getAsJsonArray().get(0).getAsString();
		// Quote figures here come from the data file alone, where a live quote reports traded
		// figures: tick is 0.05 % of the latest price, rounded to 0.01, so a price of 200 gives a
		// tick of 0.10, a buy rate of 200.10 and a sell rate of 199.90. High, low and both
		// averages use only the last two history entries, and status is always Handles.
		double now = rate(p, 0), prev = rate(p, 1), held = 0, tick = round(now * 0.0005);
		for (JsonElement e : c.bank.list("deposits"))
			if (mine(c, e.getAsJsonObject()) && (c.str("accountId") == null || c.str("accountId").equals(e.getAsJsonObject().get("accountNo").getAsString())))
				held += held(e.getAsJsonObject(), p.get("id").getAsString());
		JsonArray auth = c.customer().getAsJsonArray("authCodes"), depth = new JsonArray();
		// Five depth levels with fixed volumes stand in for an order book, where an exchange's
		// depth lists the actual resting orders. Bid volumes are 150, 300, … 750 and ask volumes
		// are 120, 240, … 600. With a tick of 0.10 on a price of 200, the bids run 199.90 down to
		// 199.50 and the asks run 200.10 up to 200.50.
		for (int i = 0; i < 5; i++) {
			JsonObject d = new JsonObject();
			d.addProperty("levelBidRate", fmt(now - (i + 1) * tick));
			d.addProperty("levelBidVolume", count((i + 1) * 150));
			d.addProperty("levelAskRate", fmt(now + (i + 1) * tick));
			d.addProperty("levelAskVolume", count((i + 1) * 120));
			depth.add(d);
		}
		r.add("name", p.get("name"));
		r.add("isinCode", p.get("id"));
		r.add("currency", p.get("currency"));
		r.add("market", p.get("market"));
		r.addProperty("status", "Handles");
		r.addProperty("timestamp", last);
		r.addProperty("lastTradeTime", last);
		r.addProperty("lastTradeRate", fmt(now));
		r.addProperty("rateChangePct", fmt((now - prev) / prev * 100));
		r.addProperty("buyRate", fmt(now + tick));
		r.addProperty("sellRate", fmt(now - tick));
		r.addProperty("supply", fmt(now + tick));
		r.addProperty("demand", fmt(now - tick));
		r.addProperty("high", fmt(Math.max(now, prev)));
		r.addProperty("low", fmt(Math.min(now, prev)));
		r.addProperty("avgRate", fmt((now + prev) / 2));
		r.addProperty("avgRateAllTrades", fmt((now + prev) / 2));
		r.add("volume", p.get("volume"));
		r.addProperty("isObligation", bond(p));
		if (bond(p)) {
			r.addProperty("couponInterest", fmt(p.get("coupon").getAsDouble()));
			r.addProperty("termDate", p.get("expYear").getAsString() + "-10-01");
			r.add("loanType", p.get("loanType"));
		}
		r.addProperty("isInvestmentTrust", "3".equals(t));
		if ("3".equals(t)) {
			r.addProperty("aaopPctFindes", true);
			r.addProperty("aaopPct", fmt(p.get("aaop").getAsDouble()));
			r.addProperty("risiko", "" + (p.get("risk").getAsInt() + 1));
		}
		r.add("riskLabelling", p.get("risk"));
		r.addProperty("isMarkedsdybde5", !bond(p));
		r.add("markedsdybde", depth);
		r.addProperty("tradetypeId", "1");
		r.addProperty("isNavneNoteringAllowed", "1".equals(t));
		r.addProperty("navneNoteringDefault", "1".equals(t));
		r.addProperty("isAmountSupported", true);
		r.addProperty("isBoersOrdreSupported", !bond(p));
		r.addProperty("boersOrdreTradeId", "2");
		r.addProperty("isDateSupported", true);
		r.addProperty("isRateSupported", true);
		r.addProperty("defaultBoersGyldigTil", Bank.date(new Date(System.currentTimeMillis() + 14 * 86400000L)));
		r.addProperty("canBuy", auth.contains(new JsonPrimitive(8)));
		r.addProperty("canSell", held > 0 && auth.contains(new JsonPrimitive(9)));
		r.addProperty("isGraphData", c.bool("getGraphData"));
		if (c.bool("getGraphData"))
			r.add("grafDetails", graph(p));
		c.reply(r);
	}

	/** The customer's stock orders as DMStockorders. */
	static JsonArray orders(Call c) {
		JsonArray rs = new JsonArray();
		for (JsonElement e : c.bank.list("stockorders"))
			if (mine(c, e.getAsJsonObject()))
				rs.add(stockorder(c, e.getAsJsonObject()));
		return rs;
	}

	static JsonObject stockorder(Call c, JsonObject o) {
		JsonObject p = paper(c, o.get("paperId").getAsString()), r = new JsonObject();
		double now = rate(p, 0), tick = round(now * 0.0005);
		r.add("paperName", p.get("name"));
		r.addProperty("nomStk", bond(p) ? "N" : "S");
		r.add("buySellCode", o.get("buySell"));
		r.addProperty("noOfPapersTxt", count(o.get("count").getAsDouble()));
		r.addProperty("rate", fmt(o.get("rate").getAsDouble()));
		r.add("tradeStatus", o.get("status"));
		r.addProperty("supply", fmt(now + tick));
		r.addProperty("demand", fmt(now - tick));
		r.addProperty("lastTraded", fmt(now));
		r.addProperty("urlDetail", NOTA + o.get("id").getAsString());
		return r;
	}

	static JsonObject order(Call c, String id) {
		JsonObject o = id == null ? null : c.bank.find("stockorders", "id", id);
		if (o == null || !mine(c, o))
			throw c.fail("R", "Ordren findes ikke.");
		return o;
	}

	/** DMFondshandelNota{lines, urlDelete, paramDelete}; only an open order can be deleted. */
	static void nota(Call c) throws Exception {
		JsonObject o = order(c, c.rest), rs = new JsonObject();
		boolean open = OPEN.equals(o.get("status").getAsString());
		rs.add("lines", Fondshandel.lines(c, o));
		rs.addProperty("urlDelete", open ? DELETE : null);
		rs.addProperty("paramDelete", open ? "{\"orderId\":\"" + o.get("id").getAsString() + "\"}" : null);
		c.reply(rs);
	}

	/** The body is the note's paramDelete; the order leaves the list once the customer approves. */
	static void delete(Call c) throws Exception {
		JsonObject o = order(c, c.str("orderId"));
		if (!OPEN.equals(o.get("status").getAsString()))
			throw c.fail("R", "Ordren er udført og kan ikke slettes.");
		c.secure(Nemid.challenge(c, Fondshandel.html("Slet ordre", Fondshandel.lines(c, o)), () -> {
			c.bank.list("stockorders").remove(o);
			return "Ordren er slettet.";
		}));
	}
}
