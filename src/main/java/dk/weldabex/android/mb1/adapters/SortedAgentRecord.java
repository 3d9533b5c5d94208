package dk.weldabex.android.mb1.adapters;

/**
 * Holds one expenditure agent's position in a user's sorted agent list.
 */
public class SortedAgentRecord implements ISortedAgentRecord {

	protected String userId;
	protected String id;
	protected int index;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
