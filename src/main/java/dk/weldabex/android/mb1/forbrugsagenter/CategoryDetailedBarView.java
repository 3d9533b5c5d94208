/*
 * Draws one category's vertical bar in a LinearLayout whose child views are looked up by id,
 * together with an icon, a label and a formatted amount. Bar heights come from a maximum of 80 dp
 * scaled by screen density. Callers can call setExpandToRowHeight and setBarHeight before
 * setValues. In that mode a stored nonzero barHeight fixes the outer bar while the coloured part
 * follows value/max. Otherwise the bar is full height and a filler sits above the coloured part.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;

import java.text.NumberFormat;
import java.util.Formatter;
import java.util.Locale;

public class CategoryDetailedBarView extends LinearLayout {
	
	static final int maxHeightDp = 80;
	private int barHeight = 0;
	private boolean expandToRowHeight = false;

	
	public CategoryDetailedBarView(Context context) {
		super(context);
	}

	public CategoryDetailedBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public void setBarHeight(double percentageOfMax) {
		float density = getContext().getResources().getDisplayMetrics().density;
		int maxHeightPixels = (int) (density * maxHeightDp);
		// Example: density 2 gives 160 px, and 0.25 gives 40 px. The floor of 1 px keeps a zero
		// share visible as a sliver.
		barHeight = Math.max(1, (int) (maxHeightPixels * percentageOfMax));		
	}

	public void setValues(double percentage, double value, double max, double total, String category, String categoryTxt, int color) {
		float density = getContext().getResources().getDisplayMetrics().density;
		int maxHeightPixels = (int) (density * maxHeightDp);
		// This lies between 0 and 1 only while 0 <= value <= max.
		double percentageOfMax = value / max;
		if (expandToRowHeight) {
			int height = Math.max(1, (int) (maxHeightPixels * percentageOfMax));			
			// A barHeight of 0 means setBarHeight was never called, so the outer bar takes the
			// coloured part's own height and keeps it on later calls.
			if (barHeight == 0) {
				barHeight = height;
			}
			findViewById(R.id.bar).setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, barHeight));
			findViewById(R.id.positive_percentage_filler).setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,0));
			findViewById(R.id.positive_percentage).setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, height));
		}
		else {
			findViewById(R.id.bar).setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,maxHeightPixels));
			// The filler takes the unused top share. With density 2, value 30 and max 120 the
			// share is 0.25, so the filler is 120 px and the coloured part is 40 px, filling 160.
			findViewById(R.id.positive_percentage_filler).setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,(int)((1-percentageOfMax) * maxHeightPixels)));
			findViewById(R.id.positive_percentage).setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, Math.max(1, (int)(maxHeightPixels * percentageOfMax))));			
		}
		
		
		findViewById(R.id.positive_percentage).setBackgroundColor(color);

		
		ImageView icon = (ImageView) findViewById(R.id.icon);
		icon.setImageResource(ForbrugsagentHelper.getIconFromCategory(category, null, false));
		
		 TextView tv = (TextView)findViewById(R.id.category_text);
		 tv.setText(categoryTxt);
		 
		// Only positive values switch the label to bold; zero or negative values keep the typeface
		// from the layout.
		if (value > 0) {
			tv.setTypeface(null, (value > 0 ? Typeface.BOLD : Typeface.NORMAL));
		}
		
		NumberFormat percentageFormatter = NumberFormat.getInstance(Locale.GERMAN);
		percentageFormatter.setMaximumFractionDigits(1);
		Formatter f = new Formatter();
		f.close();
		
		// The German locale gives a comma decimal and dot grouping with exactly two decimals, so
		// 1234.5 becomes "1.234,50".
		NumberFormat amountFormatter = NumberFormat.getInstance(Locale.GERMAN);
		amountFormatter.setMaximumFractionDigits(2);
		amountFormatter.setMinimumFractionDigits(2);
		Formatter f2 = new Formatter();
		// %1$s inserts the already formatted string unchanged.
		String amountTxt = f2.format("%1$s", amountFormatter.format(value)).toString();
		f2.close();
		
		 TextView amount = (TextView)findViewById(R.id.amount);
		 amount.setText(amountTxt);
	}

	public int getBarHeight() {
		return barHeight;
	}

	public boolean isExpandToRowHeight() {
		return expandToRowHeight;
	}

	public void setExpandToRowHeight(boolean expandToRowHeight) {
		this.expandToRowHeight = expandToRowHeight;
	}
}
