/*
 * Read-only list of account groups, returned as stored and possibly null.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.util.List;

/**
 * The user's account groups.
 */
public class ForbrugsAccountGroupsResponse {

	private List<AccountGroup> groups;

	public List<AccountGroup> getGroups() {
		return groups;
	}
}
