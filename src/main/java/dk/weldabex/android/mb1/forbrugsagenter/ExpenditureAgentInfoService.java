/*
 * Mutable holder for a single isInfoService flag, exposed through a getter and setter and printed
 * by toString.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

public class ExpenditureAgentInfoService {
	private boolean isInfoService;

	public boolean isInfoService() {
		return isInfoService;
	}

	public void setInfoService(boolean isInfoService) {
		this.isInfoService = isInfoService;
	}
	
	@Override
	public String toString() {
		return "ExpenditureAgentInfoService [isInfoService=" + isInfoService
				+ "]";
	}
}
