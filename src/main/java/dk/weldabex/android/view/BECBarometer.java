package dk.weldabex.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import dk.weldabex.android.mb1.R;

/**
 * Shows the reserved and other amounts as fractions of a total, on a bar 20dp high.
 */
public class BECBarometer extends RelativeLayout {

	private double total = 0;
	private double reserveret = 0;
	private double other = 0;

	public BECBarometer(Context context) {
		super(context);
		// The layout editor gets sample data so the preview has visible bars.
		if (isInEditMode()) {
			setData(100, 30, 10);
		}
		init();
	}

	public BECBarometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			setData(100, 30, 10);
		}
		init();
	}

	@SuppressLint("NewApi")
	public BECBarometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			setData(100, 30, 10);
		}
		init();
	}

	public void reInit() {
		invalidate();
	}

	public void init() {

		// This replaces any layout params from XML with full width and a fixed 20dp height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getPixels(20));
		setLayoutParams(params);
		double map1;
		double map2;

		// Reserved at or above total fills the bar and hides the other segment. A total of 0 with
		// reserved 0 lands here too, so there is no division by zero. Example: total 100, reserved
		// 30, other 10 gives map1 0.3 and map2 0.1.
		if (reserveret >= total) {
			map1 = 1d;
			map2 = 0d;
		} else {
			map1 = reserveret / total;
			if ((reserveret + other) > total) {
				map2 = (total - reserveret) / total;
			} else {
				map2 = other / total;
			}
		}

		// Adding grey bar, in place of the one an earlier init added
		View barometerItem = inflate(getContext(), R.layout.full_barometer_view, null);
		removeAllViews();
		addView(barometerItem);

		// Adding other bar
		LinearLayout other = (LinearLayout) barometerItem.findViewById(R.id.barometer_reserveret_other);

		if (map2 == 0d) {
			other.setVisibility(View.GONE);
		} else {

			// Set width on others
			other.getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, (float) (map2 + map1)));
			other.getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1 - (float) (map2 + map1)));
		}

		// Adding reserved bar
		LinearLayout red = (LinearLayout) barometerItem.findViewById(R.id.barometer_reserveret);
		if (map1 == 0d) {
			red.setVisibility(View.GONE);
		} else {
			red.getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, (float) map1));
			red.getChildAt(1).setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1 - (float) map1));
		}
		drawableStateChanged();
	}

	public void setData(double total, double reserveret, double other) {
		this.total = total;
		this.reserveret = reserveret;
		this.other = other;
		init();
	}

	/**
	 * This method converts dp unit to equivalent pixels, depending on device density.
	 * 
	 * @param dp
	 *            A value in dp (density independent pixels) unit. Which we need to convert into pixels
	 * @return An int value to represent px equivalent to dp depending on device density
	 */
	public int getPixels(int dp) {
		Resources r = getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}
}
