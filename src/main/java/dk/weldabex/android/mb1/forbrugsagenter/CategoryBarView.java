/*
 * Draws one category as a vertical bar: an empty filler above and a coloured bar split the height
 * by layout weight, with the category's icon. Width comes from weight 1, so sibling bars in a
 * horizontal parent share the width equally.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dk.weldabex.android.mb1.R;

public class CategoryBarView extends LinearLayout {
	
	public CategoryBarView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}

	public CategoryBarView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) { 		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.categorybar, this,true);

		this.setLayoutParams(new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT, 1.0f));
	}
	
	public void setValues(double value, double max, String category, String categoryColor) { 
		// Example: value 30 and max 100 give the filler weight 70 and the bar weight 30, so the
		// bar fills 30% of the height. A negative value clamps the bar's weight to 0.
		// Color.parseColor rejects a malformed categoryColor with IllegalArgumentException.
		findViewById(R.id.positive_percentage_filler).setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, (float)(max-value)));
		findViewById(R.id.positive_percentage).setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, Math.max(0,(float)value)));
		findViewById(R.id.positive_percentage).setBackgroundColor(Color.parseColor(categoryColor));
		
		((ImageView)findViewById(R.id.icon)).setImageResource(ForbrugsagentHelper.getIconFromCategory(category, null, false));
	}
	
}
