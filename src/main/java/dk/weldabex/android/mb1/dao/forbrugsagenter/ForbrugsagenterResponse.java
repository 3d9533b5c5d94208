/*
 * Holds the list of Forbrugsagent objects behind a getter and setter. It also has a public
 * expenditureInfoService field that has no accessors.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.util.List;

public class ForbrugsagenterResponse
{

	private List<Forbrugsagent> expenditureAgents;
	public ForbrugsInfoServiceResponse expenditureInfoService;

	public List<Forbrugsagent> getExpenditureAgents()
	{
		return expenditureAgents;
	}

	public void setExpenditureAgents(List<Forbrugsagent> expenditureAgents)
	{
		this.expenditureAgents = expenditureAgents;
	}
}
