/*
 * Sends the card id and the chosen phone id to the fixed phone path.
 */
package dk.weldabex.android.mb1.dao.card;

/**
 * Chooses the phone number the geo security contacts for a card.
 */
public class CardPhoneUpdateRequest extends CardGenericRequest {

	/**
	 * Takes the id, not the number; CardPhonenumber carries both.
	 */
	private String phoneId;

	public CardPhoneUpdateRequest(String cardId, String phoneId) {
		super("/mobilbank/geo/telefon", cardId);
		this.phoneId = phoneId;
	}
}
