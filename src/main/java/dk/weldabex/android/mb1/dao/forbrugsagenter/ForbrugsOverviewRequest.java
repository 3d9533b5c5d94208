/*
 * Builds the spending overview query for a fixed path and defines value equality over all four
 * fields, so two requests with the same settings act as one cache key.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

import java.util.Objects;

/**
 * Spending overview for an account or account group. Overviews are cached by request, so
 * equal requests must be equal keys.
 */
public class ForbrugsOverviewRequest implements BECServiceRequest {

	private boolean includeHidden;
	private String accountGroupId;
	private String accountId;
	private String timePeriod;

	@Override
	public String getServiceUrl() {
		return "/mobilbank/overblik/forbrug/oversigt";
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false.
		if (!(o instanceof ForbrugsOverviewRequest)) {
			return false;
		}
		ForbrugsOverviewRequest r = (ForbrugsOverviewRequest) o;
		// Objects.equals treats two nulls as equal, so unset ids still match; for example, two
		// requests that set only accountId "1" are equal.
		return includeHidden == r.includeHidden && Objects.equals(accountGroupId, r.accountGroupId)
				&& Objects.equals(accountId, r.accountId) && Objects.equals(timePeriod, r.timePeriod);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal requests give equal hashes.
		// Calling a setter after a request is used as a key changes its hash.
		return Objects.hash(includeHidden, accountGroupId, accountId, timePeriod);
	}

	public void setIncludeHidden(boolean includeHidden) {
		this.includeHidden = includeHidden;
	}

	public void setAccountGroupId(String accountGroupId) {
		this.accountGroupId = accountGroupId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setTimePeriod(String timePeriod) {
		this.timePeriod = timePeriod;
	}
}
