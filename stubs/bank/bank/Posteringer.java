package bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Account transactions of the bank stand-in: the postings (paged, searched, reconciled), their
 * details, the future payments (deleted after NemID approval) and the card reservations.
 */
public class Posteringer {

	static final String DETAIL = "/mobilbank/konto/postering/", MATCH = "/mobilbank/konto/afstem",
			FUTURE = "/mobilbank/konto/kommende/", DELETE = "/mobilbank/konto/kommende/slet";

	static void register(BankServer s) {
		s.post("/mobilbank/konto/posteringer", Posteringer::search);
		s.get(DETAIL + "*", Posteringer::detail);
		s.post(MATCH, Posteringer::match);
		s.get("/mobilbank/konto/kommendebetalinger", Posteringer::future);
		s.get(FUTURE + "*", Posteringer::futureDetail);
		s.post(DELETE, Posteringer::delete);
		s.get("/mobilbank/konto/resbeloeb", Posteringer::reservations);
	}

	/** yyyy-MM-dd as dd.MM.yyyy */
	static String dato(JsonElement date) {
		String[] d = date.getAsString().split("-");
		return d[2] + "." + d[1] + "." + d[0];
	}

	/** The page of hits that starts at browseId (an offset; "" = 0) with noOfRecords rows. */
	static List<JsonObject> page(Call c, List<JsonObject> hits) throws Exception {
		int from = (int) c.num("browseId", 0), n = (int) c.num("noOfRecords", 0);
		return hits.subList(Math.min(from, hits.size()), n > 0 ? Math.min(from + n, hits.size()) : hits.size());
	}

	/** The next page's browseId, "" after the last page. */
	static String next(Call c, List<JsonObject> hits, List<JsonObject> page) throws Exception {
		int end = (int) c.num("browseId", 0) + page.size();
		return end < hits.size() && !page.isEmpty() ? String.valueOf(end) : "";
	}

	static List<JsonObject> list(JsonObject a, String name) {
		List<JsonObject> l = new ArrayList<>();
		if (a.has(name))
			for (JsonElement e : a.getAsJsonArray(name))
				l.add(e.getAsJsonObject());
		return l;
	}

	/** PaymentsSearchRequest: newest first, filtered by text, amount (numeric value), period and not reconciled. */
	static void search(Call c) throws Exception {
		JsonObject a = Konti.account(c, c.str("accountId"));
		String text = c.str("searchText"), from = c.str("searchFromDate"), to = c.str("searchToDate");
		double min = c.num("searchFromAmount", 0), max = c.num("searchToAmount", Double.MAX_VALUE);
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject p : list(a, "posteringer")) {
			String date = p.get("date").getAsString();
			double amount = Math.abs(p.get("amount").getAsDouble());
			if ((text == null || p.get("text").getAsString().toLowerCase().contains(text.toLowerCase())) && amount >= min && amount <= max
					&& (from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0) && !(c.bool("skipMatched") && matched(p)))
				hits.add(0, p);
		}
		hits.sort((x, y) -> y.get("date").getAsString().compareTo(x.get("date").getAsString()));
		JsonArray record = new JsonArray();
		List<JsonObject> page = page(c, hits);
		for (JsonObject p : page) {
			JsonObject r = new JsonObject();
			for (String f : new String[] {"recordId", "date", "text", "amount", "balance"})
				r.add(f, p.get(f));
			r.addProperty("amountTxt", Konti.txt(p.get("amount").getAsDouble()));
			r.addProperty("balanceTxt", Konti.txt(p.get("balance").getAsDouble()));
			r.addProperty("isMatched", matched(p));
			r.addProperty("urlDetail", DETAIL + a.get("accountId").getAsString() + "/" + p.get("recordId").getAsString());
			r.addProperty("paramMatch", param(a, p, true));
			r.addProperty("paramUnmatch", param(a, p, false));
			r.add("accountId", a.get("accountId"));
			r.add("accountName", a.get("accountName"));
			record.add(r);
		}
		JsonObject rs = new JsonObject();
		rs.add("accountHolder", c.customer().get("username"));
		rs.add("record", record);
		rs.addProperty("urlMatch", MATCH);
		rs.addProperty("nextPageId", next(c, hits, page));
		rs.addProperty("browsePossible", String.valueOf(!next(c, hits, page).isEmpty()));
		rs.addProperty("hasCards", !list(a, "cards").isEmpty());
		rs.addProperty("grantedOverdraft", Konti.num(a, "overdraft"));
		rs.addProperty("grantedOverdraftTxt", Konti.txt(Konti.num(a, "overdraft")));
		rs.addProperty("availableBalance", Konti.available(a));
		rs.addProperty("availableBalanceTxt", Konti.txt(Konti.available(a)));
		rs.addProperty("ignoreAvailableBalance", false);
		c.reply(rs);
	}

	static boolean matched(JsonObject p) {
		return p.has("matched") && p.get("matched").getAsBoolean();
	}

	/** The body the app posts back to urlMatch to mark (or unmark) the posting. */
	static String param(JsonObject a, JsonObject p, boolean match) {
		JsonObject o = new JsonObject();
		o.add("accountId", a.get("accountId"));
		o.add("recordId", p.get("recordId"));
		o.addProperty("matched", match);
		return o.toString();
	}

	static JsonObject posting(Call c, String accountId, String recordId) {
		for (JsonObject p : list(Konti.account(c, accountId), "posteringer"))
			if (p.get("recordId").getAsString().equals(recordId))
				return p;
		throw c.fail("R", "Posteringen findes ikke.");
	}

	static void match(Call c) throws Exception {
		posting(c, c.str("accountId"), c.str("recordId")).addProperty("matched", c.bool("matched"));
		c.send(200, null, new byte[0]);
	}

	/** List<PaymentDetailsLabelValue> of DETAIL<accountId>/<recordId>. */
	static void detail(Call c) throws Exception {
		String[] id = c.rest.split("/");
		JsonObject p = posting(c, id[0], id[1]);
		JsonArray rs = new JsonArray();
		rs.add(Kort.labelValue("Dato", dato(p.get("date"))));
		rs.add(Kort.labelValue("Tekst", p.get("text").getAsString()));
		rs.add(Kort.labelValue("Beløb", Konti.txt(p.get("amount").getAsDouble())));
		rs.add(Kort.labelValue("Saldo", Konti.txt(p.get("balance").getAsDouble())));
		rs.add(Kort.labelValue("Afstemt", matched(p) ? "Ja" : "Nej"));
		c.reply(rs);
	}

	/** FuturePaymentsSearchRequest -> {browsePossible, nextPageId, payments}, by date. */
	static void future(Call c) throws Exception {
		JsonObject a = Konti.account(c, c.str("accountId"));
		List<JsonObject> hits = list(a, "futurePayments");
		hits.sort((x, y) -> x.get("date").getAsString().compareTo(y.get("date").getAsString()));
		JsonArray payments = new JsonArray();
		List<JsonObject> page = page(c, hits);
		for (JsonObject f : page) {
			JsonObject p = new JsonObject();
			p.addProperty("urlDetail", FUTURE + a.get("accountId").getAsString() + "/" + f.get("id").getAsString());
			for (String n : new String[] {"textReceiver", "date", "iconId", "accountTo", "statusText"})
				p.add(n, f.get(n));
			p.addProperty("amountTxt", Konti.txt(f.get("amount").getAsDouble()));
			payments.add(p);
		}
		JsonObject rs = new JsonObject();
		rs.addProperty("browsePossible", !next(c, hits, page).isEmpty());
		rs.addProperty("nextPageId", next(c, hits, page));
		rs.add("payments", payments);
		c.reply(rs);
	}

	static JsonObject futurePayment(Call c, String accountId, String id) {
		for (JsonObject f : list(Konti.account(c, accountId), "futurePayments"))
			if (f.get("id").getAsString().equals(id))
				return f;
		throw c.fail("R", "Betalingen findes ikke.");
	}

	/** FuturePaymentDetailsResponse{recordDetails, urlDelete, paramDelete, errorCauseTxt}. */
	static void futureDetail(Call c) throws Exception {
		String[] id = c.rest.split("/");
		JsonObject f = futurePayment(c, id[0], id[1]), rs = new JsonObject(), param = new JsonObject();
		JsonArray details = new JsonArray();
		details.add(Kort.labelValue("Modtager", f.get("textReceiver").getAsString()));
		details.add(Kort.labelValue("Til konto", f.get("accountTo").getAsString()));
		details.add(Kort.labelValue("Dato", dato(f.get("date"))));
		details.add(Kort.labelValue("Beløb", Konti.txt(f.get("amount").getAsDouble())));
		details.add(Kort.labelValue("Status", f.get("statusText").getAsString()));
		param.addProperty("accountId", id[0]);
		param.addProperty("id", id[1]);
		rs.add("recordDetails", details);
		rs.addProperty("urlDelete", DELETE);
		rs.addProperty("paramDelete", param.toString());
		rs.add("errorCauseTxt", f.get("errorCause"));
		c.reply(rs);
	}

	/** paramDelete in clear; the payment goes once the NemID approval is right. */
	static void delete(Call c) throws Exception {
		JsonObject a = Konti.account(c, c.str("accountId")), f = futurePayment(c, c.str("accountId"), c.str("id"));
		String html = "<html><body><h1>Slet betaling</h1><p>" + Pages.xml(f.get("textReceiver").getAsString()) + ", "
				+ dato(f.get("date")) + ", " + Konti.txt(f.get("amount").getAsDouble()) + " kr.</p></body></html>";
		c.secure(Nemid.challenge(c, html, () -> {
			a.getAsJsonArray("futurePayments").remove(f);
			return "Betalingen er slettet.";
		}));
	}

	/** ReservationsRequest -> {reservations (paged, browseId = offset), cards (with getCardData)}. */
	static void reservations(Call c) throws Exception {
		JsonObject a = Konti.account(c, c.str("accountId"));
		List<JsonObject> all = list(a, "reservations");
		JsonArray reservations = new JsonArray();
		int i = (int) c.num("browseId", 0);
		for (JsonObject r : page(c, all)) {
			JsonObject o = new JsonObject();
			o.addProperty("dateTxt", dato(r.get("date")));
			o.add("amount", r.get("amount"));
			o.addProperty("amountTxt", Konti.txt(r.get("amount").getAsDouble()));
			o.add("place", r.get("place"));
			o.addProperty("releaseDateTxt", dato(r.get("releaseDate")));
			o.add("card", r.get("card"));
			o.addProperty("browseId", String.valueOf(++i));
			o.add("browsePan", r.get("card"));
			o.addProperty("isLast", i == all.size());
			reservations.add(o);
		}
		JsonArray cards = new JsonArray();
		if (c.bool("getCardData"))
			for (JsonObject k : list(a, "cards")) {
				double reserved = 0;
				for (JsonObject r : all)
					if (r.get("card").equals(k.get("card")))
						reserved += r.get("amount").getAsDouble();
				JsonObject o = new JsonObject();
				o.add("card", k.get("card"));
				o.addProperty("totalReservedTxt", Konti.txt(reserved));
				o.add("goods", amount(k.get("goods").getAsDouble(), reserved));
				o.add("cash", amount(k.get("cash").getAsDouble(), 0));
				o.add("total", amount(k.get("goods").getAsDouble() + k.get("cash").getAsDouble(), reserved));
				cards.add(o);
			}
		JsonObject rs = new JsonObject();
		rs.add("reservations", reservations);
		rs.add("cards", cards);
		c.reply(rs);
	}

	/** ReservationAmount of a card limit with the reserved part. */
	static JsonObject amount(double total, double reserved) {
		JsonObject o = new JsonObject();
		double[] v = {total, reserved, total - reserved, 0};
		String[] n = {"total", "reserved", "available", "other"};
		for (int i = 0; i < 4; i++) {
			o.addProperty(n[i], v[i]);
			o.addProperty(n[i] + "Txt", Konti.txt(v[i]));
		}
		return o;
	}
}
