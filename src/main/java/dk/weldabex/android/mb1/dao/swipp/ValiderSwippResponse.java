/*
 * Plain holder for the validation reply: the recipient's name or alias, a response URL and the
 * phone number. Each is null until set.
 */
package dk.weldabex.android.mb1.dao.swipp;

public class ValiderSwippResponse {
	private String nameOrAlias;
	private String responseUrl;
	private String phoneNumber;

	public String getNameOrAlias() {
		return nameOrAlias;
	}

	public void setNameOrAlias(String nameOrAlias) {
		this.nameOrAlias = nameOrAlias;
	}

	public String getResponseUrl() {
		return responseUrl;
	}

	public void setResponseUrl(String responseUrl) {
		this.responseUrl = responseUrl;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

}
