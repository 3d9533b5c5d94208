// Stand-in for AChartEngine's XYSeries: keeps a titled list of x/y points and answers counts, values and ranges.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYSeries implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String mTitle;
	private final List<Double> mX = new ArrayList<Double>();
	private final List<Double> mY = new ArrayList<Double>();

	public XYSeries(String title) {
		mTitle = title;
	}

	public void add(double x, double y) {
		mX.add(x);
		mY.add(y);
	}

	public void clear() {
		mX.clear();
		mY.clear();
	}

	public String getTitle() {
		return mTitle;
	}

	public int getItemCount() {
		return mX.size();
	}

	public double getX(int index) {
		return mX.get(index);
	}

	public double getY(int index) {
		return mY.get(index);
	}

	/** An empty series gives min Double.MAX_VALUE and max -Double.MAX_VALUE. */
	public Range getXRange() {
		return new Range(mX);
	}

	public Range getYRange() {
		return new Range(mY);
	}

	public static class Range {
		private double mMin = Double.MAX_VALUE;
		private double mMax = -Double.MAX_VALUE;

		Range(List<Double> values) {
			for (double v : values) {
				mMin = Math.min(mMin, v);
				mMax = Math.max(mMax, v);
			}
		}

		public double getMin() {
			return mMin;
		}

		public double getMax() {
			return mMax;
		}
	}
}
