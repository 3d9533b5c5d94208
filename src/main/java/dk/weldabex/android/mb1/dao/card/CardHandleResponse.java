/*
 * Extends CardRegion with one response text, so the region fields and the text arrive together.
 */
package dk.weldabex.android.mb1.dao.card;

/**
 * Reply to a card action: the new state of the card, region or function, and a text for the user.
 */
public class CardHandleResponse extends CardRegion {

	private String responseTxt;

	public String getResponseTxt() {
		return responseTxt;
	}
}
