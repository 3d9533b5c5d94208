/*
 * Read-only pair of a country name and its status text within a card region.
 */
package dk.weldabex.android.mb1.dao.card;

import java.io.Serializable;

/**
 * One country of a region with its status text.
 */
public class CardCountry implements Serializable {

	private String name;
	private String statusText;

	public String getName() {
		return name;
	}

	public String getStatusText() {
		return statusText;
	}
}
