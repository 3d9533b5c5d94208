package dk.weldabex.android.mb1.adapters;

/**
 * Holds one paper's position in a user's sorted paper list.
 */
public class SortedPaperRecord implements ISortedPaperRecord {

	protected String userHash;
	protected String id;
	protected int index;

	@Override
	public String getUserHash() {
		return userHash;
	}

	public void setUserHash(String userHash) {
		this.userHash = userHash;
	}

	/**
	 * The user is stored by its hash, so this sets the same field as setUserHash.
	 */
	public void setUserId(String userId) {
		this.userHash = userId;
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
