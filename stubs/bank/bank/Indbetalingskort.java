/*
 * opret checks the creditor and its card types, then the payment id. Types 01 and 73 skip the id
 * check, and 04 needs digits but no check digit. It then checks the amount, date and funds, and
 * puts the booking and any Betalingsservice registration into the NemID callback, which checks the
 * funds again before booking.
 */
package bank;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Payment slips of the bank stand-in, section "indbetalingskort" of the data file: the creditors
 * and the card types they take, the account holders' name and address, and the payment itself,
 * checked as a bank would (known creditor, payment id with its check digit, money enough) and
 * booked once NemID approves it, with a Betalingsservice registration when asked for.
 */
public class Indbetalingskort {

	static void register(BankServer s) {
		s.get("/mobilbank/betaling/adresseoplysninger", Indbetalingskort::kontohaver);
		s.post("/mobilbank/betaling/indbetalingskort/opret/valider", Indbetalingskort::opret);
	}

	private static JsonObject data(Call c) {
		return c.bank.data.getAsJsonObject("indbetalingskort");
	}

	/** IndbetalingskortKontohaverRequest{accountId}: the holder's name and address {a1..a4}. */
	static void kontohaver(Call c) throws Exception {
		Overfoersel.own(c, c.str("accountId"));
		JsonObject rs = new JsonObject();
		rs.add("a1", c.customer().get("username"));
		for (JsonElement e : data(c).getAsJsonArray("kontohavere"))
			if (e.getAsJsonObject().get("userId").equals(c.customer().get("userId")))
				rs = e.getAsJsonObject().deepCopy();
		rs.remove("userId");
		c.reply(rs);
	}

	/** IndbetalingskortCreateRequest: a NemID challenge; approved, the amount leaves the account. */
	static void opret(Call c) throws Exception {
		JsonObject from = Overfoersel.own(c, c.str("accountFrom"));
		String type = c.str("cardType"), id = c.str("paymentId"), creditor = c.str("creditor");
		JsonObject k = null;
		for (JsonElement e : data(c).getAsJsonArray("kreditorer"))
			if (e.getAsJsonObject().get("creditor").getAsString().equals(creditor))
				k = e.getAsJsonObject();
		if (k == null || !k.getAsJsonArray("cardTypes").contains(new JsonPrimitive(String.valueOf(type))))
			throw c.fail("R", "Kreditornummeret er ukendt for korttype " + type + ".");
		if (!"01".equals(type) && !"73".equals(type) && (id == null || !id.matches("\\d+") || !"04".equals(type) && !mod10(id)))
			throw c.fail("R", "Betalings-id er ugyldigt.");
		BigDecimal amount = Overfoersel.amount(c, c.str("amount"));
		LocalDate date = Overfoersel.date(c, c.str("date"));
		JsonObject bs = null;
		if (c.bool("regBS")) {
			if (!c.customer().getAsJsonArray("authCodes").contains(new JsonPrimitive(6)) || !k.has("pbsNr"))
				throw c.fail("R", "Tilmelding til Betalingsservice er ikke mulig her.");
			if (!k.get("pbsNr").getAsString().equals(c.str("PBSNo")) || c.str("debtorNo") == null || c.str("custNo") == null)
				throw c.fail("R", "PBS-nummer, debitorgruppe og kundenummer skal passe til kreditoren.");
			bs = new JsonObject();
			bs.add("userId", c.customer().get("userId"));
			bs.add("accountId", from.get("accountId"));
			for (String f : new String[] { "PBSNo", "debtorNo", "custNo" })
				bs.addProperty(f, c.str(f));
		}
		Overfoersel.cover(c, from, amount);
		String text = c.str("textOwn") != null ? c.str("textOwn") : k.get("name").getAsString();
		JsonObject reg = bs;
		String html = "<p>Indbetalingskort +" + type + "&lt;" + (id == null ? "" : id) + "+" + creditor + "&lt;</p><p>" + k.get("name").getAsString() + ": "
				+ Overfoersel.kr(amount) + " kr. fra " + from.get("accountId").getAsString() + " den " + date + ".</p>";
		c.secure(Nemid.challenge(c, html, () -> {
			Overfoersel.cover(c, from, amount);
			Overfoersel.book(from, date, text, amount.negate());
			if (reg != null)
				data(c).getAsJsonArray("bsTilmeldinger").add(reg);
			return "Betalingen er gennemført.";
		}));
	}

	/** The payment id's check digit: modulus 10 with weights 1, 2 from the right. */
	static boolean mod10(String s) {
		int sum = 0;
		for (int i = 0; i < s.length(); i++) {
			int d = (s.charAt(s.length() - 1 - i) - '0') * (i % 2 + 1);
			sum += d > 9 ? d - 9 : d;
		}
		return sum % 10 == 0;
	}
}
