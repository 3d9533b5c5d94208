/*
 * Serializable wrapper around an array of CardResponse, which is stored and returned by reference.
 */
package dk.weldabex.android.mb1.dao.card;

import java.io.Serializable;

public class CardsArrayResponse implements Serializable {
	private static final long serialVersionUID = 4215745818064079765L;
	private CardResponse cardArray[];

	public CardResponse[] getCardArray() {
		return cardArray;
	}

	public void setCardArray(CardResponse cardArray[]) {
		this.cardArray = cardArray;
	}

}
