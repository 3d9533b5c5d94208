/*
 * Describes one sub-category with its id, text and colour, the id and text of its main category,
 * and a visibility flag. Instances are Serializable, and every setter stores its argument as
 * given.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.io.Serializable;

public class SubCategory implements Serializable{

	private String subCategoryId;
	private String subCategoryTxt;
	private String mainCategoryId;
	private String mainCategoryTxt;
	private String subCategoryColor;
	/**
	 * Starts true for each instance built with the constructor until setVisible(false) is called.
	 */
	private boolean visible = true;

	public String getSubCategoryId()
	{
		return subCategoryId;
	}
	public void setSubCategoryId(String subCategoryId)
	{
		this.subCategoryId = subCategoryId;
	}
	public String getSubCategoryTxt()
	{
		return subCategoryTxt;
	}
	public void setSubCategoryTxt(String subCategoryTxt)
	{
		this.subCategoryTxt = subCategoryTxt;
	}
	/**
	 * Spelled setMainCategoryID, while its getter is getMainCategoryId; both use the
	 * mainCategoryId field.
	 */
	public void setMainCategoryID(String id)
	{
		this.mainCategoryId = id;
	}
	public String getMainCategoryId()
	{
		return mainCategoryId;
	}
	public void setMainCategoryTxt(String txt)
	{
		this.mainCategoryTxt = txt;
	}
	public String getMainCategoryTxt()
	{
		return mainCategoryTxt;
	}
	public String getSubCategoryColor()
	{
		return subCategoryColor;
	}
	public void setSubCategoryColor(String subCategoryColor)
	{
		this.subCategoryColor = subCategoryColor;
	}
	
	public void setVisible(boolean isVisible){
		this.visible = isVisible;
	}
	
	public boolean isVisible(){
		return visible;
	}
	
	/**
	 * Prints all six fields, including colour and visibility.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("SubCategory [subCategoryId=").append(subCategoryId).append(", subCategoryTxt=").append(subCategoryTxt).append(", mainCategoryId=").append(mainCategoryId)
				.append(", mainCategoryTxt=").append(mainCategoryTxt).append(", subCategoryColor=").append(subCategoryColor)
				.append(", visible=" ).append(visible).append("]");
		return builder.toString();
	}
	
}
