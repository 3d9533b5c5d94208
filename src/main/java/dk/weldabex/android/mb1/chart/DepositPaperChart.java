/*
 * Holds a deposit paper's value history as three lists (value, date, source object) and copies it
 * into chart series, where one index names one point. addPointToChart and removeLastPoint change
 * all three lists together, so the indexes stay aligned. The XYSeriesWithInfo overload uses the
 * index as x; the XYSeries overloads use the date's milliseconds.
 */
package dk.weldabex.android.mb1.chart;

import dk.weldabex.android.mb1.dao.deposits.DepositPaperGraph;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.achartengine.model.XYSeries;

public class DepositPaperChart {
	
	ArrayList<BigDecimal> balance; 
	ArrayList<Date> date_point;
	ArrayList<DepositPaperGraph> mbi;

	public DepositPaperChart() {
		balance = new ArrayList<>();
		date_point = new ArrayList<>();
		mbi = new ArrayList<>();
	}

	public void addPointToChart(Date date,BigDecimal value, DepositPaperGraph obj) {
		this.date_point.add(date);
		this.balance.add(value);
		this.mbi.add(obj);		
	}

	/**
	 * On an empty chart the index is -1, so the first remove throws and all lists stay unchanged.
	 */
	public void removeLastPoint() {
		int lastIndex = this.balance.size() - 1;
		this.balance.remove(lastIndex);
		this.date_point.remove(lastIndex);
		this.mbi.remove(lastIndex);
	}

	/**
	 * Throws NoSuchElementException when no point was added; getMaxVolume returns the same value
	 * as getMaxHigh.
	 */
	public BigDecimal getMinLow() {
		return Collections.min(balance);
	}

	public BigDecimal getMaxHigh() {
		return Collections.max(balance);
	}

	public BigDecimal getMaxVolume() {
		return Collections.max(balance);
	}

	/**
	 * Point i is plotted at x = i with its date and object attached, so three points get x values
	 * 0, 1 and 2.
	 */
	public void getChart(XYSeriesWithInfo series) {
		double[] array = new double[this.balance.size()];
		for (int i = 0; i < array.length; i++) {
			series.add(i, this.balance.get(i).doubleValue(), this.date_point.get(i),this.mbi.get(i));
		}
	}

	public void getChartPort(XYSeriesWithInfo series) {
		double[] array = new double[this.balance.size()];
		for (int i = 0; i < array.length; i++) {
			series.add(this.date_point.get(i).getTime(), this.balance.get(i)
					.doubleValue());
		}
	}

	public void getChart(XYSeries series) {
		for (int i = 0; i < this.balance.size(); i++) {
			series.add(this.date_point.get(i).getTime(), this.balance.get(i)
					.doubleValue());
		}
	}

	public void getChartPort(XYSeries series) {
		for (int i = 0; i < this.balance.size(); i++) {
			series.add(this.date_point.get(i).getTime(), this.balance.get(i)
					.doubleValue());
		}
	}

	public Date[] getDateArray() {
		return date_point.toArray(new Date[0]);
	}
	
	public Date getCurrentDate(int index){
		return date_point.get(index);
	}
	
	public BigDecimal getCurrentValue(int index){
		return balance.get(index);
	}

}
