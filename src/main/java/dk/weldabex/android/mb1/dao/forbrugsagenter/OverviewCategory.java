/*
 * Holds one overview category: its id, name and colour, the amount and percentage both as doubles
 * and as ready-made text, and the list of OverviewSubCategory entries under it. Serializing an
 * instance also serializes that list and its elements, which fails if any of them is not
 * Serializable. All setters store their argument as given.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.io.Serializable;
import java.util.List;

public class OverviewCategory implements Serializable {

	private String categoryId;
	private String categoryName;
	/**
	 * Numeric value kept next to amountTxt. The two are set separately, and nothing here keeps
	 * them in agreement.
	 */
	private double amount;
	private String amountTxt;
	/**
	 * A plain double with no range applied, so the setter accepts any value, including negative
	 * values or values above 100.
	 */
	private double percentage;
	private String percentageTxt;
	private List<OverviewSubCategory> subCategories;
	private String categoryColor;
	
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getAmountTxt() {
		return amountTxt;
	}
	public void setAmountTxt(String amountTxt) {
		this.amountTxt = amountTxt;
	}

	public double getPercentage() {
		return percentage;
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}

	public String getPercentageTxt() {
		return percentageTxt;
	}

	public void setPercentageTxt(String percentageTxt) {
		this.percentageTxt = percentageTxt;
	}
	/**
	 * Returns the stored list itself, so changes made through it show up in this object. It is
	 * null until setSubCategories runs.
	 */
	public List<OverviewSubCategory> getSubCategories() {
		return subCategories;
	}
	public void setSubCategories(List<OverviewSubCategory> subCategories) {
		this.subCategories = subCategories;
	}

	/**
	 * Leaves out categoryColor and prints the list through each sub-category's own toString.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("OverviewCategory [categoryId=").append(categoryId).append(", categoryName=")
				.append(categoryName).append(", amount=").append(amount).append(", amountTxt=").append(amountTxt)
				.append(", percentage=").append(percentage).append(", percentageTxt=").append(percentageTxt)
				.append(", subCategories=").append(subCategories).append("]");
		return builder.toString();
	}
	public String getCategoryColor()
	{
		return categoryColor;
	}
	public void setCategoryColor(String categoryColor)
	{
		this.categoryColor = categoryColor;
	}
	
	
}
