/*
 * Wraps the Split list in a field named Splits; toString prints the list, or null when it is
 * unset.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.util.List;

public class ForbrugsSplitsResponse {
	private List<Split> Splits;

	public List<Split> getSplits() {
		return Splits;
	}

	public void setSplits(List<Split> splits) {
		Splits = splits;
	}

	@Override
	public String toString() {
		return "ForbrugsSplitsResponse [Splits=" + Splits + "]";
	}

	
}
