/*
 * Read-only pair of a reservation list and a card list, each returned as stored and possibly null.
 */
package dk.weldabex.android.mb1.dao.reserveret;

import java.io.Serializable;
import java.util.List;

/**
 * A page of reservations and the cards of the account.
 */
public class ReservationsResponse implements Serializable {

	private List<Reservation> reservations;
	private List<Card> cards;

	public List<Reservation> getReservations() {
		return reservations;
	}

	public List<Card> getCards() {
		return cards;
	}
}
