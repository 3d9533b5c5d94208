/*
 * Holds the list of TimePeriod objects behind a getter and a setter that stores the list reference
 * as given.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.util.List;

public class TimeperiodsResponse
{

	private List<TimePeriod> timePeriods;
	
	
	public List<TimePeriod> getTimePeriods()
	{
		return timePeriods;
	}
	public void setTimePeriods(List<TimePeriod> groups)
	{
		this.timePeriods = groups;
	}
	
}
