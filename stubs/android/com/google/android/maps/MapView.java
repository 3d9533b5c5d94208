// Stand-in for the Maps v1 add-on's MapView (a map renderer): keeps its overlays, centre and zoom, draws a plain background with the overlays on it (lat/lon scaled flat into the view) and places child views at their geo points. No tiles, panning or zoom buttons.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	GeoPoint mCenter = new GeoPoint(0, 0);
	int mZoom = 1;
	/** A span asked for by zoomToSpan before the view had a size; -1 when none. */
	int mLatSpanE6 = -1;
	int mLonSpanE6;

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public static final int MODE_MAP = 0;
		public int mode = MODE_MAP;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}

	public MapView(Context context, String apiKey) {
		// apiKey is ignored here; the real MapView needs a valid key to fetch tiles, and it throws
		// when its context is not a MapActivity.
		super(context);
		setWillNotDraw(false);
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public MapController getController() {
		return mController;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void preLoad() {
	}

	/** 256 pixels span 360 degrees at zoom 0, twice as many per zoom level. */
	private double pixelsPerE6() {
		return 256 * Math.pow(2, mZoom) / 360e6;
	}

	Point toPixels(GeoPoint p) {
		double s = pixelsPerE6();
		return new Point((int) (getWidth() / 2 + (p.getLongitudeE6() - mCenter.getLongitudeE6()) * s),
				(int) (getHeight() / 2 - (p.getLatitudeE6() - mCenter.getLatitudeE6()) * s));
	}

	/** Takes the largest zoom at which the pending span fits the view. */
	void fitSpan() {
		if (mLatSpanE6 < 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		double fit = Math.min(getHeight() / (mLatSpanE6 * 256 / 360e6),
				getWidth() / (mLonSpanE6 * 256 / 360e6));
		mZoom = (int) Math.max(1, Math.min(21, Math.floor(Math.log(fit) / Math.log(2))));
		mLatSpanE6 = -1;
	}

	void moved() {
		fitSpan();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		fitSpan();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = 0;
			int top = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				Point p = toPixels(lp.point);
				left = lp.alignment == LayoutParams.BOTTOM_CENTER ? p.x - w / 2 : p.x;
				top = lp.alignment == LayoutParams.BOTTOM_CENTER ? p.y - h : p.y;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFE8E4DA);
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = mOverlays.size() - 1; i >= 0; i--) {
				if (mOverlays.get(i).tap(this, (int) event.getX(), (int) event.getY())) {
					return true;
				}
			}
		}
		return isClickable();
	}
}
