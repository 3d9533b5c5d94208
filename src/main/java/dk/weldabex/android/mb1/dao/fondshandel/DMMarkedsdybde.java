/*
 * Holds one market-depth row as unparsed strings: a bid volume and rate next to an ask volume and
 * rate, each with a plain getter and setter.
 */
package dk.weldabex.android.mb1.dao.fondshandel;

import java.io.Serializable;

/**
 * Data model for a row in marked depth part of fondshandel paper object
 *
 */
public class DMMarkedsdybde implements Serializable{


	/**
	 * Java serialization compares this id when reading a row back, so changing it breaks loading
	 * of rows that were written earlier.
	 */
	private static final long serialVersionUID = 643108967890944744L;

	private String levelBidVolume;
	private String levelBidRate;
	
	private String levelAskVolume;
	private String levelAskRate;
	
	
	public String getLevelBidVolume() {
		return levelBidVolume;
	}
	public void setLevelBidVolume(String levelBidVolume) {
		this.levelBidVolume = levelBidVolume;
	}
	public String getLevelBidRate() {
		return levelBidRate;
	}
	public void setLevelBidRate(String levelBidRate) {
		this.levelBidRate = levelBidRate;
	}
	public String getLevelAskVolume() {
		return levelAskVolume;
	}
	public void setLevelAskVolume(String levelAskVolume) {
		this.levelAskVolume = levelAskVolume;
	}
	public String getLevelAskRate() {
		return levelAskRate;
	}
	public void setLevelAskRate(String levelAskRate) {
		this.levelAskRate = levelAskRate;
	}

}
