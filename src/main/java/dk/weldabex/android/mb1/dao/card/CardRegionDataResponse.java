/*
 * Serializable response that groups region entries and function entries, both as CardRegion lists,
 * with an array of phone numbers and a URL for changing the contact number. All four are plain
 * fields that are set and read independently, and nothing checks them for null.
 */
package dk.weldabex.android.mb1.dao.card;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class CardRegionDataResponse implements Serializable {
    private static final long serialVersionUID = 6601193746448053438L;
	
	private List<CardRegion> regions;
	private List<CardRegion> functions;
	private String changeContactNumberUrl;

	private CardPhonenumber[] phoneNumbers;

	public CardPhonenumber[] getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoneNumbers(CardPhonenumber[] phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

	@Override
	public String toString() {
		// Arrays.toString lists the elements, or gives "null" for an unset array, where the
		// array's own toString would print only its type and identity hash.
		return "CardRegionDataResponse [phoneNumbers=" + Arrays.toString(phoneNumbers) + ", regions=" + regions
				+ ", functions=" + functions + "]";
	}

	public List<CardRegion> getRegions() {
		return regions;
	}

	public void setRegions(List<CardRegion> regions) {
		this.regions = regions;
	}

	public List<CardRegion> getFunctions() {
		return functions;
	}

	public void setFunctions(List<CardRegion> functions) {
		this.functions = functions;
	}
	public String getChangeContactNumberUrl() {
		return changeContactNumberUrl;
	}

	public void setChangeContactNumberUrl(String changeContactNumberUrl) {
		this.changeContactNumberUrl = changeContactNumberUrl;
	}

}
