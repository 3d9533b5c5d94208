/*
 * Draws one month's column in a bar chart. setValues gives the view an equal share of its parent's
 * width through weight 1. It splits the view's height between a top filler and a coloured part by
 * layout weight rather than pixels.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;

public class ExpenditureMonthBarView extends LinearLayout {
	
	public ExpenditureMonthBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpenditureMonthBarView(Context context) {
		super(context);
	}

	public void setValues(double value, double max, String month, int color) {
		this.setLayoutParams(new LayoutParams(0, LayoutParams.FILL_PARENT, 1));
		
		// Weights are proportional, so value 3 and max 5 give the filler 20 and the coloured part
		// 30, and the bar fills 60%. The coloured weight is at least 1, so a zero value still
		// shows a sliver.
		findViewById(R.id.positive_percentage_filler).setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 0, (float) (max-value) * 10));
		findViewById(R.id.positive_percentage).setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 0, Math.max(1, (float) value * 10)));
		
		findViewById(R.id.positive_percentage).setBackgroundColor(color);
				
		TextView tv = (TextView)findViewById(R.id.monthname);
		tv.setText(month);
	}
}
