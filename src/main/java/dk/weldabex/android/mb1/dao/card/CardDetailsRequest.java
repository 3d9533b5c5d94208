/*
 * Request for a single card's details; it returns the service URL given by the caller rather than
 * a fixed path, and carries the card id and the icon type.
 */
package dk.weldabex.android.mb1.dao.card;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

public class CardDetailsRequest implements BECServiceRequest {
	private String url;
	private String cardId;
	/**
	 * The default "4" never takes effect, because the only constructor always overwrites it, even
	 * when passed null.
	 */
	private String iconType = "4";

	public CardDetailsRequest(String url, String cardId, String iconType) {
		this.url = url;
		this.cardId = cardId;
		this.iconType = iconType;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	@Override
	public String getServiceUrl() {
		return url;
	}

	public String getIconType() {
		return iconType;
	}

	public void setIconType(String iconType) {
		this.iconType = iconType;
	}
}
