/*
 * Holds the display settings for one TimeType: scale, max, label point and date format, which
 * ChartTypeWrapper fills by parsing a parameter string.
 */
package dk.weldabex.android.mb1.chart;

public class ChartType {
	/**
	 * Fixed at construction; the int settings stay 0 and the date format null until their setters
	 * run.
	 */
	private TimeType chartType;
	private int scale;
	private int max;
	private int label_point;
	private String date_format;
	
	public ChartType(TimeType ttype){
		this.chartType = ttype;
	}
	
	public TimeType getTimeType(){
		return chartType;
	}
	
	public int getScale(){
		return scale;
	}
	
	public void setScale(int val){
		this.scale =val;
	}
	
	public int getMax(){
		return max;
	}
	
	public void setMax(int val){
		this.max =val;
	}

	public int getLabelPoint(){
		return label_point;
	}
	
	public void setLabelPoint(int val){
		this.label_point =val;
	}
	
	public String getDateFormat(){
		return date_format;
	}
	
	public void setDateFormat(String val){
		this.date_format =val;
	}
}
