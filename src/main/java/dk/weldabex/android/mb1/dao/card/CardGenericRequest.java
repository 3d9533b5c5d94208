/*
 * Base for card calls. A subclass or caller supplies the path, which getServiceUrl returns,
 * together with the card id.
 */
package dk.weldabex.android.mb1.dao.card;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

/**
 * Card request whose path the caller gives. The path is not sent as a parameter.
 */
public class CardGenericRequest implements BECServiceRequest {

	/**
	 * The transient keyword keeps the path out of Java serialization.
	 */
	private transient String url;
	private String cardId;

	public CardGenericRequest(String url, String cardId) {
		this.url = url;
		this.cardId = cardId;
	}

	@Override
	public String getServiceUrl() {
		return url;
	}
}
