/*
 * Sends the card id and the region id to the fixed countries path.
 */
package dk.weldabex.android.mb1.dao.card;

/**
 * Lists the countries of one region of a card.
 */
public class CardGetCountriesRequest extends CardGenericRequest {

	/**
	 * Stored as given, with no check.
	 */
	private String regionId;

	public CardGetCountriesRequest(String cardId, String regionId) {
		super("/mobilbank/geo/lande", cardId);
		this.regionId = regionId;
	}
}
