/*
 * Turns a horizontal scroller into a pager whose page width is the view's own measured width.
 * setFeatureItems lays the given views out in a row, installs a touch listener and creates the
 * gesture detector; it must run before touches, size changes or posted page changes, since those
 * read mItems or the detector. A fling moves one page, and releasing a drag snaps to the nearest
 * page; either way the listener receives the page index. Mostly horizontal drags ask a ScrollView
 * or ListView parent, if one was set, to stop intercepting touches until release.
 */
package dk.weldabex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;

public class BECHorizontalScrollView extends HorizontalScrollView {
	private static final int SWIPE_MIN_DISTANCE = 5;
	private static final int SWIPE_THRESHOLD_VELOCITY = 50;
	private GestureDetector mGestureDetector;
	private ArrayList<View> mItems = null;
	/**
	 * Index of the current page; setCurrentPage may store a value outside the item range, which
	 * the scroll code then leaves alone.
	 */
	private int mActiveFeature = 0;
	private OnPageChangedListener onPageChangedListener = null;
	private View parentView;
	private float mDownX;
	private float mDownY;

	public BECHorizontalScrollView(Context context) {
		super(context);
	}

	public BECHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BECHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParentViewForLocking(View v) {
		parentView = v;
	}

	public void setFeatureItems(ArrayList<View> items) {
		LinearLayout internalWrapper = new LinearLayout(getContext());
		internalWrapper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
		this.removeAllViews();
		this.addView(internalWrapper);

		mItems = items;
		for (int i = 0; i < items.size(); i++) {
			internalWrapper.addView(items.get(i));
			Log.d("Item width", "Item width: " + items.get(i).getWidth());
		}

		setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;

				// Every event goes to the detector first, so an up event that completes a fling is
				// handled by onFling and skips the snap below.
				if (mGestureDetector.onTouchEvent(event)) {
					// Result is true;
					result = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Snap to the nearest page
					int scrollX = getScrollX();
					int featureWidth = v.getMeasuredWidth();

					// Rounds to the nearest page: scrollX 700 with width 400 gives (700 + 200) /
					// 400 = 2, so the view scrolls to 800.
					mActiveFeature = ((scrollX + (featureWidth / 2)) / featureWidth);
					int scrollTo = mActiveFeature * featureWidth;
					smoothScrollTo(scrollTo, 0);

					if (onPageChangedListener != null)
						onPageChangedListener.onPageChanged(mActiveFeature);

					disableParentScroll(false);
					result = true;
				} else {
					// Returning false in this branch lets HorizontalScrollView scroll normally. A
					// move that has travelled further horizontally than vertically since the down
					// event locks the parent out.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						mDownX = event.getRawX();
						mDownY = event.getRawY();
					} else if (Math.abs(event.getRawX() - mDownX) > Math.abs(event.getRawY() - mDownY))
						disableParentScroll(true);
				}

				return result;
			}
		});

		mGestureDetector = new GestureDetector(new MyGestureDetector());
	}

	/**
	 * Only ScrollView and ListView parents are handled; any other parent type, or none, is
	 * ignored.
	 */
	private void disableParentScroll(boolean disable) {
		if (parentView != null) {
			if (parentView instanceof ScrollView) {
				ScrollView sv = (ScrollView) parentView;
				sv.requestDisallowInterceptTouchEvent(disable);
			} else if (parentView instanceof ListView) {
				ListView lv = (ListView) parentView;
				lv.requestDisallowInterceptTouchEvent(disable);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// An oldw of 0 means first layout, which is skipped; on later resizes the same page index
		// is scrolled to using the new width. mItems must already be set here.
		if (mActiveFeature > -1 && oldw != 0) {
			int featureWidth = getMeasuredWidth();
			if (mActiveFeature < mItems.size()) {
				scrollTo((mActiveFeature * (featureWidth)), 0);
				if (onPageChangedListener != null)
					onPageChangedListener.onPageChanged(mActiveFeature);

				invalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				Log.i("BECHoriz", "From X=" + e1.getX() + " To X=" + e2.getX() + " velX=" + velocityX + " velY=" + velocityY);
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					int featureWidth = getMeasuredWidth();
					if ((mActiveFeature + 1) < mItems.size()) {
						mActiveFeature++;
					}
					smoothScrollTo((mActiveFeature * featureWidth), 0);
					refresh();
					return true;
					// left to right swipe
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					int featureWidth = getMeasuredWidth();
					mActiveFeature = ((mActiveFeature > 0) ? (mActiveFeature - 1) : 0);
					smoothScrollTo((mActiveFeature * featureWidth), 0);
					refresh();
					return true;
				}
			} catch (Exception e) {
				Log.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
			}
			return false;
		}
	}

	public void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
		this.onPageChangedListener = onPageChangedListener;
	}

	public void setCurrentPage(final int pageNumber) {
		mActiveFeature = pageNumber;
		// The scroll is posted so it runs after pending layout, when the measured width is known;
		// the index is stored at once, so a fling or snap before then starts from it.
		post(new Runnable() {

			@Override
			public void run() {
				if (mActiveFeature > -1) {
					int featureWidth = getMeasuredWidth();
					if (mActiveFeature < mItems.size()) {
						scrollTo((mActiveFeature * (featureWidth)), 0);
						if (onPageChangedListener != null)
							onPageChangedListener.onPageChanged(mActiveFeature);

						invalidate();
					}
				}
			}
		});
	}

	public void refresh() {
		if (onPageChangedListener != null)
			onPageChangedListener.onPageChanged(mActiveFeature);
	}

}
