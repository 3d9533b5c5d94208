/*
 * Wraps the OverviewCategory list; the getter returns the stored list itself, and it is null until
 * setCategories is called.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.util.List;

public class ForbrugsOverviewResponse {

	private List<OverviewCategory> categories;

	public List<OverviewCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<OverviewCategory> categories) {
		this.categories = categories;
	}
	
	
}
