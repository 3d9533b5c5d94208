package bank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Messages of the bank stand-in: the customer's conversations with the bank (type "01" started
 * by the customer, "02" by the bank) and start-up notices ("11" a notice, "12" rejected payments)
 * from the data file's "beskeder" list, with their read state. The overview is paged and counts
 * the unread; reading marks read; a sent message is added to its conversation or starts one.
 */
public class Beskeder {

	static final String DETAIL = "/mobilbank/beskeder/besked/", PAYMENT = "/mobilbank/beskeder/betaling/";

	static void register(BankServer s) {
		s.get("/mobilbank/beskeder/beskedoversigt", Beskeder::overview);
		s.get(DETAIL + "*", Beskeder::detail);
		s.get(PAYMENT + "*", Beskeder::payment);
		s.post("/mobilbank/beskeder/sendbesked", Beskeder::send);
		s.post("/mobilbank/beskeder/sletbeskeder", Beskeder::delete);
	}

	static List<JsonObject> mine(Call c) {
		String user = c.customer().get("userId").getAsString();
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : c.bank.list("beskeder"))
			if (e.getAsJsonObject().get("userId").getAsString().equals(user))
				l.add(e.getAsJsonObject());
		return l;
	}

	static boolean notice(JsonObject b) {
		return b.get("messageType").getAsString().startsWith("1");
	}

	/** A conversation's date is its last message's. */
	static String date(JsonObject b) {
		if (notice(b))
			return b.get("date").getAsString();
		JsonArray m = b.getAsJsonArray("messages");
		return m.get(m.size() - 1).getAsJsonObject().get("date").getAsString();
	}

	/** Date texts as the app shows them: dd.MM.yyyy and HH.mm. */
	static void dates(JsonObject o, String date) {
		o.addProperty("date", date);
		o.addProperty("dateTxt", date.substring(8, 10) + "." + date.substring(5, 7) + "." + date.substring(0, 4));
		o.addProperty("dateTimeTxt", date.length() > 10 ? date.substring(11, 13) + "." + date.substring(14, 16) : "");
	}

	/** BeskedEmneRequest{getMessageConversations, getStartupWarnings, noOfRecords, browseId, getAsMessageConversations}. */
	static void overview(Call c) throws Exception {
		List<JsonObject> notices = new ArrayList<>(), conversations = new ArrayList<>();
		int unread = 0;
		for (JsonObject b : mine(c)) {
			if (!b.get("read").getAsBoolean())
				unread++;
			(notice(b) ? notices : conversations).add(b);
		}
		notices.sort((a, b) -> date(b).compareTo(date(a)));
		conversations.sort((a, b) -> date(b).compareTo(date(a)));
		int from = (int) c.num("browseId", 0), count = (int) c.num("noOfRecords", 20);
		List<JsonObject> page = new ArrayList<>();
		if (c.bool("getStartupWarnings"))
			page.addAll(notices);
		if (c.bool("getMessageConversations"))
			page.addAll(conversations.subList(Math.min(from, conversations.size()), Math.min(from + count, conversations.size())));
		boolean more = c.bool("getMessageConversations") && from + count < conversations.size();
		JsonArray subjects = new JsonArray();
		for (JsonObject b : page) {
			JsonObject o = new JsonObject();
			for (String f : new String[] {"messageId", "messageType", "subject"})
				o.add(f, b.get(f));
			dates(o, date(b));
			o.addProperty("noOfMessages", notice(b) ? 1 : b.getAsJsonArray("messages").size());
			o.add("isRead", b.get("read"));
			o.addProperty("urlDetails", DETAIL + b.get("messageId").getAsString());
			subjects.add(o);
		}
		JsonObject rs = new JsonObject();
		rs.addProperty("browsePossible", more);
		rs.addProperty("nextPageId", more ? String.valueOf(from + count) : "");
		rs.addProperty("noOfUnread", unread);
		rs.add("messageSubjects", subjects);
		c.reply(rs);
	}

	/** The conversation or notice that has the id, or holds a message with it. */
	static JsonObject find(Call c, String id) {
		for (JsonObject b : mine(c)) {
			if (b.get("messageId").getAsString().equals(id))
				return b;
			if (!notice(b))
				for (JsonElement m : b.getAsJsonArray("messages"))
					if (m.getAsJsonObject().get("messageId").getAsString().equals(id))
						return b;
		}
		throw c.fail("R", "Beskeden findes ikke.");
	}

	/** A conversation {subject, messages}, a notice {subject, text} or rejected payments {subject, text, customers}; read from now on. */
	static void detail(Call c) throws Exception {
		JsonObject b = find(c, c.rest), rs = new JsonObject();
		b.addProperty("read", true);
		rs.add("subject", b.get("subject"));
		if (notice(b)) {
			rs.add("text", b.get("text"));
			if (b.has("customers")) {
				JsonArray customers = new JsonArray();
				for (JsonElement e : b.getAsJsonArray("customers")) {
					JsonObject k = new JsonObject();
					k.add("customerName", e.getAsJsonObject().get("customerName"));
					JsonArray payments = new JsonArray();
					for (JsonElement p : e.getAsJsonObject().getAsJsonArray("payments"))
						payments.add(payment(p.getAsJsonObject()));
					k.add("payments", payments);
					customers.add(k);
				}
				rs.add("customers", customers);
			}
		} else {
			JsonArray messages = new JsonArray();
			for (JsonElement e : b.getAsJsonArray("messages")) {
				JsonObject m = e.getAsJsonObject(), o = new JsonObject();
				for (String f : new String[] {"messageId", "messageText", "messageDirection"})
					o.add(f, m.get(f));
				dates(o, m.get("date").getAsString());
				o.addProperty("containsAttachment", false);
				messages.add(o);
			}
			rs.add("messages", messages);
		}
		c.reply(rs);
	}

	static JsonObject payment(JsonObject p) {
		JsonObject o = new JsonObject();
		for (String f : new String[] {"textReceiver", "iconId", "amountTxt", "accountTo", "statusText"})
			o.add(f, p.get(f));
		String date = p.get("date").getAsString();
		o.addProperty("date", date);
		o.addProperty("dateTxt", date.substring(8, 10) + "." + date.substring(5, 7) + "." + date.substring(0, 4));
		o.addProperty("urlDetail", PAYMENT + p.get("paymentId").getAsString());
		return o;
	}

	/** A rejected payment's details (FuturePaymentDetailsResponse); it can't be deleted. */
	static void payment(Call c) throws Exception {
		for (JsonObject b : mine(c))
			for (JsonElement e : b.has("customers") ? b.getAsJsonArray("customers") : new JsonArray())
				for (JsonElement pe : e.getAsJsonObject().getAsJsonArray("payments")) {
					JsonObject p = pe.getAsJsonObject();
					if (!p.get("paymentId").getAsString().equals(c.rest))
						continue;
					JsonObject o = payment(p), rs = new JsonObject();
					JsonArray details = new JsonArray();
					for (String[] f : new String[][] {{"Modtager", "textReceiver"}, {"Beløb", "amountTxt"}, {"Dato", "dateTxt"}, {"Til konto", "accountTo"}, {"Status", "statusText"}})
						details.add(Kort.labelValue(f[0], o.get(f[1]).getAsString()));
					rs.add("recordDetails", details);
					rs.add("urlDelete", null);
					rs.add("paramDelete", null);
					rs.add("errorCauseTxt", p.get("cause"));
					c.reply(rs);
					return;
				}
		throw c.fail("R", "Betalingen findes ikke.");
	}

	/** BeskedSendRequest{message, messageId ("" = a new conversation with the subject), subject}. */
	static void send(Call c) throws Exception {
		String text = c.str("message");
		if (text == null || text.isBlank())
			throw c.fail("R", "Skriv en besked.");
		JsonObject b;
		if (c.str("messageId") == null) {
			if (c.str("subject") == null)
				throw c.fail("R", "Skriv et emne.");
			b = new JsonObject();
			b.add("userId", c.customer().get("userId"));
			b.addProperty("messageId", Bank.newId());
			b.addProperty("messageType", "01");
			b.addProperty("subject", c.str("subject"));
			b.addProperty("read", true);
			b.add("messages", new JsonArray());
			c.bank.list("beskeder").add(b);
		} else {
			b = find(c, c.str("messageId"));
			if (notice(b))
				throw c.fail("R", "Beskeden kan ikke besvares.");
		}
		JsonObject m = new JsonObject();
		m.addProperty("messageId", Bank.newId());
		m.addProperty("messageText", text);
		m.addProperty("messageDirection", "01");
		m.addProperty("date", Bank.timestamp(new Date()));
		b.getAsJsonArray("messages").add(m);
		JsonObject rs = new JsonObject();
		rs.add("messageId", m.get("messageId"));
		c.reply(rs);
	}

	/** BeskedEmneSletRequest{deleteConversation, messageId}: the customer's own conversations only. */
	static void delete(Call c) throws Exception {
		JsonObject b = find(c, c.str("messageId"));
		if (!"01".equals(b.get("messageType").getAsString()) || !c.bool("deleteConversation"))
			throw c.fail("R", "Beskeden kan ikke slettes.");
		c.bank.list("beskeder").remove(b);
		c.reply(new JsonObject());
	}
}
