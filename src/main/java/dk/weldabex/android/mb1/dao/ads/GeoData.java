package dk.weldabex.android.mb1.dao.ads;

import java.io.Serializable;

/**
 * Position and address of an ad; distance is in kilometres from the searched point.
 */
public class GeoData implements Serializable {

	private Float latitude;
	private Float longitude;
	private Double distance;
	private String address;
	private String postalCode;
	private String city;

	public Float getLatitude() {
		return latitude;
	}
	public void setLatitude(Float latitude) {
		this.latitude = latitude;
	}
	public Float getLongitude() {
		return longitude;
	}
	public void setLongitude(Float longitude) {
		this.longitude = longitude;
	}
	public Double getDistance() {
		return distance;
	}
	public String getAddress() {
		return address;
	}
	public String getPostalCode() {
		return postalCode;
	}
	public String getCity() {
		return city;
	}
}
