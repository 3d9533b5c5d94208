/*
 * Declares five time-span constants; no behaviour is attached to them here.
 */
package dk.weldabex.android.mb1.chart;

public enum TimeType {
	TIME_YEAR, TIME_FIVE_YEARS, TIME_MONTH, TIME_WEEK, TIME_DAY
}
