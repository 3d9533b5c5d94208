/*
 * Composes an inner BECProgressBar with two bell images: a warning bell placed along the bar at
 * the warning threshold and an exceeded bell placed at the bar's right end. The threshold is
 * rounded to a multiple of 50, floored at 1, and kept at or below the bar's total when set through
 * setTotal or setWarning. When the view is draggable, finger movement sets the threshold and
 * reports it to the listener. Bell positions are recomputed after every threshold, flag or total
 * change, and again on draw once the bar's measured width changes.
 */
package dk.weldabex.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dk.weldabex.android.mb1.R;

public class BECAgentProgressBar extends RelativeLayout {
	protected ImageView bellWarningDrawable;
	protected Rect bellRectWarning;
	protected ImageView bellExceededDrawable;
	protected Rect bellRectMax;
	protected float warningAt;
	/**
	 * Last touch x in pixels during a drag, clamped to the view's width; stays -1 until the first
	 * move event.
	 */
	protected float movedWarningAt = -1;
	private boolean hasWarning;
	private boolean hasMax = false;
	private boolean draggable = false;
	private int lastProgressBarWidth = 0;
	private BECProgressBar progressBar;
	private BECAgentProgressBarListener listener;

	public BECAgentProgressBar(Context ctx) {
		super(ctx);

		init(ctx);
	}

	public BECAgentProgressBar(Context ctx, AttributeSet attr) {
		super(ctx, attr);

		init(ctx);
	}

	public BECAgentProgressBar(Context ctx, AttributeSet attr, int defStyle) {
		super(ctx, attr, defStyle);

		init(ctx);
	}

	protected void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.becagentprogressbar, this, true);
		progressBar = (BECProgressBar) findViewById(R.id.inner_progress_bar);
		progressBar.init();
		bellWarningDrawable = (ImageView) findViewById(R.id.expenditure_warning);
		bellExceededDrawable = (ImageView) findViewById(R.id.expenditure_exceeded);
	}

	/**
	 * The inner bar's measured width is only known after layout, so the bells are placed again
	 * here once it changes. Comparing against the stored width limits the follow-up invalidate to
	 * one extra pass per width change.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		if (lastProgressBarWidth != progressBar.getMeasuredWidth()) {
			lastProgressBarWidth = progressBar.getMeasuredWidth();
			calculatePositionOfBells();
			invalidate();
		}
	}

	public float getTotal() {
		return progressBar.getTotal();
	}

	public void setTotal(float total) {
		setTotal(total, false);
	}

	/**
	 * If the new total is below the current threshold, the threshold is pulled down to the total
	 * and rounded again; when silent is false the listener hears of the new value.
	 */
	public void setTotal(float total, boolean silent) {
		progressBar.setTotal(total);
		if (total < warningAt) {
			// Adjust the warning at as its out of bounds
			setWarningAt(total, silent);
		}
		calculatePositionOfBells();
	}

	/**
	 * Values above the total are capped at the total, and the listener is never notified from
	 * here.
	 */
	public void setWarning(float warning) {
		if (warning > progressBar.getTotal())
			setWarningAt(progressBar.getTotal(), true);
		else
			setWarningAt(warning, true);
		calculatePositionOfBells();
	}

	/**
	 * Bars, flags and threshold are set silently; the two bell rectangles are each 48 dp square in
	 * pixels.
	 */
	public void setData(float total, float used, float warningAt, boolean hasWarning, boolean hasMax) {
		progressBar.setData(total, used);

		this.hasWarning = hasWarning;
		this.hasMax = hasMax;

		setWarningAt(warningAt, true);

		int size = progressBar.getPixels(48);
		bellRectWarning = new Rect();
		bellRectWarning.set(0, 0, size, size);

		bellRectMax = new Rect();
		bellRectMax.set(0, 0, size, size);
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;

		if (draggable) {
			// Each move event converts the clamped finger x into a threshold and reports it.
			// Returning true for every action, including the down event, keeps later move events
			// coming, and disallowing intercept stops a scrolling parent from taking over the
			// drag.
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
						movedWarningAt = motionEvent.getX();
						if (movedWarningAt < 0)
							movedWarningAt = 0;
						else if (movedWarningAt > getWidth())
							movedWarningAt = getWidth();

						setWarningAt(getPos(movedWarningAt), false);
					}
					requestDisallowInterceptTouchEvent(true);
					return true;
				}
			});
		}
		else
			setOnTouchListener(null);
	}

	/**
	 * Maps a pixel x to a value on the bar: with a width of 600 and a total of 2000, an x of 150
	 * gives 500.
	 */
	private float getPos(float movedWarningAt) {
		return (movedWarningAt / (float)getWidth()) * progressBar.getTotal();
	}

	/**
	 * Rounds half up to a multiple of 50 after truncating to int: 1274.9 becomes 1274, then 1299 /
	 * 50 = 25, giving 1250. An input of 1275 gives 1300. Anything that rounds to 0 or below, such
	 * as 10, is stored as 1.
	 */
	private void setWarningAt(float warningAt, boolean silent) {
		// Round to the nearest multiple of 50
		float newWarningAt = ((((int)warningAt) + 25) / 50) * 50;
		this.warningAt = newWarningAt;
		if (newWarningAt > 0)
			this.warningAt = newWarningAt;
		else
			this.warningAt = 1;

		calculatePositionOfBells();
		if (listener != null && !silent)
			listener.onAgentChanged(newWarningAt);
	}

	private void calculatePositionOfBells() {
		// Draw warning image
		bellWarningDrawable.setImageDrawable(getContext().getResources().getDrawable(draggable ? R.drawable.expenditure_warning_active : R.drawable.expenditure_warning_active));

		// Find positions
		int parentLeftPadding = findViewById(R.id.inner_progress_bar_container).getPaddingLeft();
		findViewById(R.id.inner_progress_bar_container).getPaddingRight();
		int progressBarWidth = progressBar.getMeasuredWidth();

		// A max of 0 is treated as 1 to avoid dividing by zero. Example: threshold 500, max 1000,
		// bar width 600, bell width 48, left padding 16 gives 300 - 24 + 16 = 292 px of left
		// margin, so the bell's centre sits over the threshold.
		int positionDeltaWarning = (int)((warningAt / (progressBar.max == 0 ? 1 : progressBar.max)) * progressBarWidth - bellWarningDrawable.getWidth() / 2) + parentLeftPadding;
		int positionDeltaMax = progressBarWidth - bellExceededDrawable.getWidth() / 2 + parentLeftPadding;

		// Apply positions
		if (hasWarning)
			setPositionOfBells(positionDeltaWarning, bellWarningDrawable);
		else if (bellWarningDrawable.getVisibility() != View.GONE)
			bellWarningDrawable.setVisibility(View.GONE);

		if (hasMax)
			setPositionOfBells(positionDeltaMax, bellExceededDrawable);
		else if (bellExceededDrawable.getVisibility() != View.GONE)
			bellExceededDrawable.setVisibility(View.GONE);
	}

	private void setPositionOfBells(int pxPadding, View v) {
		if (v.getVisibility() != View.VISIBLE)
			v.setVisibility(View.VISIBLE);

		LayoutParams layoutParams = (LayoutParams)v.getLayoutParams();
		layoutParams.setMargins(pxPadding, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
		v.setLayoutParams(layoutParams);
	}

	public BECAgentProgressBarListener getListener() {
		return listener;
	}

	public void setListener(BECAgentProgressBarListener listener) {
		this.listener = listener;
	}

	public boolean isHasWarning() {
		return hasWarning;
	}

	public void setHasWarning(boolean hasWarning) {
		this.hasWarning = hasWarning;
		calculatePositionOfBells();
	}

	public void setHasMax(boolean hasMax) {
		this.hasMax = hasMax;
		calculatePositionOfBells();
	}

	public float getWarningAt() {
		return warningAt;
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for strings it cannot parse. The parsed
	 * colour is forced fully opaque, and a fully transparent copy of it serves as the gradient's
	 * bottom colour.
	 */
	public void setCategoryForColors(String colorString) {
		// Get colors for use in various parts of the view
		int centerColor;

		centerColor =  Color.parseColor(colorString);
		centerColor = Color.argb(255, Color.red(centerColor), Color.green(centerColor), Color.blue(centerColor));
		int bottomGradientColor = Color.argb(0, Color.red(centerColor), Color.green(centerColor), Color.blue(centerColor));
		
		progressBar.setIndividualColors(centerColor, bottomGradientColor);
	}
}
