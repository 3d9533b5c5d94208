/*
 * Read-only list of Category entries, possibly null if never filled.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.util.List;

/**
 * All categories.
 */
public class ForbrugsCategoriesResponse {

	private List<Category> categories;

	public List<Category> getCategories() {
		return categories;
	}
}
