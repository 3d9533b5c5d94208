package dk.weldabex.android.mb1.dao.ads;

/**
 * Position and paging of an ad search. The getters are read by the search URL templates as
 * request.latitude, request.startFrom and so on; count stays null until set.
 */
public class SearchAdsGeoRequest {

	private Float latitude;
	private Float longitude;
	private int startFrom;
	private Integer count;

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
	public int getStartFrom() {
		return startFrom;
	}
	public void setStartFrom(int startFrom) {
		this.startFrom = startFrom;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
}
