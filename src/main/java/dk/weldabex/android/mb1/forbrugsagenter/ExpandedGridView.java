/*
 * GridView that takes its full content height instead of scrolling, so it can sit inside another
 * scrolling container. onMeasure first lets the grid measure its children with an effectively
 * unlimited height. It then replaces the measured height with the summed heights of the
 * first-column children, one per row. It also writes that height into the layout params.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandedGridView extends GridView {

	public ExpandedGridView(Context context) {
		super(context);
	}

	public ExpandedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// MEASURED_SIZE_MASK is the largest size a measure spec can carry, so AT_MOST with it lets
		// every row be measured at its natural height.
		int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

		int w = MeasureSpec.getSize(widthMeasureSpec);
		// With no children the total is 0, and the height measured by super is kept.
		if (getTotalHeightOfItemsInFirstColumn() != 0) {
			this.setMeasuredDimension(w, getTotalHeightOfItemsInFirstColumn());
		}

		ViewGroup.LayoutParams params = this.getLayoutParams();
		params.height = getTotalHeightOfItemsInFirstColumn();
		this.setLayoutParams(params);
	}


	/**
	 * Adds the child at index 0, n, 2n and so on, treating each row as tall as its first cell.
	 * With 7 children and 3 columns it sums indices 0, 3 and 6.
	 */
	private int getTotalHeightOfItemsInFirstColumn() {
		int totalHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (i % getNumColumnsCompat(true) == 0) {
				totalHeight += getChildAt(i).getMeasuredHeight();
			}
		}
		return totalHeight;
	}


	@SuppressLint("NewApi")
	public int getNumColumnsCompat(boolean basedOnMeasured) {
		int numColumns;

		// From Honeycomb on the real column count is used. Older versions estimate it as the grid
		// width divided by the first child's width.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			numColumns = getNumColumns();
		} else {
			numColumns = 0;

			final int columnWidth;
			View child = null;
			int childCount = getChildCount();
			if (childCount > 0) {
				if (basedOnMeasured) {
					child = getChildAt(0);
					columnWidth = child.getMeasuredWidth();
				} else {
					columnWidth = getChildAt(0).getWidth();
				}
				if (columnWidth > 0) {
					if (basedOnMeasured) {
						numColumns = getMeasuredWidth() / columnWidth;
					} else {
						numColumns = getWidth() / columnWidth;
					}
				}
			}

			if (numColumns <= 0) {
				// Falls back to AUTO_FIT when there is no child, the first child has zero width,
				// or the division gives 0.
				numColumns = AUTO_FIT;
			}
		}

		return numColumns;
	}
}
