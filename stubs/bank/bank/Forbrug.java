/*
 * Every handler registered here reads the data file's shared "forbrug" section through sec() and
 * the customer's accounts through accounts(). sums() runs each posting in the period through
 * parts() and cat() and folds it into signed totals keyed by both main and sub id; overview,
 * overTime and agents all read from these totals. update first checks every entry and queues its
 * change as a Runnable, then applies them all, so one bad entry leaves every posting unchanged.
 * save and delete change the stored agent objects in place.
 */
package bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * My economy (forbrug) of the bank stand-in: categories, account groups, time periods and spending
 * agents from the data file's "forbrug" section. Every amount is summed from the postings of the
 * "accounts" section by their category: a posting's "category" (a sub-category id, "0" = hidden,
 * none = uncategorised) or its "splits" [{category, amount}]. Periods count back from the
 * section's "today" (the data file's postings are old), else from the real date.
 */
public class Forbrug {

	static final String P = "/mobilbank/overblik/forbrug/", UNCAT = "10801";
	static final String[] PERIODS = { "Seneste 12 måneder", "Seneste 12 hele måneder", "I år", "Sidste år", "Denne måned", "Sidste måned" };
	static final String[] MONTHS = { "jan", "feb", "mar", "apr", "maj", "jun", "jul", "aug", "sep", "okt", "nov", "dec" };

	static void register(BankServer s) {
		s.get(P + "tidsperiodedatoer", Forbrug::periods);
		s.get(P + "kontogrupper", c -> c.reply(obj("groups", mine(c, "groups"))));
		s.get(P + "oversigt", Forbrug::overview);
		s.get(P + "udvikling", Forbrug::overTime);
		s.get(P + "posteringer", c -> postings(c, null));
		s.get(P + "posteringer/lignende", Forbrug::similar);
		s.get(P + "postering/splits", Forbrug::splits);
		s.get("/mobilbank/kategorier/liste", c -> c.reply(obj("categories", sec(c).get("categories"))));
		s.post("/mobilbank/kategorier/opdaterposteringer", Forbrug::update);
		s.get(P + "forbrugsagenter/hent", Forbrug::agents);
		s.get(P + "forbrugsagenter/infoservice", c -> c.reply(info(c)));
		s.post(P + "forbrugsagenter/opret", Forbrug::save);
		s.post(P + "forbrugsagenter/slet", Forbrug::delete);
	}

	static JsonObject sec(Call c) {
		return c.bank.data.getAsJsonObject("forbrug");
	}

	static JsonObject obj(String name, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(name, value);
		return o;
	}

	/** A field as text; missing, null and "" give null. */
	static String s(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsString();
	}

	static String txt(double amount) {
		return String.format(Locale.GERMAN, "%,.2f", amount + 0.0);
	}

	/** The customer's objects of a list in the section (userId = the customer). */
	static JsonArray mine(Call c, String list) {
		JsonArray a = new JsonArray();
		for (JsonElement e : sec(c).getAsJsonArray(list))
			if (s(e.getAsJsonObject(), "userId").equals(s(c.customer(), "userId")))
				a.add(e);
		return a;
	}

	static LocalDate today(Call c) {
		String t = s(sec(c), "today");
		return t == null ? LocalDate.now() : LocalDate.parse(t);
	}

	/** From and to date of a time period 1..6 (TimePeriod) or an agent type M|A; null = no limit. */
	static LocalDate[] range(Call c, String period) {
		LocalDate t = today(c), month = t.withDayOfMonth(1), year = t.withDayOfYear(1);
		switch (period == null ? "" : period) {
		case "1": return new LocalDate[] { t.minusMonths(12).plusDays(1), t };
		case "2": return new LocalDate[] { month.minusMonths(12), month.minusDays(1) };
		case "3": case "A": return new LocalDate[] { year, t };
		case "4": return new LocalDate[] { year.minusYears(1), year.minusDays(1) };
		case "5": case "M": return new LocalDate[] { month, t };
		case "6": return new LocalDate[] { month.minusMonths(1), month.minusDays(1) };
		default: return null;
		}
	}

	static boolean in(LocalDate[] r, JsonObject p) {
		LocalDate d = LocalDate.parse(s(p, "date"));
		return r == null || !d.isBefore(r[0]) && !d.isAfter(r[1]);
	}

	static void periods(Call c) throws Exception {
		JsonArray a = new JsonArray();
		for (int i = 0; i < PERIODS.length; i++) {
			LocalDate[] r = range(c, Integer.toString(i + 1));
			JsonObject o = new JsonObject();
			o.addProperty("timePeriod", Integer.toString(i + 1));
			o.addProperty("name", PERIODS[i]);
			o.addProperty("timePeriodTxt", dk(r[0]) + " - " + dk(r[1]));
			a.add(o);
		}
		c.reply(obj("timePeriods", a));
	}

	static String dk(LocalDate d) {
		return String.format("%02d.%02d.%d", d.getDayOfMonth(), d.getMonthValue(), d.getYear());
	}

	/** The customer's accounts: the one asked for, the group's, or all. */
	static List<JsonObject> accounts(Call c, String accountId, String groupId) {
		JsonObject g = null;
		for (JsonElement e : mine(c, "groups"))
			if (s(e.getAsJsonObject(), "accountGroupId").equals(groupId))
				g = e.getAsJsonObject();
		if (accountId == null && groupId != null && g == null)
			throw c.fail("R", "Kontogruppen findes ikke");
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : c.bank.list("accounts")) {
			JsonObject a = e.getAsJsonObject();
			String id = s(a, "accountId");
			if (s(a, "userId").equals(s(c.customer(), "userId"))
					&& (accountId != null ? id.equals(accountId) : g == null || g.getAsJsonArray("accounts").contains(a.get("accountId"))))
				l.add(a);
		}
		return l;
	}

	static List<JsonObject> accounts(Call c) throws Exception {
		return accounts(c, c.str("accountId"), c.str("accountGroupId"));
	}

	/** A posting's parts: {category (sub id), amount}. */
	static List<JsonObject> parts(JsonObject p) {
		List<JsonObject> l = new ArrayList<>();
		if (p.has("splits")) {
			for (JsonElement e : p.getAsJsonArray("splits"))
				l.add(e.getAsJsonObject());
		} else {
			JsonObject o = new JsonObject();
			o.addProperty("category", p.has("category") ? s(p, "category") : UNCAT);
			o.add("amount", p.get("amount"));
			l.add(o);
		}
		return l;
	}

	/** The main category and the sub-category (the main itself for "0") of a sub id, or null. */
	static JsonObject[] cat(Call c, String sub) {
		for (JsonElement e : sec(c).getAsJsonArray("categories")) {
			JsonObject m = e.getAsJsonObject();
			if (s(m, "mainCategoryId").equals(sub))
				return sub.equals("0") ? new JsonObject[] { m, m } : null;
			for (JsonElement f : m.getAsJsonArray("subCategories"))
				if (s(f.getAsJsonObject(), "subCategoryId").equals(sub))
					return new JsonObject[] { m, f.getAsJsonObject() };
		}
		return null;
	}

	/** Spending (expenses) or income (ids ending in 201) counts positive. */
	static int sign(String mainId) {
		return mainId.endsWith("201") ? 1 : -1;
	}

	/** Signed sums by main and by sub-category id over the postings of the accounts in the period. */
	static Map<String, Double> sums(Call c, List<JsonObject> accounts, LocalDate[] r) {
		Map<String, Double> m = new HashMap<>();
		for (JsonObject a : accounts)
			for (JsonElement e : a.getAsJsonArray("posteringer"))
				if (in(r, e.getAsJsonObject()))
					for (JsonObject part : parts(e.getAsJsonObject())) {
						String sub = s(part, "category"), main = s(cat(c, sub)[0], "mainCategoryId");
						double v = sign(main) * part.get("amount").getAsDouble();
						m.merge(main, v, Double::sum);
						if (!sub.equals(main))
							m.merge(sub, v, Double::sum);
					}
		return m;
	}

	static void overview(Call c) throws Exception {
		Map<String, Double> sums = sums(c, accounts(c), range(c, c.str("timePeriod")));
		List<JsonObject> cats = new ArrayList<>();
		double[] sides = new double[2];
		for (JsonElement e : sec(c).getAsJsonArray("categories")) {
			String id = s(e.getAsJsonObject(), "mainCategoryId");
			if (id.equals("0") && !c.bool("includeHidden"))
				continue;
			double amount = sums.getOrDefault(id, 0.0) + 0.0;
			JsonObject o = new JsonObject();
			o.addProperty("categoryId", id);
			o.add("categoryName", e.getAsJsonObject().get("mainCategoryTxt"));
			o.add("categoryColor", e.getAsJsonObject().get("categoryColor"));
			o.addProperty("amount", amount);
			JsonArray subs = new JsonArray();
			for (JsonElement f : e.getAsJsonObject().getAsJsonArray("subCategories")) {
				JsonObject sc = f.getAsJsonObject(), os = new JsonObject();
				double v = sums.getOrDefault(s(sc, "subCategoryId"), 0.0);
				os.add("subCategoryId", sc.get("subCategoryId"));
				os.add("subCategoryName", sc.get("subCategoryTxt"));
				os.add("subCategoryColor", sc.get("subCategoryColor"));
				os.addProperty("amount", v);
				os.addProperty("percentage", amount == 0 ? 0 : 100 * v / amount);
				subs.add(os);
			}
			o.add("subCategories", subs);
			sides[sign(id) + 1 >> 1] += amount;
			cats.add(o);
		}
		JsonArray a = new JsonArray();
		for (JsonObject o : cats) {
			double side = sides[sign(s(o, "categoryId")) + 1 >> 1], p = side == 0 ? 0 : 100 * o.get("amount").getAsDouble() / side;
			o.addProperty("percentage", p);
			a.add(o);
		}
		c.reply(obj("categories", a));
	}

	/** Spending per month over the 12 months to today in a category or sub-category. */
	static void overTime(Call c) throws Exception {
		String key = c.str("subCategoryId") != null ? c.str("subCategoryId") : c.str("mainCategoryId");
		List<JsonObject> accounts = accounts(c);
		JsonArray months = new JsonArray();
		LocalDate m = today(c).withDayOfMonth(1).minusMonths(11);
		for (int i = 0; i < 12; i++, m = m.plusMonths(1)) {
			Map<String, Double> sums = sums(c, accounts, new LocalDate[] { m, m.plusMonths(1).minusDays(1) });
			JsonObject o = new JsonObject();
			o.addProperty("totalExpensesAmount", sums.getOrDefault(key, 0.0));
			o.addProperty("year", m.getYear());
			o.addProperty("monthNo", m.getMonthValue());
			o.addProperty("monthName", MONTHS[m.getMonthValue() - 1]);
			months.add(o);
		}
		c.reply(obj("ExpenditureOverTime", months));
	}

	/** A posting as MobileBankPayment; a split posting shows the sum of its parts in the category asked for. Null if none is. */
	static JsonObject row(Call c, JsonObject a, JsonObject p, String main, String sub) {
		double split = 0;
		JsonObject[] shown = null;
		for (JsonObject part : parts(p)) {
			JsonObject[] k = cat(c, s(part, "category"));
			if ((main == null || main.equals(s(k[0], "mainCategoryId"))) && (sub == null || sub.equals(s(part, "category")))) {
				split += part.get("amount").getAsDouble();
				shown = shown == null ? k : shown;
			}
		}
		if (shown == null)
			return null;
		JsonObject r = p.deepCopy();
		r.remove("category");
		r.remove("splits");
		r.add("accountId", a.get("accountId"));
		r.add("accountName", a.get("accountName"));
		r.addProperty("amountTxt", txt(p.get("amount").getAsDouble()));
		r.addProperty("isSplit", p.has("splits"));
		r.addProperty("splitAmount", split);
		r.addProperty("splitAmountTxt", txt(split));
		r.add("mainCategoryId", shown[0].get("mainCategoryId"));
		r.add("mainCategoryText", shown[0].get("mainCategoryTxt"));
		boolean hidden = shown[1] == shown[0];
		r.add("subCategoryId", shown[1].get(hidden ? "mainCategoryId" : "subCategoryId"));
		r.add("subCategoryText", shown[1].get(hidden ? "mainCategoryTxt" : "subCategoryTxt"));
		return r;
	}

	/** The postings of the accounts in the period and category, newest first, paged by browseId (the index to start at). */
	static void postings(Call c, JsonObject like) throws Exception {
		List<JsonObject> hits = new ArrayList<>();
		LocalDate[] r = range(c, c.str("timePeriod"));
		String word = like == null ? null : s(like, "text").split(" ")[0].toLowerCase(Locale.ROOT);
		for (JsonObject a : like == null ? accounts(c) : accounts(c, null, null))
			for (JsonElement e : a.getAsJsonArray("posteringer")) {
				JsonObject p = e.getAsJsonObject();
				JsonObject row = in(r, p) ? row(c, a, p, c.str("mainCategoryId"), c.str("subCategoryId")) : null;
				if (row != null && (like == null || p != like && s(p, "text").toLowerCase(Locale.ROOT).startsWith(word)))
					hits.add(row);
			}
		hits.sort((x, y) -> s(y, "date").compareTo(s(x, "date")));
		int from = (int) c.num("browseId", 0), to = Math.min(hits.size(), from + (int) c.num("noOfRecords", 20));
		JsonArray page = new JsonArray();
		hits.subList(Math.min(from, to), to).forEach(page::add);
		JsonObject o = obj("record", page);
		o.addProperty("browsePossible", to < hits.size());
		o.addProperty("nextPageId", to < hits.size() ? Integer.toString(to) : "");
		o.addProperty("setForFuture", like != null && like.has("future"));
		c.reply(o);
	}

	static JsonObject posting(Call c, String accountId, String recordId) {
		for (JsonObject a : accounts(c, accountId, null))
			for (JsonElement e : a.getAsJsonArray("posteringer"))
				if (s(e.getAsJsonObject(), "recordId").equals(recordId))
					return e.getAsJsonObject();
		throw c.fail("R", "Posteringen findes ikke");
	}

	/** Postings of the customer that start with the same word as the given one (the same payee). */
	static void similar(Call c) throws Exception {
		postings(c, posting(c, c.str("accountId"), c.str("recordId")));
	}

	static void splits(Call c) throws Exception {
		JsonArray a = new JsonArray();
		for (JsonObject part : parts(posting(c, c.str("accountId"), c.str("recordId")))) {
			JsonObject[] k = cat(c, s(part, "category"));
			JsonObject o = new JsonObject();
			o.add("splitAmount", part.get("amount"));
			o.addProperty("splitAmountTxt", txt(part.get("amount").getAsDouble()));
			o.add("mainCategoryId", k[0].get("mainCategoryId"));
			o.add("mainCategoryText", k[0].get("mainCategoryTxt"));
			o.add("subCategoryId", part.get("category"));
			o.add("subCategoryText", k[1].get(k[1] == k[0] ? "mainCategoryTxt" : "subCategoryTxt"));
			a.add(o);
		}
		c.reply(obj("Splits", a));
	}

	/** Sets each posting's category, or its splits when it has several amounts; they must add up to the posting. */
	static void update(Call c) throws Exception {
		List<Runnable> changes = new ArrayList<>();
		for (JsonElement e : c.request().getAsJsonArray("entries")) {
			JsonObject entry = e.getAsJsonObject(), p = posting(c, s(entry, "accountId"), s(entry, "entryId"));
			JsonArray amounts = entry.getAsJsonArray("amounts"), splits = new JsonArray();
			double sum = 0;
			for (JsonElement f : amounts) {
				String id = s(f.getAsJsonObject(), "categoryId");
				if (id == null || cat(c, id) == null)
					throw c.fail("R", "Ukendt kategori");
				JsonObject part = new JsonObject();
				part.addProperty("category", id);
				part.addProperty("amount", Double.parseDouble(s(f.getAsJsonObject(), "amount")));
				sum += part.get("amount").getAsDouble();
				splits.add(part);
			}
			if (amounts.size() == 0 || Math.abs(sum - p.get("amount").getAsDouble()) > 0.005)
				throw c.fail("R", "Beløbene svarer ikke til posteringens beløb");
			changes.add(() -> {
				p.remove("splits");
				p.remove("category");
				if (splits.size() == 1)
					p.add("category", splits.get(0).getAsJsonObject().get("category"));
				else
					p.add("splits", splits);
				if (entry.get("setForFuture").getAsBoolean())
					p.addProperty("future", true);
			});
		}
		changes.forEach(Runnable::run);
		c.reply(new JsonObject());
	}

	static JsonObject info(Call c) {
		JsonObject i = sec(c).getAsJsonObject("infoService"), s = new JsonObject();
		s.addProperty("isInfoService", i.getAsJsonArray("users").contains(c.customer().get("userId")));
		JsonObject o = obj("expenditureAgentInfoService", s);
		o.add("expenditureAgentsInfoServiceFee", i.get("fees"));
		return o;
	}

	/** The customer's agents, each with its spending: the sum of its category's postings in its period. */
	static void agents(Call c) throws Exception {
		JsonArray a = new JsonArray();
		for (JsonElement e : mine(c, "agents")) {
			JsonObject g = e.getAsJsonObject().deepCopy();
			String acc = s(g, "accountId"), grp = s(g, "accountGroupId"), sub = s(g, "subCategoryId");
			List<JsonObject> accounts = accounts(c, acc, grp);
			JsonObject[] k = sub == null ? null : cat(c, sub);
			JsonObject m = null;
			for (JsonElement f : sec(c).getAsJsonArray("categories"))
				m = s(f.getAsJsonObject(), "mainCategoryId").equals(s(g, "categoryId")) ? f.getAsJsonObject() : m;
			double used = sums(c, accounts, range(c, s(g, "agentType"))).getOrDefault(k != null ? sub : s(g, "categoryId"), 0.0);
			g.addProperty("actualUsage", used);
			g.add("categoryName", m.get("mainCategoryTxt"));
			g.add("categoryColor", m.get("categoryColor"));
			g.addProperty("subCategoryName", k == null ? "" : s(k[1], "subCategoryTxt"));
			g.addProperty("subCategoryColor", k == null ? "" : s(k[1], "subCategoryColor"));
			g.addProperty("accountName", acc == null ? null : s(accounts.get(0), "accountName"));
			for (JsonElement f : mine(c, "groups"))
				if (s(f.getAsJsonObject(), "accountGroupId").equals(grp)) {
					g.add("accountGroupName", f.getAsJsonObject().get("accountGroupName"));
					g.add("canBeShared", f.getAsJsonObject().get("isAccountShared"));
					g.add("sharedWithName", f.getAsJsonObject().get("accountSharedName"));
				}
			a.add(g);
		}
		JsonObject o = obj("expenditureAgents", a);
		o.add("expenditureInfoService", info(c));
		c.reply(o);
	}

	static JsonObject agent(Call c) throws Exception {
		for (JsonElement e : mine(c, "agents"))
			if (s(e.getAsJsonObject(), "agentId").equals(c.str("agentId")))
				return e.getAsJsonObject();
		throw c.fail("R", "Forbrugsagenten findes ikke");
	}

	/** Creates an agent (no agentId) or changes one; the account or group and the category must be the customer's and known. */
	static void save(Call c) throws Exception {
		String acc = c.str("accountId"), grp = c.str("accountGroupId"), cat = c.str("categoryId"), sub = c.str("subCategoryId");
		JsonObject[] k = sub == null ? null : cat(c, sub);
		boolean known = false;
		for (JsonElement e : sec(c).getAsJsonArray("categories"))
			known |= s(e.getAsJsonObject(), "mainCategoryId").equals(cat);
		if (c.str("agentName") == null || !known || sub != null && (k == null || !s(k[0], "mainCategoryId").equals(cat)) || c.num("maximumAmount", 0) <= 0
				|| acc == null && grp == null || accounts(c, acc, grp).isEmpty())
			throw c.fail("R", "Forbrugsagenten kan ikke gemmes");
		JsonObject g = c.str("agentId") == null ? new JsonObject() : agent(c);
		if (c.str("agentId") == null) {
			g.add("userId", c.customer().get("userId"));
			g.addProperty("agentId", Bank.newId());
			sec(c).getAsJsonArray("agents").add(g);
		}
		for (String f : new String[] { "agentName", "agentType", "accountId", "accountGroupId", "categoryId", "subCategoryId" })
			g.addProperty(f, c.str(f) == null ? "" : c.str(f));
		g.addProperty("maximumAmount", c.num("maximumAmount", 0));
		g.addProperty("warningAmount", c.num("warningAmount", 0));
		g.addProperty("useWarningAlarm", c.bool("useWarningAlarm"));
		g.addProperty("useMaxAlarm", c.bool("useMaxAlarm"));
		g.addProperty("shared", c.bool("isShared"));
		c.reply(obj("responseTxt", new JsonPrimitive("Forbrugsagenten " + c.str("agentName") + " er gemt")));
	}

	static void delete(Call c) throws Exception {
		sec(c).getAsJsonArray("agents").remove(agent(c));
		c.reply(obj("message", new JsonPrimitive("Forbrugsagenten er slettet")));
	}
}
