/*
 * Builds stacked barometer blocks inside this LinearLayout. Each block is a row with a left and a
 * right label, an inflated BECBarometer given max, reserved and other amounts, and a centred
 * caption. addBarometre walks a Card's amounts in a fixed order (goods today, goods, cash today,
 * cash, total), skipping null ones, until the requested number of blocks exist. Two flags record
 * whether any block added so far had a positive other or reserved amount. The stored context must
 * be an Activity, because its layout inflater is used.
 */
package dk.weldabex.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.dao.reserveret.Card;
import dk.weldabex.android.mb1.dao.reserveret.ReservationAmount;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class BarometerView extends LinearLayout {
	
	/**
	 * Used to create every child view, and cast to Activity when inflating the barometer layout.
	 */
	private Context ctx;


	/**
	 * These flags are only ever set to true, so they report whether any barometer added so far met
	 * the condition.
	 */
	private boolean otherBarShown;
	private boolean reserveretBarShown;
	
	public BarometerView(Context context) {
		super(context);
		ctx = context;
	}

	public BarometerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
	}
	
	
	// Formats with '.' as grouping and ',' as decimal separator
	private String round(float number) {
		DecimalFormat df = new DecimalFormat("##,###.##");
		DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
		symbols.setGroupingSeparator('.');
		symbols.setDecimalSeparator(',');
		df.setDecimalFormatSymbols(symbols);
		
		return df.format(number);
	}
	
	/**
	 * The left text shows greenLabel, the right text shows blueLabel, and redLabel appears only in
	 * the detailed caption.
	 */
	public void addBarometer(Number max, 
							 Number reserveret, 
							 Number andre,
							 String redLabel,
							 String greenLabel,
							 String blueLabel,
							 String reserveredLabel,
							 boolean detaileret) {
		
		// When other is positive, the left label is replaced by reserved plus other, e.g. 1000 and
		// 250.5 give "1.250,5".
		if (andre.doubleValue() > 0) {
			otherBarShown = true;
			float r = reserveret.floatValue() + andre.floatValue();
			greenLabel = round(r);
		}
		
		if (reserveret.doubleValue() > 0) {
			reserveretBarShown = true;
		}

		
		RelativeLayout ll = new RelativeLayout(ctx);
		
		TextView tvRed = new TextView(ctx);
		TextView tvBlue = new TextView(ctx);

		
		tvRed.setTextColor(getResources().getColor(R.color.list_cell_text_color));
		tvBlue.setTextColor(getResources().getColor(R.color.list_cell_text_color));
		
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		
		param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		
		tvRed.setPadding(getPixels(5), 0, 0, 0);
		tvBlue.setPadding(0, 0, getPixels(5), 0);
		
		tvRed.setLayoutParams(param1);
		tvBlue.setLayoutParams(param2);
		
		tvRed.setText(greenLabel);
		tvBlue.setText(blueLabel);
		
		ll.addView(tvRed);
		ll.addView(tvBlue);
		
		addView(ll);
		
		
		// The barometer layout is inflated without a parent and then added as a child of this
		// view.
		LinearLayout vContainer = (LinearLayout) ((Activity) ctx).getLayoutInflater().inflate(R.layout.becbarometer, null);
		
		BECBarometer barometer = (BECBarometer) vContainer.findViewById(R.id.becbarometer);
		barometer.setData(max.doubleValue(), reserveret.doubleValue(), andre.doubleValue());
		addView(vContainer);
		
		TextView tvCenter = new TextView(ctx);
		tvCenter.setTextColor(getResources().getColor(R.color.list_cell_text_color));
		tvCenter.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		// The detailed caption joins the label and redLabel, e.g. label "Total" and redLabel
		// "5.000" give "Total: 5.000".
		if (detaileret) {
			tvCenter.setText(reserveredLabel + ": " + redLabel);
		} else {
			tvCenter.setText(reserveredLabel);
		}
		addView(tvCenter);
		
	}
	
	public boolean isOtherBarShown() {
		return otherBarShown;
	}
	
	public boolean isReserveretBarShown() {
		return reserveretBarShown;
	}
	
	
	/**
	 * This no-argument overload sets only a 17 dp bottom padding and clears the other sides.
	 */
	public void setPadding() {
		setPadding(0, 0, 0, getPixels(17));
	}
	

	private int getPixels(int dip) {
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
	
	
	
	/**
	 * Each step adds a block only if its amount is non-null and the count is still short, e.g.
	 * asking for 2 with goodsToday null adds goods and cashToday.
	 */
	public void addBarometre(int numberOfBarometers, Card card, boolean detaileret) {
		int barometersCreated = 0;
		
		if (barometersCreated < numberOfBarometers && card.getGoodsToday() != null) {
			String reserveredLabel = detaileret ? getResources().getString(R.string.maks_varer_idag) : getResources().getString(R.string.varer_idag);
			addBarometer(card.getGoodsToday(), reserveredLabel, detaileret);
			barometersCreated++;
		}

		if (barometersCreated < numberOfBarometers && card.getGoods() != null) {
			String reserveredLabel = detaileret ? getResources().getString(R.string.maks_varer) : getResources().getString(R.string.varer);
			addBarometer(card.getGoods(), reserveredLabel, detaileret);
			barometersCreated++;
		}

		if (barometersCreated < numberOfBarometers && card.getCashToday() != null) {
			String reserveredLabel = detaileret ? getResources().getString(R.string.maks_kontant_idag) : getResources().getString(R.string.kontant_idag);
			addBarometer(card.getCashToday(), reserveredLabel, detaileret);
			barometersCreated++;
		}

		if (barometersCreated < numberOfBarometers && card.getCash() != null) {
			String reserveredLabel = detaileret ? getResources().getString(R.string.maks_kontant) : getResources().getString(R.string.kontant);
			addBarometer(card.getCash(), reserveredLabel, detaileret);
			barometersCreated++;
		}

		// The total uses the same label whether or not detaileret is set.
		if (barometersCreated < numberOfBarometers && card.getTotal() != null) {
			String reserveredLabel = getResources().getString(R.string.maks_total);
			addBarometer(card.getTotal(), reserveredLabel, detaileret);
			barometersCreated++;
		}
	}

	/**
	 * This maps the amount's texts onto the general overload: total text goes to the caption,
	 * reserved text to the left label and available text to the right label.
	 */
	private void addBarometer(ReservationAmount res, String label, boolean detaileret) {
		addBarometer(
				res.getTotal(),
				res.getReserved(),
				res.getOther(),
				res.getTotalTxt(),
				res.getReservedTxt(),
				res.getAvailableTxt(),
				label,
				detaileret);
	}
	
	
	
}
