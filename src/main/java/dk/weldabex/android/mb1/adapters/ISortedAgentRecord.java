package dk.weldabex.android.mb1.adapters;

import java.io.Serializable;

/**
 * SortedAgentRecord represents per-agent settings of the sort order.
 *
 * ISortedAgentsDao does some operations on a list of such records
 */

public interface ISortedAgentRecord extends Serializable{
    public String getId();
    /**
     * Agents are keyed by getId; unlike account records, there is no user hash.
     */
    public int getIndex();

}
