/*
 * Gathers a balance series as three lists (balance, date, item) and copies it into chart series,
 * where one index names one point. Each list has its own add method, so callers must add to all
 * three in the same order to keep the indexes aligned. The XYSeriesWithInfo overload uses the
 * index as x and attaches the date and item to each point; the XYSeries overloads use the date's
 * milliseconds as x.
 */
package dk.weldabex.android.mb1.chart;

import dk.weldabex.android.mb1.adapters.MobileBankItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.achartengine.model.XYSeries;

public class Chart {
	
	ArrayList<BigDecimal> balance; 
	ArrayList<Date> date_point;
	ArrayList<MobileBankItem> mbi;

	public Chart() {
		balance = new ArrayList<BigDecimal>();
		date_point = new ArrayList<Date>();
		mbi = new ArrayList<MobileBankItem>();
	}

	public void addPointToChartDate(Date value) {
		this.date_point.add(value);
	}

	/**
	 * On an empty list the index is -1 and remove throws.
	 */
	public void removeLastPoint() {
		int lastIndex = this.balance.size() - 1;
		this.balance.remove(lastIndex);
	}

	public void addPointToChartVolume(BigDecimal value) {
		this.balance.add(value);
	}

	public void addMobileBantItem(MobileBankItem value) {
		this.mbi.add(value);
	}

	/**
	 * Throws NoSuchElementException when no balance was added.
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
	 * Needs date_point and mbi to be at least as long as balance, or get throws.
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
