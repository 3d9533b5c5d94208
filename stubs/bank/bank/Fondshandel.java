package bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Locale;

/**
 * Stock trading of the bank stand-in: paper search, the deposits to buy into or sell from, the
 * estimate of an order priced from the paper's price (or the limit of an exchange order), and
 * the order itself after NemID approval. A market order is carried out at once (the holding and
 * the deposit's cash account change); an exchange order waits among the stock orders until the
 * price reaches its limit. Refused: selling more than the free holding, buying for more than the
 * cash account's available amount.
 */
public class Fondshandel {

	static void register(BankServer s) {
		s.get("/mobilbank/fondsordrekoeb/depotliste", c -> depots(c, true));
		s.get("/mobilbank/fondsordresalg/depotliste", c -> depots(c, false));
		s.post("/mobilbank/fondsordre/papirsoeg", Fondshandel::search);
		s.post("/mobilbank/fondsordrekoeb/overslag", c -> estimate(c, "K"));
		s.post("/mobilbank/fondsordresalg/overslag", c -> estimate(c, "S"));
		s.post("/mobilbank/fondsordrekoeb/valider", c -> validate(c, "K"));
		s.post("/mobilbank/fondsordresalg/valider", c -> validate(c, "S"));
	}

	/** DMFondshandelDepot[]: all deposits to buy (amount = available cash), those holding the paper to sell (amount = free count). */
	static void depots(Call c, boolean buy) throws Exception {
		String id = Depot.paper(c, c.str("paperId")).get("id").getAsString();
		JsonArray rs = new JsonArray();
		for (JsonElement e : c.bank.list("deposits")) {
			JsonObject d = e.getAsJsonObject(), r = new JsonObject();
			if (!Depot.mine(c, d) || !buy && Depot.held(d, id) <= 0)
				continue;
			r.add("id", d.get("accountNo"));
			r.add("name", d.get("depositName"));
			r.addProperty("amountTxt", buy ? Depot.fmt(Konti.available(cash(c, d))) : Depot.count(free(c, d, id)));
			r.addProperty("currency", buy ? "DKK" : null);
			rs.add(r);
		}
		c.reply(rs);
	}

	/** DMPapirSoegRequest: name part, type "0" all or the paper type; for bonds also expiry years and coupon. */
	static void search(Call c) throws Exception {
		String name = c.str("paperName"), type = c.str("type");
		JsonArray rs = new JsonArray();
		for (JsonElement e : c.bank.list("papers")) {
			JsonObject p = e.getAsJsonObject(), r = new JsonObject();
			if (name != null && !p.get("name").getAsString().toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))
					|| type != null && !"0".equals(type) && !type.equals(p.get("type").getAsString())
					|| "2".equals(type) && (outside(c, p, "expYear", "expYearFrom", "expYearTo") || outside(c, p, "coupon", "couponFrom", "couponTo")))
				continue;
			r.add("paperId", p.get("id"));
			r.add("paperName", p.get("name"));
			rs.add(r);
		}
		c.reply(rs);
	}

	static boolean outside(Call c, JsonObject p, String field, String from, String to) throws Exception {
		double v = p.get(field).getAsDouble();
		return v < num(c, from, -Double.MAX_VALUE) || v > num(c, to, Double.MAX_VALUE);
	}

	static double num(Call c, String name, double dflt) throws Exception {
		String s = c.str(name);
		try {
			return s == null ? dflt : Double.parseDouble(s.replace(',', '.'));
		} catch (NumberFormatException e) {
			throw c.fail("R", "Ugyldigt tal: " + s);
		}
	}

	static JsonObject cash(Call c, JsonObject dep) {
		return c.bank.find("accounts", "accountId", dep.get("cashAccount").getAsString());
	}

	/** The holding less what open sell orders already hold back. */
	static double free(Call c, JsonObject dep, String paperId) {
		double n = Depot.held(dep, paperId);
		for (JsonElement e : c.bank.list("stockorders")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("accountNo").equals(dep.get("accountNo")) && o.get("paperId").getAsString().equals(paperId) && "S".equals(o.get("buySell").getAsString())
					&& Depot.OPEN.equals(o.get("status").getAsString()))
				n -= o.get("count").getAsDouble();
		}
		return n;
	}

	/** The order a DMFondshandelBuyRequest / DMFondshandelSellRequest describes, priced and checked. */
	static JsonObject order(Call c, String buySell) throws Exception {
		JsonObject dep = Depot.deposit(c, c.str("accountId")), p = Depot.paper(c, c.str("paperId")), o = new JsonObject();
		String id = p.get("id").getAsString();
		boolean boers = c.bool("isBoersOrdre");
		double rate = boers ? num(c, "ordreRate", 0) : Depot.rate(p, 0), n = num(c, "noOfPapers", 0);
		if (rate <= 0)
			throw c.fail("R", "Angiv en limitkurs.");
		if (n <= 0)
			n = Math.floor(num(c, "amount", 0) / Depot.value(p, 1, rate));
		if (n <= 0)
			throw c.fail("R", "Angiv et antal eller et beløb, der rækker til mindst ét papir.");
		double value = Depot.value(p, n, rate), fee = fee(value);
		if ("S".equals(buySell) && n > free(c, dep, id))
			throw c.fail("R", "Du kan højst sælge " + Depot.count(free(c, dep, id)) + " af " + p.get("name").getAsString() + " fra dette depot.");
		if ("K".equals(buySell) && value + fee > Konti.available(cash(c, dep)))
			throw c.fail("R", "Handlen på " + Depot.fmt(value + fee) + " DKK overstiger det disponible beløb på " + Depot.fmt(Konti.available(cash(c, dep))) + " DKK.");
		o.addProperty("id", Bank.newId());
		o.add("userId", c.customer().get("userId"));
		o.add("accountNo", dep.get("accountNo"));
		o.addProperty("paperId", id);
		o.addProperty("buySell", buySell);
		o.addProperty("count", n);
		o.addProperty("rate", rate);
		o.addProperty("boersOrdre", boers);
		o.addProperty("nameNotifying", c.bool("isNameNotifying"));
		o.addProperty("validTo", boers ? c.str("ordreDate") : null);
		o.addProperty("status", Depot.OPEN);
		return o;
	}

	/** Brokerage: 0.1 % of the market value, at least 29 DKK. */
	static double fee(double value) {
		return Math.max(29, Math.round(value * 0.1) / 100.0);
	}

	/** The lines of an estimate or a note. */
	static JsonArray lines(Call c, JsonObject o) {
		JsonObject p = Depot.paper(c, o.get("paperId").getAsString());
		double n = o.get("count").getAsDouble(), value = Depot.value(p, n, o.get("rate").getAsDouble()), fee = fee(value);
		boolean sell = "S".equals(o.get("buySell").getAsString()), boers = o.get("boersOrdre").getAsBoolean();
		JsonArray l = new JsonArray();
		l.add((sell ? "Salg af " : "Køb af ") + p.get("name").getAsString());
		l.add("Depot: " + o.get("accountNo").getAsString());
		l.add("Antal: " + Depot.count(n) + (Depot.bond(p) ? " nom." : " stk."));
		l.add((boers ? "Limitkurs: " : "Kurs: ") + Depot.fmt(o.get("rate").getAsDouble()));
		l.add("Kursværdi: " + Depot.fmt(value) + " DKK");
		l.add("Kurtage: " + Depot.fmt(fee) + " DKK");
		l.add("I alt: " + Depot.fmt(sell ? value - fee : value + fee) + " DKK");
		if (o.has("nameNotifying") && o.get("nameNotifying").getAsBoolean())
			l.add("Navnenoteres: ja");
		if (boers && !o.get("validTo").isJsonNull())
			l.add("Gyldig til: " + o.get("validTo").getAsString());
		l.add("Status: " + o.get("status").getAsString());
		return l;
	}

	static String html(String title, JsonArray lines) {
		StringBuilder b = new StringBuilder("<html><body><h3>" + title + "</h3>");
		for (JsonElement l : lines)
			b.append(l.getAsString()).append("<br>");
		return b.append("</body></html>").toString();
	}

	/** DMFondshandelOverslag{estimate}. */
	static void estimate(Call c, String buySell) throws Exception {
		JsonArray l = lines(c, order(c, buySell));
		l.remove(l.size() - 1);
		JsonObject rs = new JsonObject();
		rs.add("estimate", l);
		c.reply(rs);
	}

	/** The order, checked again and placed when the customer approves it. */
	static void validate(Call c, String buySell) throws Exception {
		c.secure(Nemid.challenge(c, html("Godkend ordre", lines(c, order(c, buySell))), () -> {
			JsonObject o = order(c, buySell), p = Depot.paper(c, o.get("paperId").getAsString());
			double now = Depot.rate(p, 0), limit = o.get("rate").getAsDouble();
			c.bank.list("stockorders").add(o);
			if (!o.get("boersOrdre").getAsBoolean() || ("K".equals(buySell) ? now <= limit : now >= limit)) {
				execute(c, o, p, now);
				return "Ordren er udført.";
			}
			return "Ordren er modtaget og afventer kurs " + Depot.fmt(limit) + ".";
		}));
	}

	/** Carries the order out at the price now: the holding and the cash account change. */
	static void execute(Call c, JsonObject o, JsonObject p, double rate) {
		JsonObject dep = Depot.deposit(c, o.get("accountNo").getAsString());
		String id = p.get("id").getAsString();
		boolean sell = "S".equals(o.get("buySell").getAsString());
		double n = o.get("count").getAsDouble(), value = Depot.value(p, n, rate), left = Depot.held(dep, id) + (sell ? -n : n);
		if (left > 0)
			dep.getAsJsonObject("holdings").addProperty(id, left);
		else
			dep.getAsJsonObject("holdings").remove(id);
		Overfoersel.book(cash(c, dep), LocalDate.now(), (sell ? "Salg " : "Køb ") + Depot.count(n) + " " + p.get("name").getAsString(),
				BigDecimal.valueOf(Depot.round(sell ? value - fee(value) : -value - fee(value))));
		o.addProperty("rate", rate);
		o.addProperty("status", "Handlet");
	}
}
