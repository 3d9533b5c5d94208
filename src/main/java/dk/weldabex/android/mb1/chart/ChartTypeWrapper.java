/*
 * Keeps one shared, eagerly created table from TimeType to ChartType, built by parsing
 * question-mark-separated parameter strings.
 */
package dk.weldabex.android.mb1.chart;

import java.util.HashMap;

public class ChartTypeWrapper {
	private HashMap<TimeType, ChartType> chartTypeTable;
	
	private final static ChartTypeWrapper instance = new ChartTypeWrapper();
	private static final String REGEX_PATTERN = "[?]";
	
	private ChartTypeWrapper(){
		chartTypeTable = new HashMap<TimeType, ChartType>();
	}
	
	public static ChartTypeWrapper getInstance(){
		return instance;	
	}
	
	/**
	 * Example: "10?100?5?dd.MM" gives scale 10, max 100, label point 5 and format "dd.MM". Fewer
	 * than four parts, or a non-integer in the first three, throws; a later call for the same type
	 * replaces the entry.
	 */
	public void setChartTypeParam(TimeType ttype,String param){
		ChartType temp_chart = new ChartType(ttype);
		
		String[] param_array = param.split(REGEX_PATTERN);
		temp_chart.setScale(Integer.parseInt(param_array[0]));
		temp_chart.setMax(Integer.parseInt(param_array[1]));
		temp_chart.setLabelPoint(Integer.parseInt(param_array[2]));
		temp_chart.setDateFormat(param_array[3]);
		
		chartTypeTable.put(ttype, temp_chart);
	}
	
	public ChartType getChartType(TimeType ttype){
		return chartTypeTable.get(ttype);
	}
}
