package bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;

/**
 * Transfers of the bank stand-in: the accounts to pay from and to, the receive time and fee types
 * (section "overfoersel" of the data file), and the transfer itself, checked as a bank would and
 * booked on both accounts once NemID approves it.
 */
public class Overfoersel {

	static void register(BankServer s) {
		s.get("/mobilbank/betaling/overfoersel/konti", Overfoersel::konti);
		s.get("/mobilbank/betaling/overfoersel/gebyr", Overfoersel::gebyr);
		s.post("/mobilbank/betaling/overfoersel/opret/valider", Overfoersel::opret);
	}

	/** TransferAccountsRequest / IndbetalingskortKontiRequest: the customer's accounts, from and to. */
	static void konti(Call c) throws Exception {
		JsonArray mine = new JsonArray();
		for (JsonElement e : Konti.mine(c)) {
			JsonObject a = e.getAsJsonObject(), o = new JsonObject();
			for (String f : new String[] { "accountId", "accountName", "currency", "balance", "maximum", "std" })
				o.add(f, a.get(f));
			o.addProperty("balanceTxt", Konti.txt(Konti.num(a, "balance")));
			mine.add(o);
		}
		JsonObject rs = new JsonObject();
		rs.add("accountsFrom", mine);
		rs.add("accountsTo", mine);
		rs.addProperty("nextPageId", "");
		rs.addProperty("browsePossible", false);
		c.reply(rs);
	}

	/** TransferReceiveTimeFeeTypesRequest{accountFrom, accountTo, date}: {fees}. */
	static void gebyr(Call c) throws Exception {
		own(c, c.str("accountFrom"));
		date(c, c.str("date"));
		JsonObject rs = new JsonObject();
		rs.add("fees", fees(c, receiver(c, c.str("accountFrom"), c.str("accountTo"))));
		c.reply(rs);
	}

	/** CreateTransferRequest{accountFrom, accountTo, date, amount, textOwn, textReceiver, feeType}: a NemID challenge. */
	static void opret(Call c) throws Exception {
		JsonObject from = own(c, c.str("accountFrom"));
		String toId = c.str("accountTo");
		JsonObject to = receiver(c, from.get("accountId").getAsString(), toId);
		BigDecimal amount = amount(c, c.str("amount")), fee = fee(c, to);
		LocalDate date = date(c, c.str("date"));
		BigDecimal sum = amount.add(fee);
		cover(c, from, sum);
		String textOwn = c.str("textOwn"), textReceiver = c.str("textReceiver");
		String html = "<p>Overførsel af " + kr(amount) + " kr. fra " + from.get("accountId").getAsString() + " til " + toId + " den " + date + ".</p>"
				+ (fee.signum() > 0 ? "<p>Gebyr: " + kr(fee) + " kr.</p>" : "");
		c.secure(Nemid.challenge(c, html, () -> {
			if (date.isAfter(LocalDate.now())) {
				// paid on the day: until then a future payment of the account
				JsonObject f = new JsonObject();
				f.addProperty("id", Bank.newId());
				f.addProperty("date", date.toString());
				f.addProperty("textReceiver", textReceiver != null ? textReceiver : toId);
				f.addProperty("amount", amount.negate());
				f.addProperty("accountTo", toId);
				f.addProperty("iconId", "0");
				f.addProperty("statusText", "Afventer");
				if (!from.has("futurePayments"))
					from.add("futurePayments", new JsonArray());
				from.getAsJsonArray("futurePayments").add(f);
				return "Overførslen er registreret til betaling den " + date + ".";
			}
			cover(c, from, sum);
			book(from, date, textOwn != null ? textOwn : "Overførsel til " + toId, amount.negate());
			if (fee.signum() > 0)
				book(from, date, "Gebyr for overførsel", fee.negate());
			if (to != null)
				book(to, date, textReceiver != null ? textReceiver : "Overførsel fra " + from.get("accountId").getAsString(), amount);
			return "Overførslen er gennemført.";
		}));
	}

	/** The fee types: one list for accounts in this bank, one for accounts in other banks. */
	static JsonArray fees(Call c, JsonObject to) {
		return c.bank.data.getAsJsonObject("overfoersel").getAsJsonArray(to != null ? "gebyrEgenBank" : "gebyrAndenBank");
	}

	/** The fee of the chosen fee type (none when it is not offered). */
	static BigDecimal fee(Call c, JsonObject to) throws Exception {
		for (JsonElement e : fees(c, to))
			if (e.getAsJsonObject().get("feeType").getAsString().equals(c.str("feeType")))
				return e.getAsJsonObject().get("amount").getAsBigDecimal();
		return BigDecimal.ZERO;
	}

	/** The receiving account when it is in this bank, null for a well-formed account in another bank; else a refusal. */
	static JsonObject receiver(Call c, String from, String to) {
		JsonObject a = to == null ? null : c.bank.find("accounts", "accountId", to);
		String reg = c.bank.data.getAsJsonObject("overfoersel").get("regNr").getAsString();
		if (to == null || a == null && (!to.matches("\\d{4}-?\\d{1,10}") || to.startsWith(reg)))
			throw c.fail("R", "Modtagerkontoen findes ikke.");
		if (to.equals(from))
			throw c.fail("R", "Fra- og tilkonto er den samme.");
		return a;
	}

	/** An amount as the app sends it ("1250,50"), more than zero. */
	static BigDecimal amount(Call c, String s) {
		try {
			BigDecimal b = new BigDecimal(s.replace(".", "").replace(',', '.'));
			if (b.signum() > 0)
				return b;
		} catch (NullPointerException | NumberFormatException e) {
			// refused below
		}
		throw c.fail("R", s == null ? "Angiv et beløb." : "Beløbet er ugyldigt.");
	}

	/** The payment date (yyyy-MM-dd, empty = today), not in the past. */
	static LocalDate date(Call c, String s) {
		try {
			LocalDate d = s == null ? LocalDate.now() : LocalDate.parse(s);
			if (!d.isBefore(LocalDate.now()))
				return d;
		} catch (DateTimeParseException e) {
			// refused below
		}
		throw c.fail("R", "Datoen må ikke ligge før i dag.");
	}

	/** Refuses when the sum exceeds the account's available amount. */
	static void cover(Call c, JsonObject a, BigDecimal sum) {
		if (sum.doubleValue() > Konti.available(a))
			throw c.fail("R", "Beløbet overstiger det disponible beløb på " + Konti.txt(Konti.available(a)) + " kr.");
	}

	/** Books an amount on the account: new balance and a posting. */
	static void book(JsonObject a, LocalDate date, String text, BigDecimal amount) {
		BigDecimal balance = a.get("balance").getAsBigDecimal().add(amount);
		a.addProperty("balance", balance);
		JsonObject p = new JsonObject();
		p.addProperty("recordId", Bank.newId());
		p.addProperty("date", date.toString());
		p.addProperty("text", text);
		p.addProperty("amount", amount);
		p.addProperty("balance", balance);
		if (!a.has("posteringer"))
			a.add("posteringer", new JsonArray());
		a.getAsJsonArray("posteringer").add(p);
	}

	/** One of the customer's own accounts, or a refusal. */
	static JsonObject own(Call c, String accountId) {
		return Konti.account(c, accountId);
	}

	/** Danish amount text, e.g. 1.250,50. */
	static String kr(BigDecimal b) {
		return Konti.txt(b.doubleValue());
	}
}
