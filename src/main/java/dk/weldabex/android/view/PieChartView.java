/*
 * Hosts an AChartEngine chart and draws it over the view's full bounds on every onDraw. repaint
 * posts invalidate through a Handler bound to the thread that built the view, so other threads can
 * ask for a redraw.
 */
package dk.weldabex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import org.achartengine.chart.AbstractChart;

public class PieChartView extends View {
	
	private final AbstractChart mChart;
	private final Handler mHandler;

	public PieChartView(Context context, AbstractChart chart) {
		super(context);
		mChart = chart;
		mHandler = new Handler();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mChart.draw(canvas, 0, 0, getWidth(), getHeight());
	}

	public void repaint() {
		mHandler.post(new Runnable() {
			public void run() {
				PieChartView.this.invalidate();
			};
		});
	}
	
}
