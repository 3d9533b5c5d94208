/*
 * Holds a category id and an amount text for one share of a posting. The amount can be set but not
 * read through this class.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

/**
 * The part of a posting's amount put in one category.
 */
public class AmountEntry {

	private String categoryId;
	private String amount;

	public AmountEntry(String categoryId, String amount) {
		this.categoryId = categoryId;
		this.amount = amount;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
