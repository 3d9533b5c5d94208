// Stand-in for AChartEngine's XYChart (this app's fork of it, with the touch fields): scales the series' x/y ranges into the rectangle and has the subclass draw each series.
package org.achartengine.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PointF;
import android.graphics.Rect;

import java.text.DecimalFormat;
import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;
import org.achartengine.util.MathHelper;

public abstract class XYChart extends AbstractChart {
	private static final long serialVersionUID = 1L;

	protected XYMultipleSeriesDataset mDataset;
	protected XYMultipleSeriesRenderer mRenderer;
	protected Rect screenR;
	protected float mScale;
	protected float mTranslate;
	protected PointF mCenter;
	/** minX, maxX, minY, maxY of the last draw. */
	protected double[] calcRange = new double[4];
	/** The finger position; (0, 0) when no finger is down. */
	protected float touch_x;
	protected float touch_y;
	/** x and y of the point nearest the finger, set by the drawing subclass. */
	protected double value_x;
	protected double value_y;
	protected int check_index = -1;
	protected Bitmap chart_icon;
	protected boolean isVisibleRedLine;

	public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return mRenderer;
	}

	public void setFingerPosition(float x, float y) {
		touch_x = x;
		touch_y = y;
	}

	public Double getChartDate() {
		return value_x;
	}

	public Double getChartValue() {
		return value_y;
	}

	/** Plots every non-empty series over the joint range of all of them, with labels below and left. */
	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height) {
		Paint paint = new Paint();
		paint.setAntiAlias(mRenderer.isAntialiasing());
		int legendSize = mRenderer.isShowLegend() ? height / 5 : 0;
		// The margins are fixed here; the real XYChart takes them from the renderer's margins
		// setting.
		int left = x + 10;
		int right = x + width - 10;
		int top = y + 20;
		int bottom = y + height - legendSize - 40;
		if (screenR == null) {
			screenR = new Rect();
		}
		screenR.set(x, y, x + width, y + height);
		drawBackground(mRenderer, canvas, x, y, width, height, paint);

		int sLength = mDataset.getSeriesCount();
		String[] titles = new String[sLength];
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; i < sLength; i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			titles[i] = series.getTitle();
			if (series.getItemCount() > 0) {
				minX = Math.min(minX, series.getXRange().getMin());
				maxX = Math.max(maxX, series.getXRange().getMax());
				minY = Math.min(minY, series.getYRange().getMin());
				maxY = Math.max(maxY, series.getYRange().getMax());
			}
		}
		// The range always comes from the data here; the real XYChart uses the renderer's axis
		// minimum and maximum when they are set, which is how its zoom and pan take effect.
		calcRange = new double[] { minX, maxX, minY, maxY };
		if (minX <= maxX) {
			double xPixelsPerUnit = maxX > minX ? (right - left) / (maxX - minX) : 0;
			double yPixelsPerUnit = maxY > minY ? (bottom - top) / (maxY - minY) : 0;
			boolean showLabels = mRenderer.isShowLabels();
			paint.setTextSize(mRenderer.getLabelsTextSize());
			drawYLabels(canvas, paint, width, left, right, bottom, top, mRenderer.getOrientation(),
					mRenderer.getYAxis(), minY, maxY, yPixelsPerUnit, showLabels, mRenderer.isShowGrid());
			if (showLabels) {
				List<Double> xLabels = MathHelper.getLabels(minX, maxX, mRenderer.getXAxis().getLabels());
				drawXLabels(xLabels, xLabels.toArray(new Double[0]), canvas, paint, left, top, bottom,
						xPixelsPerUnit, minX);
			}
			int zeroRow = (int) (bottom + yPixelsPerUnit * minY);
			for (int i = 0; i < sLength; i++) {
				XYSeries series = mDataset.getSeriesAt(i);
				float[] points = new float[series.getItemCount() * 2];
				for (int k = 0; k < points.length; k += 2) {
					points[k] = (float) (left + xPixelsPerUnit * (series.getX(k / 2) - minX));
					points[k + 1] = (float) (bottom - yPixelsPerUnit * (series.getY(k / 2) - minY));
				}
				if (points.length > 0) {
					drawSeries(canvas, paint, points, mRenderer.getSeriesRendererAt(i),
							Math.min(bottom, zeroRow), i, zeroRow);
					if (mRenderer.isDisplayChartValues()) {
						paint.setTextSize(mRenderer.getChartValuesTextSize());
						drawChartValuesText(canvas, series, paint, points, i);
					}
				}
			}
		}
		drawLegend(canvas, mRenderer, titles, x, x + width, y, width, height, legendSize, paint);
	}

	/**
	 * Draws one series from its pixel points (x, y interleaved). yAxisValue is the row the area
	 * below the line is filled down to, yOffsetNegativeValues the row of y = 0.
	 */
	public abstract void drawSeries(Canvas canvas, Paint paint, float[] points,
			SimpleSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex,
			int yOffsetNegativeValues);

	/** The text of an x label; a plain number here. */
	protected String getLabel(double value) {
		return new DecimalFormat("#.##").format(value);
	}

	/** Turns the canvas by angle around mCenter, squeezed by mScale so the chart fits turned. */
	protected void transform(Canvas canvas, float angle, boolean inverse) {
		if (inverse) {
			canvas.scale(1 / mScale, mScale);
			canvas.translate(mTranslate, -mTranslate);
			canvas.rotate(-angle, mCenter.x, mCenter.y);
		} else {
			canvas.rotate(angle, mCenter.x, mCenter.y);
			canvas.translate(-mTranslate, mTranslate);
			canvas.scale(mScale, 1 / mScale);
		}
	}

	protected void drawXLabels(List<Double> xLabels, Double[] xTextLabelLocations, Canvas canvas,
			Paint paint, int left, int top, int bottom, double xPixelsPerUnit, double minX) {
		paint.setColor(mRenderer.getXLabelsColor());
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < xLabels.size(); i++) {
			float xLabel = (float) (left + xPixelsPerUnit * (xLabels.get(i) - minX));
			paint.setTextAlign(i == 0 ? Align.LEFT : i == xLabels.size() - 1 ? Align.RIGHT : Align.CENTER);
			drawText(canvas, getLabel(xTextLabelLocations[i]), xLabel, bottom + paint.getTextSize() + 8,
					paint, 0);
		}
		paint.setTextAlign(Align.LEFT);
	}

	/** Grid lines across and labels just inside the left edge, at round values of minY..maxY. */
	protected void drawYLabels(Canvas canvas, Paint paint, int inverseY, int left, int right,
			int bottom, int top, Orientation or, XYMultipleSeriesRenderer.AxisRenderer yAxis,
			double minY, double maxY, double yPixelsPerUnit, boolean showLabels, boolean showGrid) {
		DecimalFormat format = new DecimalFormat("#.##");
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Align.LEFT);
		for (double label : MathHelper.getLabels(minY, maxY, yAxis.getLabels())) {
			float yLabel = (float) (bottom - yPixelsPerUnit * (label - minY));
			if (showGrid) {
				paint.setColor(mRenderer.getYRulerColor());
				canvas.drawLine(left, yLabel, right, yLabel, paint);
			}
			if (showLabels) {
				paint.setColor(mRenderer.getLabelsColor());
				drawText(canvas, format.format(label), left + 2, yLabel - 2, paint, 0);
			}
		}
	}

	/** Writes each point's y value just above it. */
	protected void drawChartValuesText(Canvas canvas, XYSeries series, Paint paint, float[] points,
			int seriesIndex) {
		DecimalFormat format = new DecimalFormat("#.##");
		paint.setColor(mRenderer.getLabelsColor());
		paint.setStyle(Paint.Style.FILL);
		for (int k = 0; k < points.length; k += 2) {
			drawText(canvas, format.format(series.getY(k / 2)), points[k], points[k + 1] - 4, paint, 0);
		}
	}
}
