/*
 * Builds a card activation call that carries the card id and the typed secret.
 */
package dk.weldabex.android.mb1.dao.card;

/**
 * Activates a card with the secret code the user typed.
 */
public class CardActivationExtendedRequest extends CardGenericRequest {

	private String secret;

	public CardActivationExtendedRequest(String cardId, String secret) {
		// Passes the fixed activation path up as the service URL.
		super("/mobilbank/kort/aktiverkode", cardId);
		this.secret = secret;
	}
}
