// Stand-in for AChartEngine's XYMultipleSeriesRenderer (this app's fork of it): axes, labels, ruler and touch-line settings of an XY chart.
package org.achartengine.renderer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.Serializable;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private static final long serialVersionUID = 1L;
	private final AxisRenderer mXAxis = new AxisRenderer();
	private final AxisRenderer mYAxis = new AxisRenderer();
	private int mXLabelsColor = Color.LTGRAY;
	private int mYRulerColor = Color.DKGRAY;
	private boolean mApplyShadowColor;
	private int mShadowColor;
	private int mTouchLineColor = Color.RED;
	private int mTouchLineWidth = 1;
	private transient Bitmap mIntersectionBitmap;

	public enum Orientation {
		HORIZONTAL(0), VERTICAL(90);

		private final int mAngle;

		Orientation(int angle) {
			mAngle = angle;
		}

		public int getAngle() {
			return mAngle;
		}
	}

	/** One axis: how many labels to aim for, and its bounds (unset: data decides). */
	public static class AxisRenderer implements Serializable {
		private static final long serialVersionUID = 1L;
		private int mLabels = 5;
		private double mMin = Double.MAX_VALUE;
		private double mMax = -Double.MAX_VALUE;

		public void setLabels(int labels) {
			mLabels = labels;
		}

		public int getLabels() {
			return mLabels;
		}

		public double getAxisMin() {
			return mMin;
		}

		public double getAxisMax() {
			return mMax;
		}

		public boolean isMinSet() {
			return mMin != Double.MAX_VALUE;
		}

		public boolean isMaxSet() {
			return mMax != -Double.MAX_VALUE;
		}

		public float getAxisTitleTextSize() {
			return 12;
		}

		public String getTitle() {
			return "";
		}
	}

	public AxisRenderer getXAxis() {
		return mXAxis;
	}

	public AxisRenderer getYAxis() {
		return mYAxis;
	}

	public Orientation getOrientation() {
		// Always horizontal in this stub; AChartEngine keeps an orientation that setOrientation
		// changes, horizontal by default.
		return Orientation.HORIZONTAL;
	}

	public float getChartValuesTextSize() {
		return 10;
	}

	public boolean isDisplayChartValues() {
		return false;
	}

	public int getXLabelsColor() {
		return mXLabelsColor;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	public int getYRulerColor() {
		return mYRulerColor;
	}

	public void setYRulerColor(int color) {
		mYRulerColor = color;
	}

	public boolean isApplyShadowColor() {
		return mApplyShadowColor;
	}

	public void setApplyShadowColor(boolean apply) {
		mApplyShadowColor = apply;
	}

	public int getShadowColor() {
		return mShadowColor;
	}

	public void setShadowColor(int color) {
		mShadowColor = color;
	}

	public int getTouchLineColor() {
		return mTouchLineColor;
	}

	public void setTouchLineColor(int color) {
		mTouchLineColor = color;
	}

	public int getTouchLineWidth() {
		return mTouchLineWidth;
	}

	public void setTouchLineWidth(int width) {
		mTouchLineWidth = width;
	}

	public Bitmap getIntersectionBitmap() {
		return mIntersectionBitmap;
	}

	public void setIntersectionDrawable(Bitmap bitmap) {
		mIntersectionBitmap = bitmap;
	}
}
