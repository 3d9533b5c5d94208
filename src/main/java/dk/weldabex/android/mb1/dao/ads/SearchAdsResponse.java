/*
 * Holds a list of CategoryAd entries and a separate resultSize. Nothing here keeps resultSize
 * equal to the size of the list, and either may be null.
 */
package dk.weldabex.android.mb1.dao.ads;

import java.util.List;

public class SearchAdsResponse<F> {

	private Integer resultSize;
	private List<CategoryAd<F>> ads;
	
	public Integer getResultSize() {
		return resultSize;
	}
	public void setResultSize(Integer resultSize) {
		this.resultSize = resultSize;
	}
	public List<CategoryAd<F>> getAds() {
		return ads;
	}
	public void setAds(List<CategoryAd<F>> ads) {
		this.ads = ads;
	}
}
