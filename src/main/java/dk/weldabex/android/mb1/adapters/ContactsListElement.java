package dk.weldabex.android.mb1.adapters;

/**
 * One row of the contacts list: a name with its phone number and address.
 */
public class ContactsListElement {

	private final String bankName;
	private final String phoneNumber;
	private final String address;

	public ContactsListElement(String bankName, String phoneNumber, String address) {
		this.bankName = bankName;
		this.phoneNumber = phoneNumber;
		this.address = address;
	}

	public String getBankName() {
		return bankName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getAddress() {
		return address;
	}
}
