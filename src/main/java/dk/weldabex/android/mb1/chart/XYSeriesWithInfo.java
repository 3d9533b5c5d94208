/*
 * Extends an XY series with a list of dates and a list of arbitrary objects, each indexed like the
 * points, and tracks the earliest and latest date in milliseconds. PseudoTimeChart reads the dates
 * for x labels and touch values, and the objects for the touched item.
 */
package dk.weldabex.android.mb1.chart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.model.XYSeries;

public class XYSeriesWithInfo extends XYSeries {
	private final List<Date> mXLabel;

	private final List<Object> customData;

	/**
	 * These start at opposite extremes so the first added date sets both.
	 */
	double mMinXreal = Double.MAX_VALUE;
	double mMaxXreal = - Double.MAX_VALUE;
	
	public double getmMinXreal() {
		return mMinXreal;
	}

	public void setmMinXreal(double mMinXreal) {
		this.mMinXreal = mMinXreal;
	}

	public double getmMaxXreal() {
		return mMaxXreal;
	}

	public void setmMaxXreal(double mMaxXreal) {
		this.mMaxXreal = mMaxXreal;
	}

	public XYSeriesWithInfo(String title) {
		super(title);
		mXLabel = new ArrayList<Date>();
		customData = new ArrayList<Object>();
	}

	public void add(double x, double y, Date xLabel) {
		super.add(x, y);
		mXLabel.add(xLabel);
		updateRange(xLabel);
	}

	/**
	 * customData grows only in this overload, so getData(i) needs every point up to i to have been
	 * added through it.
	 */
	public void add(double x, double y, Date xLabel, Object customData) {
		super.add(x, y);
		mXLabel.add(xLabel);
		updateRange(xLabel);
		this.customData.add(customData);
	}

	public void updateRange(Date xLabel){
		setmMinXreal(Math.min(mMinXreal, xLabel.getTime()));
		setmMaxXreal(Math.max(mMaxXreal, xLabel.getTime()));
	}
	
	@Override
	public void clear() {
		super.clear();
		mXLabel.clear();
		customData.clear();
	}

	public Date getDateAt(int i) {
		return mXLabel.get(i);
	}

	public Object getData(int i) {
		return customData.get(i);
	}
}
