/*
 * mine() filters the shared "accounts" list by the session's userId, and every other method builds
 * on it. setStd rewrites "std" on all of the customer's accounts, so only the one whose id matches
 * keeps true, and a missing id sets all of them to false.
 */
package bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.Locale;

/**
 * Accounts of the bank stand-in: the customer's accounts with balances, the account details
 * (reserved, available and overdraft computed from the account) and the standard from-account.
 */
public class Konti {

	static void register(BankServer s) {
		s.get("/mobilbank/konto", Konti::list);
		s.get("/mobilbank/konto/kontodetaljer", Konti::details);
		s.post("/mobilbank/stdfrakonto/opdater", Konti::setStd);
		s.get("/mobilbank/stdfrakonto/hent", Konti::getStd);
	}

	/** The session customer's accounts. */
	static JsonArray mine(Call c) {
		String user = c.customer().get("userId").getAsString();
		JsonArray mine = new JsonArray();
		for (JsonElement a : c.bank.list("accounts"))
			if (a.getAsJsonObject().get("userId").getAsString().equals(user))
				mine.add(a);
		return mine;
	}

	/** One of the customer's accounts; refuses an unknown or foreign account. */
	static JsonObject account(Call c, String accountId) {
		for (JsonElement a : mine(c))
			if (a.getAsJsonObject().get("accountId").getAsString().equals(accountId))
				return a.getAsJsonObject();
		throw c.fail("R", "Kontoen findes ikke.");
	}

	/** An amount as the bank writes it: 18.250,75 */
	static String txt(double amount) {
		return String.format(new Locale("da", "DK"), "%,.2f", amount);
	}

	static double num(JsonObject o, String name) {
		return o.has(name) ? o.get(name).getAsDouble() : 0;
	}

	/** The sum of the account's card reservations, not yet deducted from the balance. */
	static double reserved(JsonObject a) {
		double sum = 0;
		if (a.has("reservations"))
			for (JsonElement r : a.getAsJsonArray("reservations"))
				sum += num(r.getAsJsonObject(), "amount");
		return sum;
	}

	/** Balance plus maximum and granted overdraft, less the reservations. */
	static double available(JsonObject a) {
		return num(a, "balance") + num(a, "maximum") + num(a, "overdraft") - reserved(a);
	}

	static void list(Call c) throws Exception {
		JsonArray rs = new JsonArray();
		for (JsonElement e : mine(c)) {
			JsonObject a = e.getAsJsonObject(), o = new JsonObject();
			for (String f : new String[] {"accountId", "accountName", "balance", "currency", "maximum", "std"})
				o.add(f, a.get(f));
			o.addProperty("balanceTxt", txt(num(a, "balance")));
			o.addProperty("maximumTxt", num(a, "maximum") != 0 ? txt(num(a, "maximum")) : "");
			String last = null;
			for (JsonObject p : Posteringer.list(a, "posteringer"))
				last = last == null || p.get("date").getAsString().compareTo(last) > 0 ? p.get("date").getAsString() : last;
			o.addProperty("dateLastRecord", last);
			o.addProperty("hasExpenditureOverview", a.has("hasExpenditureOverview") && a.get("hasExpenditureOverview").getAsBoolean());
			rs.add(o);
		}
		c.reply(rs);
	}

	static void details(Call c) throws Exception {
		JsonObject a = account(c, c.str("accountId")), rs = new JsonObject();
		String id = a.get("accountId").getAsString();
		rs.addProperty("accountName", a.get("accountName").getAsString());
		rs.add("accountType", a.get("accountType"));
		rs.addProperty("accountId", id);
		rs.add("accountHolder", c.customer().get("username"));
		rs.addProperty("iban", iban(id));
		rs.add("swift", a.get("swift"));
		rs.addProperty("stdAccount", a.get("std").getAsBoolean());
		rs.addProperty("nemKonto", a.has("nemKonto") && a.get("nemKonto").getAsBoolean());
		rs.addProperty("notYetDeductedTxt", txt(reserved(a)));
		rs.addProperty("grantedOverdraft", num(a, "overdraft"));
		rs.addProperty("grantedOverdraftTxt", txt(num(a, "overdraft")));
		rs.add("grantedOverdraftDueDate", a.get("overdraftDueDate"));
		rs.addProperty("maxAmountTxt", num(a, "maximum") != 0 ? txt(num(a, "maximum")) : "");
		c.reply(rs);
	}

	/** Danish IBAN of "reg-account": DK, mod-97 check digits, 4-digit reg no., 10-digit account no. */
	static String iban(String accountId) {
		String[] p = accountId.split("-");
		String bban = p[0] + String.format("%010d", Long.parseLong(p[1]));
		int check = 98 - new BigInteger(bban + "132000").mod(BigInteger.valueOf(97)).intValue();
		return String.format("DK%02d%s", check, bban);
	}

	/** UpdateStandardAccountRequest{accountId}; "" clears the standard account. */
	static void setStd(Call c) throws Exception {
		String id = c.str("accountId");
		if (id != null)
			account(c, id);
		for (JsonElement a : mine(c))
			a.getAsJsonObject().addProperty("std", a.getAsJsonObject().get("accountId").getAsString().equals(id));
		JsonObject rs = new JsonObject();
		rs.addProperty("accountId", id == null ? "" : id);
		c.reply(rs);
	}

	/** StandardAccountResponse{accountId, accountName}, both null without a standard account. */
	static void getStd(Call c) throws Exception {
		JsonObject rs = new JsonObject();
		rs.add("accountId", null);
		rs.add("accountName", null);
		for (JsonElement e : mine(c)) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("std").getAsBoolean()) {
				rs.add("accountId", a.get("accountId"));
				rs.add("accountName", a.get("accountName"));
			}
		}
		c.reply(rs);
	}
}
