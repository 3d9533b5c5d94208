/*
 * Holds the info service settings and its list of fees, set and read through plain accessors with
 * no checks.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import dk.weldabex.android.mb1.forbrugsagenter.ExpenditureAgentInfoService;
import dk.weldabex.android.mb1.forbrugsagenter.ExpenditureAgentsInfoServiceFee;

import java.util.List;

public class ForbrugsInfoServiceResponse {

	/**
	 * One-letter codes for the SMS and email types; they are plain strings, so compare them with
	 * equals.
	 */
	public static final String TYPE_SMS = "S";
	public static final String TYPE_EMAIL = "E";
	
	private ExpenditureAgentInfoService expenditureAgentInfoService;
	/**
	 * Null until set; the getter returns the stored list itself.
	 */
	private List<ExpenditureAgentsInfoServiceFee> expenditureAgentsInfoServiceFee;
	
	public ExpenditureAgentInfoService getExpenditureAgentInfoService() {
		return expenditureAgentInfoService;
	}
	
	public void setExpenditureAgentInfoService(ExpenditureAgentInfoService expenditureAgentInfoService) {
		this.expenditureAgentInfoService = expenditureAgentInfoService;
	}
	
	public List<ExpenditureAgentsInfoServiceFee> getExpenditureAgentsInfoServiceFee() {
		return expenditureAgentsInfoServiceFee;
	}
	
	public void setExpenditureAgentsInfoServiceFee(
			List<ExpenditureAgentsInfoServiceFee> expenditureAgentsInfoServiceFee) {
		this.expenditureAgentsInfoServiceFee = expenditureAgentsInfoServiceFee;
	}
}
