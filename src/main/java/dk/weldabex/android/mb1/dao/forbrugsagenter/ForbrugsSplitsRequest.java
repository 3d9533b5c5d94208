/*
 * Request for posting splits that holds an account id and a record id through accessors.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

public class ForbrugsSplitsRequest implements BECServiceRequest {

	private String accountId;
	private String recordId;

	@Override
	public String getServiceUrl() {
		// The path is fixed and does not embed accountId or recordId.
		return "/mobilbank/overblik/forbrug/postering/splits";
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

}
