/*
 * Request for the card overview at a fixed path, carrying the icon type that the caller picks,
 * usually one of the four density codes.
 */
package dk.weldabex.android.mb1.dao.card;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

public class CardsRequest implements BECServiceRequest {
    /**
     * Density codes sent as strings "1" to "4", from lowest to highest.
     */
    public final static String LDPI = "1";
    public final static String MDPI = "2";
    public final static String HDPI = "3";
    public final static String XHDPI = "4";

	/**
	 * The default "4" equals XHDPI, but the constructor always replaces it.
	 */
	private String iconType = "4";

	public CardsRequest(String iconType) {
		this.iconType = iconType;
	}

	@Override
	public String getServiceUrl() {
		return "/mobilbank/kort/oversigt";
	}

	public String getIconType() {
		return iconType;
	}

	public void setIconType(String iconType) {
		this.iconType = iconType;
	}

}
