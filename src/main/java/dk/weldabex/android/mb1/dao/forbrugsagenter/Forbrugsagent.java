/*
 * Holds one Forbrugsagent as a serializable bean. It stores the agent's identity, the account or
 * account group and category it watches, and the usage so far. It also keeps a maximum and a
 * warning amount, each paired with a text form, plus alarm flags, sharing state and a sort
 * position. The numbers start at zero and the type starts as the monthly constant, so a newly
 * built object has usable values before any setter runs. Only getWarningAmount derives a value;
 * every other accessor reads or writes its field directly.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.io.Serializable;

public class Forbrugsagent implements Serializable
{

	/**
	 * The two values agentType is meant to take. The field defaults to MONTH, and setAgentType
	 * accepts any string without checking it.
	 */
	public static final String ANNUAL = "A";
	public static final String MONTH = "M";

	/**
	 * Fixed id for Java serialization; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 7455651777660973456L;

	private String agentId;
	private String agentName;
	private String agentType = Forbrugsagent.MONTH;
	/**
	 * Declared as Number, so any boxed numeric type fits. The constructor stores Integer 0 here,
	 * while a setter may store null or a different Number type.
	 */
	private Number actualUsage;
	private String actualUsageTxt;
	private String accountId;
	private String accountName;
	private String accountGroupId;
	private String accountGroupName;
	/**
	 * Defaults to 0, which caps getWarningAmount at 0.0 until a real maximum is set.
	 */
	private Number maximumAmount = 0;
	private String maximumAmountTxt;
	/**
	 * Raw stored value. getWarningAmount may report less than this, but toString prints this raw
	 * value.
	 */
	private Number warningAmount = 0;
	private String warningAmountTxt;
	private String categoryName;
	private String categoryId;
	private String subCategoryName;
	private String subCategoryId;
	private String categoryColor;
	private String subCategoryColor;
	private boolean useWarningAlarm;
	private boolean useMaxAlarm = false;
	private boolean shared = false;
	/**
	 * Read and written through the two overloads named canBeShared rather than a get/set pair.
	 */
	private boolean canBeShared = false;
	private String sharedWithName;
	private int sortingIndex;



	public boolean isShared()
	{
		return shared;
	}

	public void setShared(boolean shared)
	{
		this.shared = shared;
	}

	public String getSharedWithName()
	{
		return sharedWithName;
	}

	public void setSharedWithName(String sharedWithName)
	{
		this.sharedWithName = sharedWithName;
	}

	/**
	 * Sets actualUsage to Integer 0 so it is not null before setActualUsage is called; the other
	 * numeric fields get their zero from their initializers.
	 */
	public Forbrugsagent()
	{
		actualUsage = 0;
	}

	public String getAgentId()
	{
		return agentId;
	}

	public void setAgentId(String agentId)
	{
		this.agentId = agentId;
	}

	public Number getActualUsage()
	{
		return actualUsage;
	}

	public void setActualUsage(Number actualUsage)
	{
		this.actualUsage = actualUsage;
	}

	public String getActualUsageTxt()
	{
		return actualUsageTxt;
	}

	public void setActualUsageTxt(String actualUsageTxt)
	{
		this.actualUsageTxt = actualUsageTxt;
	}

	public String getAccountId()
	{
		return accountId;
	}

	public void setAccountId(String accountId)
	{
		this.accountId = accountId;
	}

	public String getAccountName()
	{
		return accountName;
	}

	public void setAccountName(String accountName)
	{
		this.accountName = accountName;
	}

	public String getAccountGroupId()
	{
		return accountGroupId;
	}

	public void setAccountGroupId(String accountGroupId)
	{
		this.accountGroupId = accountGroupId;
	}

	public String getAccountGroupName()
	{
		return accountGroupName;
	}

	public void setAccountGroupName(String accountGroupName)
	{
		this.accountGroupName = accountGroupName;
	}

	public Number getMaximumAmount()
	{
		return maximumAmount;
	}

	public void setMaximumAmount(Number maximumAmount)
	{
		this.maximumAmount = maximumAmount;
	}

	public String getMaximumAmountTxt()
	{
		return maximumAmountTxt;
	}

	public void setMaximumAmountTxt(String maximumAmountTxt)
	{
		this.maximumAmountTxt = maximumAmountTxt;
	}

	/**
	 * Compares both values as floats and returns a Float rather than the stored Number type. With
	 * warning 800 and maximum 500 it returns 500.0, and with warning 300 it returns 300.0. With
	 * the default maximum of 0, any positive warning comes back as 0.0.
	 */
	public Number getWarningAmount()
	{
		// the warning amount is never reported above the maximum amount
		return warningAmount == null ? null : Math.min(warningAmount.floatValue(), maximumAmount.floatValue());
	}

	/**
	 * Stores the value unchanged; the cap against maximumAmount applies only when the value is
	 * read.
	 */
	public void setWarningAmount(Number warningAmount)
	{
		this.warningAmount = warningAmount;
	}

	public String getWarningAmountTxt()
	{
		return warningAmountTxt;
	}

	public void setWarningAmountTxt(String warningAmountTxt)
	{
		this.warningAmountTxt = warningAmountTxt;
	}

	public String getCategoryName()
	{
		return categoryName;
	}

	public void setCategoryName(String categoryName)
	{
		this.categoryName = categoryName;
	}

	public String getCategoryId()
	{
		return categoryId;
	}

	public void setCategoryId(String categoryId)
	{
		this.categoryId = categoryId;
	}

	public String getSubCategoryName()
	{
		return subCategoryName;
	}

	public void setSubCategoryName(String subCategoryName)
	{
		this.subCategoryName = subCategoryName;
	}

	public String getSubCategoryId()
	{
		return subCategoryId;
	}

	/**
	 * Despite its name, this is the setter for subCategoryId; the class has no method called
	 * setSubCategoryId.
	 */
	public void setGetSubCategoryId(String getSubCategoryId)
	{
		this.subCategoryId = getSubCategoryId;
	}

	public boolean isUseWarningAlarm()
	{
		return useWarningAlarm;
	}

	public void setUseWarningAlarm(boolean useWarningAlarm)
	{
		this.useWarningAlarm = useWarningAlarm;
	}

	public boolean isUseMaxAlarm()
	{
		return useMaxAlarm;
	}

	public void setUseMaxAlarm(boolean useMaxAlarm)
	{
		this.useMaxAlarm = useMaxAlarm;
	}

	public String getAgentName()
	{
		return agentName;
	}

	public void setAgentName(String agentName)
	{
		this.agentName = agentName;
	}

	public String getAgentType()
	{
		return agentType;
	}

	public void setAgentType(String agentType)
	{
		this.agentType = agentType;
	}

	/**
	 * Position used for ordering. It defaults to 0, so agents whose index was never set all share
	 * the same index.
	 */
	public void setSortingIndex(int index){
		this.sortingIndex = index;
	}

	public int getSortingIndex(){
		return sortingIndex;
	}

	/**
	 * Setter overload; the no-argument overload below returns the same flag.
	 */
	public void canBeShared(boolean canBeShared){
		this.canBeShared = canBeShared;
	}

	public boolean canBeShared(){
		return canBeShared;
	}

	/**
	 * Prints every instance field except canBeShared, categoryColor and subCategoryColor.
	 * warningAmount is printed as stored, not as capped by getWarningAmount.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("Forbrugsagent [agentId=").append(agentId).append(", agentName=").append(agentName).append(", agentType=").append(agentType).append(", actualUsage=")
				.append(actualUsage).append(", actualUsageTxt=").append(actualUsageTxt).append(", accountId=").append(accountId).append(", accountName=").append(accountName)
				.append(", accountGroupId=").append(accountGroupId).append(", accountGroupName=").append(accountGroupName).append(", maximumAmount=").append(maximumAmount)
				.append(", maximumAmountTxt=").append(maximumAmountTxt).append(", warningAmount=").append(warningAmount).append(", warningAmountTxt=").append(warningAmountTxt)
				.append(", categoryName=").append(categoryName).append(", categoryId=").append(categoryId).append(", subCategoryName=").append(subCategoryName)
				.append(", subCategoryId=").append(subCategoryId).append(", useWarningAlarm=").append(useWarningAlarm).append(", useMaxAlarm=").append(useMaxAlarm)
				.append(", shared=").append(shared).append(", sharedWithName=").append(sharedWithName)
				.append(", sortingIndex=").append(sortingIndex)
				.append("]");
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

	public String getSubCategoryColor()
	{
		return subCategoryColor;
	}

	public void setSubCategoryColor(String subCategoryColor)
	{
		this.subCategoryColor = subCategoryColor;
	}
	
	

}
