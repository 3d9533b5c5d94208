package bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Standard (saved) payments of the bank stand-in, section "stdPayments" of the data file: the
 * customer's saved transfers (paymentType "01") and payment slips ("02"), paged, with details,
 * saved new or changed under a name, and deleted.
 */
public class Standardbetaling {

	static final String DETAIL = "/mobilbank/stdbetaling/detalje/";

	static void register(BankServer s) {
		s.get("/mobilbank/stdbetaling/oversigt", Standardbetaling::oversigt);
		s.get(DETAIL + "*", Standardbetaling::detalje);
		s.post("/mobilbank/stdbetaling/overfoersel/opdater", c -> opdater(c, "01"));
		s.post("/mobilbank/stdbetaling/indbetalingskort/opdater", c -> opdater(c, "02"));
		s.post("/mobilbank/stdbetaling/overfoersel/slet", c -> slet(c, "01"));
		s.post("/mobilbank/stdbetaling/indbetalingskort/slet", c -> slet(c, "02"));
	}

	/** StandardPaymentsRequest{browseId, noOfRecords, paymentType}: a page of {name, urlDetails}. */
	static void oversigt(Call c) throws Exception {
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : c.bank.list("stdPayments")) {
			JsonObject p = e.getAsJsonObject();
			if (mine(c, p) && p.get("paymentType").getAsString().equals(c.str("paymentType")))
				mine.add(p);
		}
		int from = (int) c.num("browseId", 0), to = Math.min(mine.size(), from + (int) c.num("noOfRecords", 20));
		JsonArray page = new JsonArray();
		for (JsonObject p : mine.subList(Math.min(from, to), to)) {
			JsonObject o = new JsonObject();
			o.add("name", p.get("stdpaymentName"));
			o.addProperty("urlDetails", DETAIL + p.get("stdpaymentId").getAsString());
			page.add(o);
		}
		JsonObject rs = new JsonObject();
		rs.addProperty("browsePossible", to < mine.size());
		rs.addProperty("nextPageId", to < mine.size() ? String.valueOf(to) : "");
		rs.add("stdPayments", page);
		c.reply(rs);
	}

	/** StandardPaymentDetails / StandardPaymentSlipDetails of one saved payment. */
	static void detalje(Call c) throws Exception {
		JsonObject o = find(c, c.rest, null).deepCopy();
		o.remove("userId");
		o.remove("paymentType");
		BigDecimal amount = o.get("amount").isJsonNull() ? null : o.get("amount").getAsBigDecimal();
		o.addProperty("amountTxt", amount == null ? "" : Overfoersel.kr(amount));
		c.reply(o);
	}

	/** UpdateStandardPaymentRequest / UpdateStandardPaymentSlipRequest: stdpaymentId "" saves a new one. */
	static void opdater(Call c, String type) throws Exception {
		JsonObject rq = c.request();
		if (c.str("stdpaymentName") == null)
			throw c.fail("R", "Angiv et navn til standardbetalingen.");
		if (c.str("accountFrom") != null)
			Overfoersel.own(c, c.str("accountFrom"));
		JsonObject p;
		if (c.str("stdpaymentId") == null) {
			p = new JsonObject();
			p.add("userId", c.customer().get("userId"));
			p.addProperty("paymentType", type);
			p.addProperty("stdpaymentId", Bank.newId());
			c.bank.list("stdPayments").add(p);
		} else {
			p = find(c, c.str("stdpaymentId"), type);
		}
		for (String f : rq.keySet())
			if (!f.equals("stdpaymentId"))
				p.add(f, rq.get(f));
		if (type.equals("02")) {
			// a slip's text lines as the bank keeps them: the lines given, no empty slots
			for (String f : new String[] { "textReceiver", "payeeName" }) {
				JsonArray lines = new JsonArray();
				if (rq.has(f) && rq.get(f).isJsonArray())
					for (JsonElement e : rq.getAsJsonArray(f))
						if (!e.isJsonNull())
							lines.add(e);
				p.add(f, lines);
			}
		}
		p.add("amount", null);
		if (c.str("amount") != null)
			p.addProperty("amount", Overfoersel.amount(c, c.str("amount")));
		c.send(200, null, new byte[0]);
	}

	/** {stdpaymentId}: deletes the saved payment. */
	static void slet(Call c, String type) throws Exception {
		c.bank.list("stdPayments").remove(find(c, c.str("stdpaymentId"), type));
		c.send(200, null, new byte[0]);
	}

	private static boolean mine(Call c, JsonObject p) {
		return p.get("userId").getAsString().equals(c.customer().get("userId").getAsString());
	}

	/** The customer's saved payment with the id (of the type, unless null), or a refusal. */
	private static JsonObject find(Call c, String id, String type) {
		JsonObject p = id == null ? null : c.bank.find("stdPayments", "stdpaymentId", id);
		if (p == null || !mine(c, p) || type != null && !type.equals(p.get("paymentType").getAsString()))
			throw c.fail("R", "Standardbetalingen findes ikke.");
		return p;
	}
}
