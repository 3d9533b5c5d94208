/*
 * Read-only main category with an id, a text, a colour and a list of subcategories; the list can
 * be null if never filled.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.io.Serializable;
import java.util.List;

/**
 * A main category with its subcategories.
 */
public class Category implements Serializable {

	private String mainCategoryId;
	private String mainCategoryTxt;
	/**
	 * A colour text that nothing here parses or checks.
	 */
	private String categoryColor;
	private List<SubCategory> subCategories;

	public String getMainCategoryId() {
		return mainCategoryId;
	}

	public String getMainCategoryTxt() {
		return mainCategoryTxt;
	}

	public String getCategoryColor() {
		return categoryColor;
	}

	public List<SubCategory> getSubCategories() {
		return subCategories;
	}
}
