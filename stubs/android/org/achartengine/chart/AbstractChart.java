// Stand-in for AChartEngine's AbstractChart: a chart that draws itself into a rectangle of a Canvas, with plain text, background and legend helpers.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.Serializable;

import org.achartengine.renderer.DefaultRenderer;

public abstract class AbstractChart implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract void draw(Canvas canvas, int x, int y, int width, int height);

	protected void drawText(Canvas canvas, String text, float x, float y, Paint paint, float angle) {
		if (text == null) {
			return;
		}
		canvas.save();
		canvas.rotate(angle, x, y);
		canvas.drawText(text, x, y, paint);
		canvas.restore();
	}

	protected void drawBackground(DefaultRenderer renderer, Canvas canvas, int x, int y, int width,
			int height, Paint paint) {
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
	}

	/** One row of colour squares and titles along the bottom legendSize pixels. */
	protected void drawLegend(Canvas canvas, DefaultRenderer renderer, String[] titles, int left,
			int right, int y, int width, int height, int legendSize, Paint paint) {
		if (!renderer.isShowLegend()) {
			return;
		}
		float size = renderer.getLegendTextSize();
		float currentX = left + 10;
		float currentY = y + height - legendSize / 2f;
		paint.setTextSize(size);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.LEFT);
		// Titles all go in one row, and right and width go unused in this stub, unlike
		// AChartEngine, whose legend wraps to a new row past right.
		for (int i = 0; i < titles.length; i++) {
			if (titles[i] == null) {
				continue;
			}
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawRect(currentX, currentY - size / 2, currentX + size / 2, currentY, paint);
			paint.setColor(renderer.getLabelsColor());
			canvas.drawText(titles[i], currentX + size, currentY, paint);
			currentX += size * 2 + paint.measureText(titles[i]);
		}
	}
}
