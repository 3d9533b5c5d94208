package bank;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

/**
 * NemID key-card approval for the areas of the bank stand-in (a stand-in for the sign-in
 * service): an area answers a call that needs approval with {@link #challenge}; the app posts the
 * key card's response and the PIN to responseUrl, then the action runs and the app polls
 * confirmUrl for its message.
 */
public class Nemid {

	static final String CONFIRM = "/mobilbank/nemid/godkend", STATUS = "/mobilbank/nemid/status/";
	private static final Random RANDOM = new Random();

	/** What the approval runs; returns the message the app shows when it is done. */
	public interface Action {
		String run() throws Exception;
	}

	static void register(BankServer s) {
		s.post(CONFIRM, Nemid::confirm);
		s.get(STATUS + "*", Nemid::status);
	}

	/** A NemidChallengeResponse for the session's customer; html is the document to approve. */
	public static JsonObject challenge(Call c, String html, Action action) {
		JsonObject card = c.customer().getAsJsonObject("keycard");
		List<String> keys = new ArrayList<>(card.getAsJsonObject("codes").keySet());
		JsonObject rs = new JsonObject();
		rs.addProperty("transactionId", Bank.newId());
		rs.addProperty("htmlDocument", Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8)));
		rs.addProperty("nemidChallenge", keys.get(RANDOM.nextInt(keys.size())));
		rs.addProperty("responseUrl", CONFIRM);
		rs.addProperty("keycardNo", card.get("keycardNo").getAsString());
		c.session().data.put(rs.get("transactionId").getAsString(), new Object[] {rs.get("nemidChallenge").getAsString(), action});
		return rs;
	}

	/** ConfirmTransactionRequest{transactionId, htmlDocument, pincode, nemidChallenge, nemidResponse}. */
	static void confirm(Call c) throws Exception {
		JsonObject k = c.customer();
		Object[] t = (Object[]) c.session().data.get(String.valueOf(c.str("transactionId")));
		if (t == null)
			throw c.fail("R", "Transaktionen findes ikke.");
		if (!k.get("pincode").getAsString().equals(c.str("pincode")))
			throw c.fail("R", "Forkert pinkode.");
		// a wrong PIN may be typed again; a wrong key ends this challenge (the app asks for a new one)
		c.session().data.remove(c.str("transactionId"));
		String expected = k.getAsJsonObject("keycard").getAsJsonObject("codes").get((String) t[0]).getAsString();
		if (!t[0].equals(c.str("nemidChallenge")) || !expected.equals(c.str("nemidResponse")))
			throw c.fail("N", "Forkert nøgle. Prøv igen med en ny nøgle.");
		String id = Bank.newId();
		c.session().data.put(id, ((Action) t[1]).run());
		JsonObject rs = new JsonObject();
		rs.addProperty("confirmUrl", STATUS + id);
		rs.add("message", null);
		c.reply(rs);
	}

	/** VerifyTransactionResponse{confirmUrl, message}: the approved action's message. */
	static void status(Call c) throws Exception {
		c.customer();
		Object message = c.session().data.get(c.rest);
		if (message == null)
			throw c.fail("R", "Transaktionen findes ikke.");
		JsonObject rs = new JsonObject();
		rs.add("confirmUrl", null);
		rs.addProperty("message", (String) message);
		c.reply(rs);
	}
}
