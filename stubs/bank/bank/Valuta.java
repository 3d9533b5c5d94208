package bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * Exchange rates of the bank stand-in (no log-on needed): middle rates per 100 units in DKK.
 * The data file's "valuta" list gives each currency's rate at a few points, as days before
 * today; the daily rate of a bank day (Monday to Friday) lies on the line between them.
 * "nativeValuta" is the home currency, at 100 against itself: only its history is asked for.
 */
public class Valuta {

	static void register(BankServer s) {
		s.get("/mobilbank/valuta/valutakurser", Valuta::rates);
		s.get("/mobilbank/valuta/kursudvikling", Valuta::history);
	}

	/** The last bank day on or before the day. */
	static LocalDate bankDay(LocalDate d) {
		while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY)
			d = d.minusDays(1);
		return d;
	}

	/** The rate of a day: between the points [days before today, rate] around it. */
	static double rate(JsonObject currency, LocalDate day) {
		double ago = ChronoUnit.DAYS.between(day, LocalDate.now());
		JsonArray points = currency.getAsJsonArray("points");
		double[] prev = null;
		for (JsonElement e : points) {
			double[] p = {e.getAsJsonArray().get(0).getAsDouble(), e.getAsJsonArray().get(1).getAsDouble()};
			if (ago <= p[0])
				return prev == null ? p[1] : prev[1] + (p[1] - prev[1]) * (ago - prev[0]) / (p[0] - prev[0]);
			prev = p;
		}
		return prev[1];
	}

	static JsonObject entry(JsonObject currency, LocalDate day, String rateName, String txtName) {
		double r = Math.round(rate(currency, day) * 100) / 100.0;
		JsonObject o = new JsonObject();
		o.addProperty(rateName, r);
		o.addProperty(txtName, String.format(new Locale("da", "DK"), "%.2f", r));
		o.addProperty("dateOfRate", day.toString());
		return o;
	}

	static void rates(Call c) throws Exception {
		JsonArray rs = new JsonArray();
		LocalDate day = bankDay(LocalDate.now());
		for (JsonElement e : c.bank.list("valuta")) {
			JsonObject cur = e.getAsJsonObject(), o = new JsonObject();
			o.add("currency", cur.get("currency"));
			o.add("currencyName", cur.get("currencyName"));
			for (java.util.Map.Entry<String, JsonElement> f : entry(cur, day, "middleRate", "middleRateTxt").entrySet())
				o.add(f.getKey(), f.getValue());
			rs.add(o);
		}
		c.reply(rs);
	}

	/** ExchangeRateHistoryRequest{currency (repeated), rateDevelopmentType, dateFrom, dateTo}: every bank day of the period. */
	static void history(Call c) throws Exception {
		LocalDate from = LocalDate.parse(c.str("dateFrom")), to = LocalDate.parse(c.str("dateTo"));
		if (to.isAfter(LocalDate.now()))
			to = LocalDate.now();
		JsonArray rs = new JsonArray();
		for (String code : c.list("currency")) {
			JsonObject cur = c.bank.find("valuta", "currency", code), own = c.bank.data.getAsJsonObject("nativeValuta");
			if (cur == null && code.equals(own.get("currency").getAsString()))
				cur = own;
			if (cur == null)
				throw c.fail("R", "Ukendt valuta: " + code);
			JsonArray development = new JsonArray();
			for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1))
				if (bankDay(d).equals(d))
					development.add(entry(cur, d, "rate", "rateTxt"));
			JsonObject o = new JsonObject();
			o.addProperty("currency", code);
			o.add("development", development);
			rs.add(o);
		}
		c.reply(rs);
	}
}
