/*
 * Serializable ad record holding text, a category key, geographic data and a fields object whose
 * type F is chosen by the caller, so one class can carry different kinds of extra fields.
 */
package dk.weldabex.android.mb1.dao.ads;

import java.io.Serializable;

public class CategoryAd<F> implements Serializable {

	private String text;
	private String categoryKey;
	private GeoData geoData;
	private F fields;
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getCategoryKey() {
		return categoryKey;
	}
	public void setCategoryKey(String categoryKey) {
		this.categoryKey = categoryKey;
	}
	public GeoData getGeoData() {
		return geoData;
	}
	public void setGeoData(GeoData geoData) {
		this.geoData = geoData;
	}
	public F getFields() {
		return fields;
	}
	public void setFields(F fields) {
		this.fields = fields;
	}
}
