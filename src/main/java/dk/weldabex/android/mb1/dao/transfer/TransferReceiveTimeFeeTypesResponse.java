/*
 * Holds the list of receive-time fee options returned by the fee lookup. The list is null until
 * set.
 */
package dk.weldabex.android.mb1.dao.transfer;

import java.util.List;

public class TransferReceiveTimeFeeTypesResponse {
	private List<ReceiveTimeFeeType> fees;

	public List<ReceiveTimeFeeType> getFees() {
		return fees;
	}

	public void setFees(List<ReceiveTimeFeeType> fees) {
		this.fees = fees;
	}

}
