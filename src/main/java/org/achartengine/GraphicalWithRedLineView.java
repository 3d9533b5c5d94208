package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import dk.weldabex.android.mb1.chart.PseudoTimeChart;

import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.XYChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * The view that encapsulates the graphical chart. This view can be added to an
 * Android activity as a regular widget, having also the chart repainting
 * function.
 */
public class GraphicalWithRedLineView extends View {
	/** The chart drawn by this view. */
	private final AbstractChart mChart;

	private final Rect mRect = new Rect();
	/** A handler to be used to repaint the view from a background thread. */
	private final Handler mHandler;
	private ChartListener mChartListener;

	private XYMultipleSeriesRenderer mRenderer;
	private float oldX;
	private float oldY;

	private boolean allowFingerTouch = true;

	/**
	 * Creates a new graphical view.
	 * 
	 * @param context
	 *            the context
	 * @param chart
	 *            the chart to be drawn
	 */
	public GraphicalWithRedLineView(Context context, AbstractChart chart) {
		super(context);
		mChart = chart;
		mHandler = new Handler();
		if (mChart instanceof XYChart) {
			mRenderer = ((XYChart) mChart).getRenderer();
		}
	}
	
	public GraphicalWithRedLineView(Context context, AbstractChart chart, boolean allowFingerTouch) {
		super(context);
		mChart = chart;
		this.allowFingerTouch = allowFingerTouch;
		mHandler = new Handler();
		if (mChart instanceof XYChart) {
			mRenderer = ((XYChart) mChart).getRenderer();
		}
	}

	/**
	 * Calls the currentChart to draw itself.
	 * 
	 * @see View#onDraw(Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.getClipBounds(mRect);
		int top = 0;
		int left = 0;
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// The finger position is passed on only when mChart is an XYChart.
		if (allowFingerTouch && mChart instanceof XYChart) {
			((XYChart)mChart).setFingerPosition(oldX,oldY);
		}
		mChart.draw(canvas, left, top, width, height);
	}

	public void handleTouch(MotionEvent event) {

		int action = event.getAction();
		// Moves are handled only for XYCharts, but ACTION_UP is handled for any chart.
		if (mRenderer != null && action == MotionEvent.ACTION_MOVE) {
			// The invalidate is posted, so the redraw runs after oldX/oldY are updated below.
			repaint();

			oldX = event.getX();
			oldY = event.getY();

			if (mChartListener != null) {
				// The listener path also needs mChart to be a PseudoTimeChart.
				mChartListener.drag(
						((XYChart) mChart).getChartDate(),
						((XYChart) mChart).getChartValue(),
						oldX,((PseudoTimeChart) mChart).getItem());
			}
		} else if (action == MotionEvent.ACTION_UP) {
			// Position (0, 0) signals that no finger is down. The listener receives 0 and a null
			// item.
			oldX = 0;
			oldY = 0;
			
			repaint();
			
			if (mChartListener != null) {
				mChartListener.drag(
						((XYChart) mChart).getChartDate(),
						((XYChart) mChart).getChartValue(),
						0,null);
			}			
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (allowFingerTouch) {
			handleTouch(event);
		}
		// Every event is consumed, even when finger touch is off.
		return true;
	}

	/**
	 * Force a view repaint.
	 */
	public void repaint() {
		// Posting lets repaint be called from any thread. The Handler belongs to the thread that
		// built the view.
		mHandler.post(new Runnable() {
			public void run() {
				invalidate();
			}
		});
	}

	public void setChartListener(ChartListener cl) {
		mChartListener = cl;
	}

	public interface ChartListener {

		public void drag(Double date, Double value, float f,
				Object item);

		public void canVisible(boolean b);
	}
}
