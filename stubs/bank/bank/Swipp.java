package bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Locale;
import java.util.Random;

/**
 * Swipp of the bank stand-in (a stand-in for the payment service behind it): the customers' Swipp
 * profiles with their daily and monthly limits (section "swipp" of the data file), payments to a
 * phone number checked against the limits and the account, and enrolment or change of a profile:
 * an SMS code sent to the phone, then the terms and NemID.
 */
public class Swipp {

	static final String P = "/mobilbank/betaling/p2poverfoersel/", SMS = P + "swippinfo/enrollsms/";
	private static final Random RANDOM = new Random();

	static void register(BankServer s) {
		s.get(P + "swippinfo/keydata", Swipp::keydata);
		s.get(P + "swippinfo/terms", Swipp::terms);
		s.post(P + "swipp/valider", Swipp::valider);
		s.post(P + "swipp/godkend", Swipp::godkend);
		s.post(SMS + "enroll", Swipp::enroll);
		s.post(SMS + "valider", Swipp::validerSms);
		s.post(SMS + "resend", Swipp::resend);
	}

	static JsonObject data(Call c) {
		return c.bank.data.getAsJsonObject("swipp");
	}

	static JsonArray list(Call c, String name) {
		return data(c).getAsJsonArray(name);
	}

	/** The profile whose field has the value, or null. */
	static JsonObject find(Call c, String field, String value) {
		for (JsonElement e : list(c, "profiles"))
			if (e.getAsJsonObject().get(field).getAsString().equals(value))
				return e.getAsJsonObject();
		return null;
	}

	static boolean mine(Call c, JsonObject o) {
		return o.get("userId").getAsString().equals(c.customer().get("userId").getAsString());
	}

	static String kr(BigDecimal b) {
		return String.format(Locale.forLanguageTag("da-DK"), "%,.2f", b);
	}

	/** SwippLimitsArrayResponse: the customer's profiles with used and available amounts, and the maximum limits. */
	static void keydata(Call c) throws Exception {
		JsonArray keydata = new JsonArray();
		for (JsonElement e : list(c, "profiles"))
			if (mine(c, e.getAsJsonObject()))
				keydata.add(limits(c, e.getAsJsonObject()));
		JsonObject rs = new JsonObject();
		rs.add("keydata", keydata);
		for (String f : new String[] {"maxDailyLimit", "maxMonthlyLimit"}) {
			rs.add(f, data(c).get(f));
			rs.add(f + "Txt", data(c).get(f)); // the app reads these as numbers
		}
		c.reply(rs);
	}

	/** SwippLimitsResponse of a profile; showLimit is the limit that binds: 0 monthly, 1 daily, 2 the account. */
	static JsonObject limits(Call c, JsonObject p) {
		JsonObject rs = new JsonObject();
		for (String f : new String[] {"nameOrAlias", "phoneNumber", "secret", "status", "proxyId"})
			rs.add(f, p.get(f));
		rs.add("registeredAccount", p.get("account"));
		rs.addProperty("statusTxt", p.get("status").getAsInt() == 0 ? "Aktiv" : "Spærret");
		BigDecimal[] available = new BigDecimal[3];
		String[] names = {"monthly", "daily"};
		for (int i = 0; i < 2; i++) {
			BigDecimal limit = p.get(names[i] + "Limit").getAsBigDecimal(), used = used(p, i == 1);
			available[i] = limit.subtract(used).max(BigDecimal.ZERO);
			add(rs, names[i] + "Limit", limit);
			add(rs, names[i] + "Used", used);
			add(rs, names[i] + "Available", available[i]);
		}
		JsonObject a = c.bank.find("accounts", "accountId", p.get("account").getAsString());
		available[2] = a.get("balance").getAsBigDecimal().add(a.get("maximum").getAsBigDecimal());
		add(rs, "accountTotal", available[2]);
		int show = 0;
		for (int i = 1; i < 3; i++)
			if (available[i].compareTo(available[show]) < 0)
				show = i;
		rs.addProperty("showLimit", show);
		return rs;
	}

	static void add(JsonObject o, String name, BigDecimal amount) {
		o.addProperty(name, amount);
		o.addProperty(name + "Txt", kr(amount));
	}

	/** The profile's payments today (daily) or this month. */
	static BigDecimal used(JsonObject p, boolean daily) {
		String today = LocalDate.now().toString();
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonElement e : p.getAsJsonArray("payments")) {
			String d = e.getAsJsonObject().get("date").getAsString();
			if (daily ? d.equals(today) : d.startsWith(today.substring(0, 7)))
				sum = sum.add(e.getAsJsonObject().get("amount").getAsBigDecimal());
		}
		return sum;
	}

	/** The customer's active profile with the request's proxyId, or a refusal. */
	static JsonObject profile(Call c) throws Exception {
		JsonObject p = find(c, "proxyId", c.str("proxyId"));
		if (p == null || !mine(c, p))
			throw c.fail("R", "Swipp-kontoen findes ikke.");
		if (p.get("status").getAsInt() != 0)
			throw c.fail("R", "Din Swipp-konto er spærret.");
		return p;
	}

	/** An amount as the app sends it ("150,50"), more than zero. */
	static BigDecimal amount(Call c) throws Exception {
		try {
			BigDecimal b = new BigDecimal(c.str("amount").replace(".", "").replace(',', '.'));
			if (b.signum() > 0)
				return b;
		} catch (NullPointerException | NumberFormatException e) {
			// refused below
		}
		throw c.fail("R", "Beløbet er ugyldigt.");
	}

	/** Refuses an amount over the profile's daily or monthly amount left or the account's available amount. */
	static void check(Call c, JsonObject p, BigDecimal amount) {
		JsonObject l = limits(c, p);
		for (String[] f : new String[][] {{"dailyAvailable", "den daglige grænse"}, {"monthlyAvailable", "den månedlige grænse"}, {"accountTotal", "det disponible beløb"}})
			if (amount.compareTo(l.get(f[0]).getAsBigDecimal()) > 0)
				throw c.fail("R", "Beløbet overstiger " + f[1] + ". Du kan højst swippe " + l.get(f[0] + "Txt").getAsString() + " kr.");
	}

	/** ValiderSwippRequest{amount, phoneNumber, textStatement, adviceRecipient, proxyId}: the receiver; the payment waits for approval. */
	static void valider(Call c) throws Exception {
		JsonObject p = profile(c);
		BigDecimal amount = amount(c);
		check(c, p, amount);
		String phone = c.str("phoneNumber");
		JsonObject to = find(c, "phoneNumber", phone);
		if (to == p)
			throw c.fail("R", "Du kan ikke swippe til dig selv.");
		boolean enrolled = to != null && to.get("status").getAsInt() == 0;
		JsonObject rs = new JsonObject();
		rs.addProperty("nameOrAlias", enrolled ? to.get("nameOrAlias").getAsString() : null);
		rs.addProperty("phoneNumber", phone);
		rs.addProperty("responseUrl", enrolled ? P + "swipp/godkend" : null);
		if (enrolled) {
			JsonObject payment = new JsonObject();
			payment.addProperty("amount", amount);
			payment.addProperty("to", to.get("proxyId").getAsString());
			payment.addProperty("text", c.str("textStatement"));
			payment.addProperty("adviceRecipient", c.bool("adviceRecipient"));
			c.session().data.put("swipp " + p.get("proxyId").getAsString(), payment);
		}
		c.reply(rs);
	}

	/** GodkendSwippRequest{proxyId}: the validated payment leaves the profile's account and counts on its limits. */
	static void godkend(Call c) throws Exception {
		JsonObject p = profile(c);
		JsonObject payment = (JsonObject) c.session().data.remove("swipp " + p.get("proxyId").getAsString());
		if (payment == null)
			throw c.fail("R", "Der er ingen Swipp at godkende.");
		BigDecimal amount = payment.get("amount").getAsBigDecimal();
		check(c, p, amount);
		JsonObject to = find(c, "proxyId", payment.get("to").getAsString());
		String text = payment.get("text").isJsonNull() ? "" : ": " + payment.get("text").getAsString();
		book(c.bank.find("accounts", "accountId", p.get("account").getAsString()), "Swipp til " + to.get("nameOrAlias").getAsString() + text, amount.negate());
		book(c.bank.find("accounts", "accountId", to.get("account").getAsString()), "Swipp fra " + p.get("nameOrAlias").getAsString() + text, amount);
		payment.addProperty("date", LocalDate.now().toString());
		p.getAsJsonArray("payments").add(payment);
		JsonObject rs = new JsonObject();
		rs.addProperty("message", "Du har swippet " + kr(amount) + " kr. til " + to.get("nameOrAlias").getAsString() + ".");
		c.reply(rs);
	}

	/** Books an amount on an account: new balance and a posting. */
	static void book(JsonObject a, String text, BigDecimal amount) {
		BigDecimal balance = a.get("balance").getAsBigDecimal().add(amount);
		a.addProperty("balance", balance);
		JsonObject p = new JsonObject();
		p.addProperty("recordId", Bank.newId());
		p.addProperty("date", LocalDate.now().toString());
		p.addProperty("text", text);
		p.addProperty("amount", amount);
		p.addProperty("balance", balance);
		a.getAsJsonArray("posteringer").add(p);
	}

	static void terms(Call c) throws Exception {
		c.customer();
		JsonObject rs = new JsonObject();
		rs.add("terms", data(c).get("terms"));
		c.reply(rs);
	}

	/**
	 * SwippEnrollRequest{account, dailyLimit, monthlyLimit, phoneNumber, nameOrAlias, secret, proxyId}: checks the
	 * form, sends an SMS code to the phone and keeps the enrolment ("" proxyId: a new profile, else a change).
	 */
	static void enroll(Call c) throws Exception {
		JsonObject old = null;
		String phone = c.str("phoneNumber");
		if (c.str("proxyId") != null) {
			old = profile(c);
			phone = old.get("phoneNumber").getAsString();
		} else if (phone == null || !phone.matches("\\+45\\d{8}")) {
			throw c.fail("R", "Angiv et dansk mobilnummer.");
		} else if (find(c, "phoneNumber", phone) != null) {
			throw c.fail("R", "Mobilnummeret er allerede tilmeldt Swipp.");
		}
		JsonObject a = c.bank.find("accounts", "accountId", c.str("account"));
		if (a == null || !mine(c, a))
			throw c.fail("R", "Vælg en konto.");
		BigDecimal daily = limit(c, "dailyLimit", "maxDailyLimit"), monthly = limit(c, "monthlyLimit", "maxMonthlyLimit");
		if (daily.compareTo(monthly) > 0)
			throw c.fail("R", "Den daglige grænse må ikke være større end den månedlige.");
		String alias = c.str("nameOrAlias"), secret = c.str("secret");
		if (alias == null || alias.length() > 20 || secret == null || secret.length() > 10)
			throw c.fail("R", "Angiv et navn på højst 20 tegn og en Swipp-kode på højst 10 tegn.");
		JsonObject e = new JsonObject();
		e.addProperty("proxyId", old != null ? old.get("proxyId").getAsString() : Bank.newId());
		e.add("userId", c.customer().get("userId"));
		e.addProperty("account", c.str("account"));
		e.addProperty("phoneNumber", phone);
		e.addProperty("nameOrAlias", alias);
		e.addProperty("secret", secret);
		e.addProperty("dailyLimit", daily);
		e.addProperty("monthlyLimit", monthly);
		e.addProperty("resends", 2);
		list(c, "enrolments").remove(enrolment(c, e.get("proxyId").getAsString()));
		list(c, "enrolments").add(e);
		sms(e);
		c.reply(response(e));
	}

	static BigDecimal limit(Call c, String name, String max) throws Exception {
		BigDecimal m = data(c).get(max).getAsBigDecimal();
		try {
			BigDecimal b = new BigDecimal(c.str(name));
			if (b.signum() > 0 && b.compareTo(m) <= 0)
				return b;
		} catch (NullPointerException | NumberFormatException e) {
			// refused below
		}
		throw c.fail("R", "Grænserne skal være mellem 0 og " + kr(m) + " kr.");
	}

	/** The customer's enrolment of the proxyId, or null. */
	static JsonObject enrolment(Call c, String proxyId) {
		for (JsonElement e : list(c, "enrolments"))
			if (e.getAsJsonObject().get("proxyId").getAsString().equals(proxyId) && mine(c, e.getAsJsonObject()))
				return e.getAsJsonObject();
		return null;
	}

	/** Sends a new code to the phone: four digits, three tries. */
	static void sms(JsonObject e) {
		// No SMS is sent in this stub: the four-digit code is only stored on the enrolment, where
		// validerSms compares it with the one the app sends. In the bank's real enrolment, the
		// code is texted to the phone.
		e.addProperty("smsCode", String.format("%04d", RANDOM.nextInt(10000)));
		e.addProperty("triesRemaining", 3);
		e.addProperty("validated", false);
	}

	/** SwippEnrollResponse{triesRemaining, canResendSms, proxyId, smsNumber (the phone), urlResend, urlValidate, validated}. */
	static JsonObject response(JsonObject e) {
		JsonObject rs = new JsonObject();
		for (String f : new String[] {"triesRemaining", "proxyId", "validated"})
			rs.add(f, e.get(f));
		rs.addProperty("canResendSms", e.get("resends").getAsInt() > 0);
		rs.addProperty("smsNumber", Integer.parseInt(e.get("phoneNumber").getAsString().substring(3)));
		rs.addProperty("urlResend", SMS + "resend");
		rs.addProperty("urlValidate", SMS + "valider");
		return rs;
	}

	static JsonObject enrolment(Call c) throws Exception {
		JsonObject e = enrolment(c, c.str("proxyId"));
		if (e == null)
			throw c.fail("R", "Tilmeldingen findes ikke. Start forfra.");
		return e;
	}

	/**
	 * SwippEnrollSMSRequest{proxyId, smsCode}: checks the SMS code; once it is validated, the same request (sent
	 * again after the terms) is answered with a NemID challenge that creates or changes the profile.
	 */
	static void validerSms(Call c) throws Exception {
		JsonObject e = enrolment(c);
		int tries = e.get("triesRemaining").getAsInt();
		boolean right = tries > 0 && e.get("smsCode").getAsString().equals(c.str("smsCode"));
		if (!e.get("validated").getAsBoolean()) {
			if (right)
				e.addProperty("validated", true);
			else
				e.addProperty("triesRemaining", Math.max(0, tries - 1));
			c.reply(response(e));
			return;
		}
		if (!right)
			throw c.fail("R", "Forkert kode fra SMS.");
		String html = "<p>Swipp med " + e.get("phoneNumber").getAsString() + " fra konto " + e.get("account").getAsString() + ", daglig grænse "
				+ kr(e.get("dailyLimit").getAsBigDecimal()) + " kr., månedlig grænse " + kr(e.get("monthlyLimit").getAsBigDecimal())
				+ " kr.</p><p>Jeg accepterer betingelserne for Swipp.</p>";
		c.secure(Nemid.challenge(c, html, () -> {
			list(c, "enrolments").remove(e);
			JsonObject p = find(c, "proxyId", e.get("proxyId").getAsString());
			boolean ny = p == null;
			if (ny) {
				p = new JsonObject();
				p.addProperty("status", 0);
				p.add("payments", new JsonArray());
				list(c, "profiles").add(p);
			}
			for (String f : new String[] {"proxyId", "userId", "account", "phoneNumber", "nameOrAlias", "secret", "dailyLimit", "monthlyLimit"})
				p.add(f, e.get(f));
			return ny ? "Du er nu tilmeldt Swipp." : "Din Swipp-konto er ændret.";
		}));
	}

	/** SwippEnrollSMSResendRequest{proxyId}: a new code, while resends are left. */
	static void resend(Call c) throws Exception {
		JsonObject e = enrolment(c);
		if (e.get("resends").getAsInt() <= 0)
			throw c.fail("R", "Der kan ikke sendes flere SMS'er. Start forfra.");
		e.addProperty("resends", e.get("resends").getAsInt() - 1);
		sms(e);
		c.reply(response(e));
	}
}
