/*
 * A ListView that, when a measure pass offers it less height than it currently has, selects its
 * last row so the final entry stays visible.
 */
package dk.weldabex.android.mb1.beskeder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class BeskedThreadListView extends ListView {

	public BeskedThreadListView(Context context) {
		super(context);

	}
	

	public BeskedThreadListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	

	public BeskedThreadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int proposedheight = View.MeasureSpec.getSize(heightMeasureSpec);
		int actualHeight = getHeight();

		// the view is shrinking: keep the last entry in sight
		if (actualHeight > proposedheight) {
			// Posted so the selection is applied after this measure and layout pass has finished.
			post(new Runnable() {
				@Override
				public void run() {
					setSelection(getAdapter().getCount() - 1);
				}
			});
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
