// Stand-in for AChartEngine's XYSeriesRenderer: line and point settings of one XY series.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private static final long serialVersionUID = 1L;
	/** 0 (unset) draws values below zero in the series colour. */
	private int mNegativeColor;
	/**
	 * Null until set in this stub; AChartEngine starts it at PointStyle.POINT.
	 */
	private PointStyle mPointStyle;
	private float mLineWidth = 1;
	private boolean mFillPoints;
	private boolean mFillBelowLine;

	public int getNegativeColor() {
		return mNegativeColor != 0 ? mNegativeColor : getColor();
	}

	public void setNegativeColor(int color) {
		mNegativeColor = color;
	}

	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}

	public boolean isFillBelowLine() {
		return mFillBelowLine;
	}

	public void setFillBelowLine(boolean fill) {
		mFillBelowLine = fill;
	}
}
