/*
 * Sends one agent id to the fixed delete path; the id is set once, in the constructor.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import dk.weldabex.android.mb1.dao.BECServiceRequest;

/**
 * Deletes a spending agent.
 */
public class ForbrugsagentDeleteRequest implements BECServiceRequest {

	private String agentId;

	public ForbrugsagentDeleteRequest(String agentId) {
		this.agentId = agentId;
	}

	@Override
	public String getServiceUrl() {
		return "/mobilbank/overblik/forbrug/forbrugsagenter/slet";
	}
}
