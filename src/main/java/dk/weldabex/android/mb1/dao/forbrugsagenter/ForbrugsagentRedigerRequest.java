/*
 * Collects the settings of one agent for the opret service path: identity, type, account, account
 * group, category and sub-category, amounts, and the alarm and sharing flags. Unlike
 * Forbrugsagent, it holds the maximum and warning amounts as strings, so callers convert and
 * format them before setting them. Only setSubCategoryId changes its input; every other setter
 * stores its value as given.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

public class ForbrugsagentRedigerRequest implements BECServiceRequest {
	private boolean isShared;
	private String agentId;
	private String agentName;
	private String agentType;
	private String accountId;
	private String accountGroupId;
	private String categoryId;
	private String subCategoryId;
	/**
	 * Held as text. This class does not apply the cap that Forbrugsagent.getWarningAmount applies
	 * between the warning and maximum amounts.
	 */
	private String maximumAmount;
	private String warningAmount;
	private boolean useWarningAlarm;
	private boolean useMaxAlarm;
	
	
	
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

	public String getAccountId()
	{
		return accountId;
	}

	public void setAccountId(String accountId)
	{
		this.accountId = accountId;
	}

	public String getCategoryId()
	{
		return categoryId;
	}

	public void setCategoryId(String categoryId)
	{
		this.categoryId = categoryId;
	}

	public String getSubCategoryId()
	{
		return subCategoryId;
	}

	/**
	 * Turns null into an empty string, so getSubCategoryId does not return null once this setter
	 * has run. Before that, the field is still null.
	 */
	public void setSubCategoryId(String subCategoryId)
	{
		this.subCategoryId = subCategoryId == null ? "" : subCategoryId;
	}

	public String getAgentId()
	{
		return agentId;
	}

	public void setAgentId(String agentId)
	{
		this.agentId = agentId;
	}

	public String getAccountGroupId()
	{
		return accountGroupId;
	}

	public void setAccountGroupId(String accountGroupId)
	{
		this.accountGroupId = accountGroupId;
	}

	public String getMaximumAmount()
	{
		return maximumAmount;
	}

	public void setMaximumAmount(String maximumAmount)
	{
		this.maximumAmount = maximumAmount;
	}

	public String getWarningAmount()
	{
		return warningAmount;
	}

	public void setWarningAmount(String warningAmount)
	{
		this.warningAmount = warningAmount;
	}

	public boolean isUseWarningAlarm()
	{
		return useWarningAlarm;
	}

	public void setUseWarningAlarm(boolean useWarning)
	{
		this.useWarningAlarm = useWarning;
	}

	@Override
	public String getServiceUrl()
	{
		return "/mobilbank/overblik/forbrug/forbrugsagenter/opret";
	}

	public boolean isShared() {
		return isShared;
	}

	public void setShared(boolean isShared) {
		this.isShared = isShared;
	}
		

}
