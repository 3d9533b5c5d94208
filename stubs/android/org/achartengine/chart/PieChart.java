// Stand-in for AChartEngine's PieChart: one slice per category value, in the renderer's series colours.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class PieChart extends AbstractChart {
	private static final long serialVersionUID = 1L;
	private final CategorySeries mDataset;
	private final DefaultRenderer mRenderer;

	public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height) {
		Paint paint = new Paint();
		paint.setAntiAlias(mRenderer.isAntialiasing());
		drawBackground(mRenderer, canvas, x, y, width, height, paint);
		int legendSize = mRenderer.isShowLegend() ? height / 5 : 0;
		int n = mDataset.getItemCount();
		String[] titles = new String[n];
		double total = 0;
		for (int i = 0; i < n; i++) {
			total += mDataset.getValue(i);
			titles[i] = mDataset.getCategory(i);
		}
		float radius = Math.min(width, height - legendSize) * 0.4f;
		float cx = x + width / 2f;
		float cy = y + (height - legendSize) / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float angle = 270;
		paint.setStyle(Paint.Style.FILL);
		// No slice labels are drawn here; the real PieChart writes each category beside its slice
		// when labels are shown.
		for (int i = 0; i < n && total > 0; i++) {
			float sweep = (float) (mDataset.getValue(i) / total * 360);
			paint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval, angle, sweep, true, paint);
			angle += sweep;
		}
		drawLegend(canvas, mRenderer, titles, x, x + width, y, width, height, legendSize, paint);
	}
}
