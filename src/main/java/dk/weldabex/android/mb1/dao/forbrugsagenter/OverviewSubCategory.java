/*
 * Read-only subcategory total with an id, a name, a colour text, and an amount and a percentage,
 * both held as doubles.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.io.Serializable;

/**
 * Subcategory total in an overview; the colour is "#rrggbb".
 */
public class OverviewSubCategory implements Serializable {

	private String subCategoryId;
	private String subCategoryName;
	private String subCategoryColor;
	private double amount;
	/**
	 * Stored as received; nothing here checks that percentages add up to 100, or derives them from
	 * amount.
	 */
	private double percentage;

	public String getSubCategoryId() {
		return subCategoryId;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public String getSubCategoryColor() {
		return subCategoryColor;
	}

	public double getAmount() {
		return amount;
	}

	public double getPercentage() {
		return percentage;
	}
}
