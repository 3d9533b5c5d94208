// Stand-in for AChartEngine's LineChart: joins a series' points with straight lines, in the negative colour below zero.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends XYChart {
	private static final long serialVersionUID = 1L;

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	public void drawSeries(Canvas canvas, Paint paint, float[] points,
			SimpleSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex,
			int yOffsetNegativeValues) {
		XYSeriesRenderer r = (XYSeriesRenderer) seriesRenderer;
		if (r.isFillBelowLine() && points.length >= 4) {
			Path path = new Path();
			path.moveTo(points[0], yAxisValue);
			for (int k = 0; k < points.length; k += 2) {
				path.lineTo(points[k], points[k + 1]);
			}
			path.lineTo(points[points.length - 2], yAxisValue);
			path.close();
			paint.setColor(r.getColor());
			paint.setAlpha(80);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r.getLineWidth());
		if (mRenderer.isApplyShadowColor()) {
			paint.setColor(mRenderer.getShadowColor());
			for (int k = 0; k + 3 < points.length; k += 2) {
				canvas.drawLine(points[k] + 2, points[k + 1] + 2, points[k + 2] + 2, points[k + 3] + 2, paint);
			}
		}
		float zero = yOffsetNegativeValues;
		for (int k = 0; k + 3 < points.length; k += 2) {
			float x1 = points[k], y1 = points[k + 1], x2 = points[k + 2], y2 = points[k + 3];
			if ((y1 - zero) * (y2 - zero) < 0) {
				// Crosses zero: split there so each part gets its own colour.
				float xm = x1 + (x2 - x1) * (zero - y1) / (y2 - y1);
				drawLine(canvas, paint, r, x1, y1, xm, zero, zero);
				drawLine(canvas, paint, r, xm, zero, x2, y2, zero);
			} else {
				drawLine(canvas, paint, r, x1, y1, x2, y2, zero);
			}
		}
		paint.setStyle(Paint.Style.FILL);
	}

	private void drawLine(Canvas canvas, Paint paint, XYSeriesRenderer r, float x1, float y1,
			float x2, float y2, float zero) {
		// Canvas y grows downward, so below zero is a larger y.
		paint.setColor(y1 > zero || y2 > zero ? r.getNegativeColor() : r.getColor());
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public boolean isRenderPoints(SimpleSeriesRenderer renderer) {
		// Here any set style, POINT included, counts as drawing points; the real LineChart leaves
		// out POINT.
		return ((XYSeriesRenderer) renderer).getPointStyle() != null;
	}
}
