/*
 * Shows one spending agent: its name, the used-of-maximum text, the remaining or exceeded amount,
 * a progress bar, a period icon and a category icon. setAgent fills every child view from the
 * agent in one pass and keeps the agent only for toString. setEditMode separately shows or hides
 * the sort indicator.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilBankAmountHelper;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.dao.forbrugsagenter.Forbrugsagent;
import dk.weldabex.android.view.BECAgentProgressBar;

public class ForbrugsAgentView extends LinearLayout {
	private Forbrugsagent forbrugsagent;

	public ForbrugsAgentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ForbrugsAgentView(Context context) {
		super(context);
	}
	
	public void setAgent(Forbrugsagent forbrugsagent) {
		this.forbrugsagent = forbrugsagent;
		
		TextView overskrift = (TextView)findViewById(R.id.header);

		TextView amount = (TextView)findViewById(R.id.amount);
		
		TextView exceededamount = (TextView)findViewById(R.id.exceededamount);
		
		overskrift.setText(forbrugsagent.getAgentName());
		

				
		// Example: maximum 1000 and usage 1200 give -200, which takes the exceeded branch.
		double leftToSpend = forbrugsagent.getMaximumAmount().doubleValue() - forbrugsagent.getActualUsage().doubleValue();
		int start;
		int end;
		if (leftToSpend < 0) {

			String amountTxt = 
					MobilBankAmountHelper.formatNumberToAmountWithSeperator(-leftToSpend);
			String txt = getContext().getString(R.string.expenditure_exceeded_amount, amountTxt);
			// The SPANNABLE buffer type makes getText return a Spannable, which the cast below
			// depends on.
			exceededamount.setText(txt, TextView.BufferType.SPANNABLE);
			Spannable s = (Spannable)exceededamount.getText();
			// The formatted amount is located inside the localized sentence so only the amount is
			// coloured, wherever the translation places it.
			start = txt.indexOf(amountTxt);
			end = start + amountTxt.length();
			s.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.customized_balance_text_negative_color)), start, end, 
					  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else {
			String amountTxt = 
					MobilBankAmountHelper.formatNumberToAmountWithSeperator(leftToSpend);			
			String txt = getContext().getString(R.string.expenditure_leftover_amount, amountTxt);
			exceededamount.setText(txt);
		}
		
		


		// The first format argument is the usage and the second is the maximum.
		String txt = getContext().getString(R.string.expenditure_used_of
				,MobilBankAmountHelper.formatNumberToAmountWithSeperator(Double.valueOf(forbrugsagent.getActualUsage().doubleValue()))
				,MobilBankAmountHelper.formatNumberToAmountWithSeperator(Double.valueOf(forbrugsagent.getMaximumAmount().doubleValue())));
		amount.setText(txt);
		
		BECAgentProgressBar barometer = (BECAgentProgressBar)this.findViewById(R.id.forbrugsagent_bar);
		barometer.setData(
				(forbrugsagent.getMaximumAmount().floatValue())
				, (forbrugsagent.getActualUsage().floatValue()), (forbrugsagent.getWarningAmount().floatValue())
				, (forbrugsagent.isUseWarningAlarm()), (forbrugsagent.isUseMaxAlarm()));

		// An empty subcategory colour falls back to the category colour.
		barometer.setCategoryForColors(forbrugsagent.getSubCategoryColor().length() == 0 ? forbrugsagent.getCategoryColor() : forbrugsagent.getSubCategoryColor());
		
		ImageView periodIcon = (ImageView)findViewById(R.id.forbrugsagent_period_icon);
		// Agent type "M" selects the month calendar icon; any other value selects the year icon.
		periodIcon.setImageResource(forbrugsagent.getAgentType().equals("M") ? R.drawable.expenditure_cal_month : R.drawable.expenditure_cal_year);

		ImageView categoryIcon = (ImageView)findViewById(R.id.forbrugsagent_category_icon);
		categoryIcon.setImageResource(ForbrugsagentHelper.getIconFromCategory(forbrugsagent.getCategoryId(), forbrugsagent.getSubCategoryId(), false));
	}
	
	public void setEditMode(boolean isEditMode) {
		View v = findViewById(R.id.sort_indicator);
		// GONE also frees the indicator's space in the layout, unlike INVISIBLE.
		v.setVisibility(isEditMode ? VISIBLE : GONE);
		
	}

	@Override
	public String toString() {
		return "ForbrugsAgentView [forbrugsagent=" + forbrugsagent + "]";
	}
	

}
