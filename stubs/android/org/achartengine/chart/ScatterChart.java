// Stand-in for AChartEngine's ScatterChart: marks each point of a series with a dot.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ScatterChart extends XYChart {
	private static final long serialVersionUID = 1L;

	public ScatterChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	public void drawSeries(Canvas canvas, Paint paint, float[] points,
			SimpleSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex,
			int yOffsetNegativeValues) {
		XYSeriesRenderer r = (XYSeriesRenderer) seriesRenderer;
		paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		for (int k = 0; k < points.length; k += 2) {
			paint.setColor(points[k + 1] > yOffsetNegativeValues ? r.getNegativeColor() : r.getColor());
			// Always a circle sized from the line width; the real ScatterChart draws the shape of
			// the series' PointStyle.
			canvas.drawCircle(points[k], points[k + 1], r.getLineWidth() + 1, paint);
		}
		paint.setStyle(Paint.Style.FILL);
	}
}
