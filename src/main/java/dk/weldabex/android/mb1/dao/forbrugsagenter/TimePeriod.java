/*
 * Describes one time period by a timePeriod code string, a name and a text. It also keeps a from
 * date and a to date, each held as a raw string and as a text string. This class does not use the
 * int constants 1 to 6, and timePeriod is a String, so comparing it with them needs an explicit
 * conversion.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

public class TimePeriod {
	
	public static final int PAST_12_MONTHS = 1;
	public static final int PAST_WHOLE_12_MONTHS = 2;
	public static final int THIS_YEAR = 3;
	public static final int PREVIOUS_YEAR = 4;
	public static final int THIS_MONTH = 5;
	public static final int PREVIOUS_MONTH = 6;
	
	private String timePeriod;
	/**
	 * The dates are kept as strings; this class does not parse them or check that fromDate comes
	 * before toDate.
	 */
	private String fromDate;
	private String fromDateTxt;
	private String toDate;
	private String toDateTxt;
	public String getTimePeriod()
	{
		return timePeriod;
	}
	public void setTimePeriod(String timePeriod)
	{
		this.timePeriod = timePeriod;
	}
	public String getFromDate()
	{
		return fromDate;
	}
	public void setFromDate(String fromDate)
	{
		this.fromDate = fromDate;
	}
	public String getFromDateTxt()
	{
		return fromDateTxt;
	}
	public void setFromDateTxt(String fromDateTxt)
	{
		this.fromDateTxt = fromDateTxt;
	}
	public String getToDate()
	{
		return toDate;
	}
	public void setToDate(String toDate)
	{
		this.toDate = toDate;
	}
	public String getToDateTxt()
	{
		return toDateTxt;
	}
	public void setToDateTxt(String toDateTxt)
	{
		this.toDateTxt = toDateTxt;
	}
	
	private String timePeriodTxt;
	public String getTimePeriodTxt()
	{
		return timePeriodTxt;
	}
	public void setTimePeriodTxt(String timePeriodTxt)
	{
		this.timePeriodTxt = timePeriodTxt;
	}
	
	private String name;
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}

}
