/*
 * Holds a splitAmount as a Number with its text form, plus the main and sub-category ids and texts
 * attached to it, behind plain accessors and a toString that prints all six fields.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

public class Split {

	/**
	 * Declared as Number, so it may hold any boxed numeric type or null. Callers reading it
	 * convert through Number methods such as doubleValue rather than casting to one type.
	 */
	private Number splitAmount;
	private String splitAmountTxt;
	private String mainCategoryId;
	private String mainCategoryText;
	private String subCategoryId;
	private String subCategoryText;
	
	public Number getSplitAmount()
	{
		return splitAmount;
	}
	public void setSplitAmount(Number splitAmount)
	{
		this.splitAmount = splitAmount;
	}
	public String getSplitAmountTxt()
	{
		return splitAmountTxt;
	}
	public void setSplitAmountTxt(String splitAmountTxt)
	{
		this.splitAmountTxt = splitAmountTxt;
	}
	public String getMainCategoryId()
	{
		return mainCategoryId;
	}
	public void setMainCategoryId(String mainCategoryId)
	{
		this.mainCategoryId = mainCategoryId;
	}
	public String getMainCategoryText()
	{
		return mainCategoryText;
	}
	public void setMainCategoryText(String mainCategoryText)
	{
		this.mainCategoryText = mainCategoryText;
	}
	public String getSubCategoryId()
	{
		return subCategoryId;
	}
	public void setSubCategoryId(String subCategoryId)
	{
		this.subCategoryId = subCategoryId;
	}
	public String getSubCategoryText()
	{
		return subCategoryText;
	}
	public void setSubCategoryText(String subCategoryText)
	{
		this.subCategoryText = subCategoryText;
	}
	/**
	 * Appends splitAmount through its own toString, so a null amount prints as null.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("Split [splitAmount=").append(splitAmount).append(", splitAmountTxt=").append(splitAmountTxt).append(", mainCategoryId=").append(mainCategoryId)
				.append(", mainCategoryText=").append(mainCategoryText).append(", subCategoryId=").append(subCategoryId).append(", subCategoryText=").append(subCategoryText)
				.append("]");
		return builder.toString();
	}

	
}
