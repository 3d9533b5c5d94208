/*
 * Serializable description of one card: its identity, status, account link, expiry and the actions
 * it allows, plus a list of extra details. Every field is public, so code can bypass the getters
 * and setters, and these give no extra checks. The state and type constants are plain int codes,
 * and only isBlocked interprets status in the shown code.
 */
package dk.weldabex.android.mb1.dao.card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class CardResponse implements Serializable {
	private static final long serialVersionUID = -5471075504294584372L;

	public final static String CARD= "card";

	/**
	 * These card state codes run from 1 to 9, so the field default of 0 matches none of them.
	 */
	public final static int CARD_STATE_ACTIVE = 1;
	public final static int CARD_STATE_ORDERED = 2;
	public final static int CARD_STATE_CANBEACTIVATED = 3;
	public final static int CARD_STATE_BLOCKED = 4;
	public final static int CARD_STATE_DELETED = 5;
	public final static int CARD_STATE_BLOCKED2 = 6;
	public final static int CARD_STATE_ENDED = 7;
	public final static int CARD_STATE_RENEWPROCEDURE = 8;
	public final static int CARD_STATE_RENEWORDERED = 9;
	
	
	/**
	 * These type codes are ints while cardType is a String, so the field can't be compared with
	 * these constants without converting it first.
	 */
	public final static int CARD_TYPE_UNKNOWN = 0;
	public final static int CARD_TYPE_MASTERCARD = 1;
	public final static int CARD_TYPE_CASHCARD = 2;
	public final static int CARD_TYPE_GREENLANDCARD = 3;
	public final static int CARD_TYPE_VISADANKORT = 4;
	public final static int CARD_TYPE_DANKORT = 5;
	
	public String cardName;
	public String cardNumber;
	public int status;
	public String statusText;
	public String cardId;
	/**
	 * This is an int here, but the request classes send the icon type as a String such as "4".
	 */
	public int iconType;
	public String cardType;
	public boolean hasGeoSec;
	public String urlDetails;
	public String imageUrl;

	public String cardHolderName;
	public Date expiryDate; 
	public String expiryDateTxt; 
	public String accountNumber;
	public String accountName;
	public String accountOwner;
	public String regNo;

	/**
	 * These capability flags default to false until a setter or direct assignment changes them.
	 * Their getters below use the flag's own name (canBlock() and so on) instead of an is or get
	 * prefix.
	 */
	public boolean canBlock;
	public boolean canActivate;
	public boolean canUnblock;
	public boolean activationRequiresGeoSec;
	public boolean activateWithCode;
	/**
	 * The list is stored and returned by reference without a copy.
	 */
	public ArrayList<CardExtraDetail> otherDetails;

	
	
	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public String getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getStatusText() {
		return statusText;
	}
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public int getIconType() {
		return iconType;
	}
	public void setIconType(int iconType) {
		this.iconType = iconType;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public boolean isHasGeoSec() {
		return hasGeoSec;
	}
	public void setHasGeoSec(boolean hasGeoSec) {
		this.hasGeoSec = hasGeoSec;
	}
	public String getUrlDetails() {
		return urlDetails;
	}
	public void setUrlDetails(String urlDetails) {
		this.urlDetails = urlDetails;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	/**
	 * This static accessor just exposes the serialization constant and has no per-instance data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getCardHolderName() {
		return cardHolderName;
	}
	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}
	public Date getExpiryDate() {
		return expiryDate;
	}
	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
	public String getExpiryDateTxt() {
		return expiryDateTxt;
	}
	public void setExpiryDateTxt(String expiryDateTxt) {
		this.expiryDateTxt = expiryDateTxt;
	}
	public String getAccountNumber() {
		return accountNumber;
	}
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getAccountOwner() {
		return accountOwner;
	}
	public void setAccountOwner(String accountOwner) {
		this.accountOwner = accountOwner;
	}
	public boolean canBlock() {
		return canBlock;
	}
	public void setCanBlock(boolean canBlock) {
		this.canBlock = canBlock;
	}
	public boolean canActivate() {
		return canActivate;
	}
	public void setCanActivate(boolean canActivate) {
		this.canActivate = canActivate;
	}
	public boolean canUnblock() {
		return canUnblock;
	}
	public void setCanUnblock(boolean canUnblock) {
		this.canUnblock = canUnblock;
	}
	public boolean activationRequiresGeoSec() {
		return activationRequiresGeoSec;
	}
	public void setActivationRequiresGeoSec(boolean activationRequiresGeoSec) {
		this.activationRequiresGeoSec = activationRequiresGeoSec;
	}
	@Override
	public String toString() {
		// Dates print through Date.toString in the default time zone, and unset fields print as
		// "null".
		return "CardResponse [cardName=" + cardName + ", cardNumber=" + cardNumber + ", status=" + status
				+ ", statusText=" + statusText + ", cardId=" + cardId + ", iconType=" + iconType + ", hasGeoSec="
				+ hasGeoSec + ", urlDetails=" + urlDetails + ", imageUrl=" + imageUrl + ", cardHolderName="
				+ cardHolderName + ", expiryDate=" + expiryDate + ", expiryDateTxt=" + expiryDateTxt
				+ ", accountNumber=" + accountNumber + ", accountName=" + accountName + ", accountOwner="
				+ accountOwner + ", canBlock=" + canBlock + ", canActivate=" + canActivate + ", canUnblock="
					+ canUnblock + ", activationRequiresGeoSec=" + activationRequiresGeoSec + ", activateWithCode=" + activateWithCode + "]";
	}
	public ArrayList<CardExtraDetail> getOtherDetails() {
		return otherDetails;
	}
	public void setOtherDetails(ArrayList<CardExtraDetail> otherDetails) {
		this.otherDetails = otherDetails;
	}
	/**
	 * Only state 4 (BLOCKED) or 6 (BLOCKED2) gives true. For example, status 5 (deleted) or the
	 * default 0 gives false.
	 */
	public boolean isBlocked() {
		return status == CARD_STATE_BLOCKED || status == CARD_STATE_BLOCKED2;
	}
	public String getRegNo() {
		return regNo;
	}
	public void setRegNo(String regNo) {
		this.regNo = regNo;
	}
	public boolean isActivateWithCode() {
		return activateWithCode;
	}
	public void setActivateWithCode(boolean activateWithCode) {
		this.activateWithCode = activateWithCode;
	}

}
