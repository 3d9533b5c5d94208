/*
 * Defines how agent sort-order records are created from an agent and how a user's list of them is
 * read and replaced.
 */
package dk.weldabex.android.mb1.adapters;

import dk.weldabex.android.mb1.dao.forbrugsagenter.Forbrugsagent;
import dk.weldabex.android.mb1.dao.login.MobileUser;

import java.util.List;

/**
 * Storage abstraction for the agent sort order.
 */
public interface ISortedAgentsDao {
	
    public SortedAgentRecord createRecord(Forbrugsagent a, MobileUser pc);
    public List<SortedAgentRecord> getAgents(MobileUser pc);
    public void setAgents(MobileUser pc, List<SortedAgentRecord> records);

}
