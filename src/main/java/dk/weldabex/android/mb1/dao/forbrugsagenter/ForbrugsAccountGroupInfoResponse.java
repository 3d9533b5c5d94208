/*
 * Public fields carry one AccountGroup and its customers, each customer with their own accounts;
 * toString shows both, and null fields print as null.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.util.List;

public class ForbrugsAccountGroupInfoResponse {

	public AccountGroup accountGroup;
	public List<AccountGroupCustomer> accountGroupCostumers;
	
	@Override
	public String toString() {
		return "ForbrugsAccountGroupInfoResponse [accountGroup=" + accountGroup
				+ ", accountGroupCostumers=" + accountGroupCostumers + "]";
	}

}
