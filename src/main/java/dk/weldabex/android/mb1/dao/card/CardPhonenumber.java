/*
 * Holds one phone option with its number, display name, id and selection flag. Only the flag can
 * change after construction.
 */
package dk.weldabex.android.mb1.dao.card;

import java.io.Serializable;

/**
 * A phone number the geo security may use; selected marks the one in use.
 */
public class CardPhonenumber implements Serializable {

	private String phoneNumber;
	private String phoneName;
	private String phoneId;
	private boolean selected;

	public CardPhonenumber(String phoneNumber, String phoneName, String phoneId, boolean selected) {
		this.phoneNumber = phoneNumber;
		this.phoneName = phoneName;
		this.phoneId = phoneId;
		this.selected = selected;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPhoneId() {
		return phoneId;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Changes only this object and leaves other numbers' flags untouched, so a caller wanting a
	 * single selection must clear the others itself.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
