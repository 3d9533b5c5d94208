package dk.weldabex.android.mb1.adapters;

/**
 * One stored pin code set: its name, the pin codes as comma separated text, its id and its order.
 */
public class PinkodeSetRecord {

	protected String name;
	protected String pincodes;
	protected long index;
	protected int order;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPincodes() {
		return pincodes;
	}

	public void setPincodes(String pincodes) {
		this.pincodes = pincodes;
	}

	public long getIndex() {
		return index;
	}

	public void setIndex(long index) {
		this.index = index;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
