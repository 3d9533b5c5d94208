/*
 * One fee option for transfer receive time: a fee type code, its display text, and whether it is
 * the default choice.
 */
package dk.weldabex.android.mb1.dao.transfer;

public class ReceiveTimeFeeType {
	private String feeType;
	/**
	 * This is a primitive boolean, so an option whose default was never set reads as false.
	 */
	private boolean isDefault;
	private String feeTxt;

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getFeeTxt() {
		return feeTxt;
	}

	public void setFeeTxt(String feeTxt) {
		this.feeTxt = feeTxt;
	}

}
