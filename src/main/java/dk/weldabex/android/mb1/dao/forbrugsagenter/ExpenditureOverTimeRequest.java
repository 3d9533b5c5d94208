/*
 * Builds a monthly spending query for the fixed development path. Filters and flags are set one at
 * a time, and the class has no getters.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

/**
 * Expenses per month for an account or account group, optionally one category.
 */
public class ExpenditureOverTimeRequest implements BECServiceRequest {

	private String accountId;
	/**
	 * AccountId and accountGroupId are independent fields; nothing here stops both from being set,
	 * or both from being left null.
	 */
	private String accountGroupId;
	private String mainCategoryId;
	private String subCategoryId;
	/**
	 * IncludeHidden, includeUnCat and forceRefresh all default to false unless set.
	 */
	private boolean includeHidden;
	private boolean includeUnCat;
	private boolean forceRefresh;
	/**
	 * Defaults to 0; unlike in ForbrugsOverviewRequest, the period here is an int.
	 */
	private int timePeriod;

	@Override
	public String getServiceUrl() {
		return "/mobilbank/overblik/forbrug/udvikling";
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAccountGroupId(String accountGroupId) {
		this.accountGroupId = accountGroupId;
	}

	public void setMainCategoryId(String mainCategoryId) {
		this.mainCategoryId = mainCategoryId;
	}

	public void setSubCategoryId(String subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public void setIncludeHidden(boolean includeHidden) {
		this.includeHidden = includeHidden;
	}

	public void setIncludeUnCat(boolean includeUnCat) {
		this.includeUnCat = includeUnCat;
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public void setTimePeriod(int timePeriod) {
		this.timePeriod = timePeriod;
	}
}
