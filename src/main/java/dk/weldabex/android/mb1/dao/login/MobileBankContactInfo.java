/*
 * Plain mutable holder for contact details: name, telephone number, bank place and an image URL.
 * It is returned by getContactInfo or delivered to MobileBankContactInfoDelegate. Every field
 * starts null and nothing is validated.
 */
package dk.weldabex.android.mb1.dao.login;

public class MobileBankContactInfo{
	private String name;
	private String telephoneno;
	private String bankPlace;
	private String imageUrl;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTelephoneno() {
		return telephoneno;
	}
	public void setTelephoneno(String telephoneno) {
		this.telephoneno = telephoneno;
	}
	public String getBankPlace() {
		return bankPlace;
	}
	public void setBankPlace(String bankPlace) {
		this.bankPlace = bankPlace;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	
	
}
