/*
 * Shows an account's balance history as a touchable line chart, under a header with the account
 * name and balance that switches to the touched payment's text, date, amount and balance while the
 * user drags. reloadGraph binds the views and the payment list from a PaymentsActivity, then runs
 * initHeader, drawGraph and updateDividerText in that order. drawGraph builds the dataset through
 * getChart and getDataset, and updateDividerText reads that same dataset to choose the unit
 * prefix.
 */
package dk.weldabex.android.mb1.chart;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.PaymentsActivity;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.SlideView;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.adapters.MobileBankItem;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.mb1.dao.payment.MobileBankPayment;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalWithRedLineView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartView extends SlideView {
	/**
	 * Shown in the divider text that reloadGraph sets before updateDividerText overwrites it.
	 */
	private static final int DIVIDE = 1000;

	private View chartView;
	private PaymentsActivity actParent;
	private TextView dateAndAmmount;
	private TextView paymentName;

	private final GraphicalWithRedLineView.ChartListener mChartListener = new GraphicalWithRedLineView
			.ChartListener() {

		// Reveals the payment views only when one of them is already shown. Hiding while one is
		// shown restores the account header through initHeader, which also hides them.
		@Override
		public void canVisible(boolean isVisible) {
			if (isVisible && !isAdditionalDataInvisible()) {
				setAdditionalDataInvisible(false);
			}
			else if (!isVisible && isAdditionalDataInvisible()) {
				initHeader();
			}
			
		}

		// A MobileBankItem carrying a payment fills the payment name, the date plus amount, and
		// the balance text. Any other object, or a missing payment, clears the two payment texts
		// and asks to hide them.
		@Override
		public void drag(Double date, Double value, float new_x, Object chart) {
			MobileBankPayment payment = null;
			if (chart instanceof MobileBankItem) {
				MobileBankItem item = (MobileBankItem) chart;

				payment = item.getMbp();
			}

			if (payment != null) {
				canVisible(true);
				paymentName.setText(payment.getText());

				String dateAmountTxt = StandardActivity.format(payment.getDate()) + " " +
						payment.getAmountTxt();
				dateAndAmmount.setText(dateAmountTxt);

				String balanceTxt = payment.getBalanceTxt();
				setBalanceText(balanceTxt);				
			}
			else {
				canVisible(false);
				paymentName.setText("");
				dateAndAmmount.setText("");
			}
		}
	};

	private TextView accountName;
	private ArrayList<MobileBankItem> payments;
	private LinearLayout baseForChart;
	private TextView accountBalance;
	private MobileBankAccount mba;
	protected XYMultipleSeriesDataset mDataset;
	private TextView divider;

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChartView(Context context) {
		super(context);		
	}

	/**
	 * Reuses the account and activity from the last reloadGraph. Before any such call actParent is
	 * null, so only a debug line is logged.
	 */
	public void refresh() {
		reloadGraph(mba, actParent);
	}

	/**
	 * Does work only for a PaymentsActivity; any other non-null activity leaves the view
	 * untouched. The view lookups must come before initHeader and drawGraph, which use those
	 * fields.
	 */
	public void reloadGraph(MobileBankAccount mba, Activity act) {
		this.mba = mba;

		if (act != null) {
			if (act instanceof PaymentsActivity) {
				actParent = (PaymentsActivity) act;

				accountName = (TextView) findViewById(R.id.account_name);
				baseForChart = (LinearLayout) findViewById(R.id.base_view);
				accountBalance = (TextView) findViewById(R.id.account_balance);
				divider = (TextView) findViewById(R.id.divider);
				divider.setText(new StringBuilder("").append(DIVIDE).append(
						" ").append(mba.getCurrency()));
				paymentName = (TextView) findViewById(R.id.payment_account);
				dateAndAmmount = (TextView) findViewById(R
						.id.payment_date_and_amount);

				payments = actParent.getPastPayments();

				initHeader();
				drawGraph();
				updateDividerText();
			}
		}
		else {
			Log.d("+", "act is null");
		}
	}

	/**
	 * Widens the y range by 5% on each side, enforces a span of at least 1, and picks the prefix
	 * from the larger absolute bound. Example: min 100 and max 200 become 95 and 205.25, because
	 * the second pad uses the already lowered min, so no prefix is added. A bound above 99999.99
	 * gives "1.000 ", and one above 99999999.99 gives "mio ".
	 */
	protected void updateDividerText() {
		if (mDataset.getSeriesCount() > 0) {
			XYSeriesWithInfo series = (XYSeriesWithInfo) mDataset.getSeriesAt(0);
			
			XYSeries.Range  yRange = series.getYRange();
			double minValue = yRange.getMin();
			double maxValue = yRange.getMax();
			
			minValue = minValue - Math.abs(maxValue - minValue)*0.05;
			maxValue = maxValue + Math.abs(maxValue - minValue)*0.05;
			
			// With all points at 50 the span is still 0 after padding; this step widens it to
			// 49.5..50.5.
			if (Math.abs(maxValue - minValue) < 1) {
				minValue = minValue - 0.5;
				maxValue = maxValue + 0.5;
			}
						
			double maxAbs = Math.max(Math.abs(minValue), Math.abs(maxValue));
						
			String dividerText = "";
			
			if (maxAbs > 99999999.99)
				dividerText = "mio ";
			else if (maxAbs > 99999.99)
				dividerText = "1.000 ";
			
			divider.setText(dividerText + mba.getCurrency());
		}
	}

	/**
	 * Resets the header to the account's name and balance and hides the payment details.
	 */
	private void initHeader() {
		accountName.setText(mba.getAccountName());
		String balanceTxt = mba.getBalanceTxt();
		setBalanceText(balanceTxt);
		setAdditionalDataInvisible(true);
	}

	/**
	 * Formats the balance with the account currency through the payment_graph_saldo string; a null
	 * balance shows a single space.
	 */
	protected void setBalanceText(String balanceTxt) {

		if (balanceTxt != null) {
			String currency = mba.getCurrency();
			String balanceStr = getContext().getString(R.string.payment_graph_saldo,
					balanceTxt, currency);
			accountBalance.setText(balanceStr);
		} else
			accountBalance.setText(" ");
	}

	private void setAdditionalDataInvisible(boolean b) {
		if (!b) {
			this.paymentName.setVisibility(View.VISIBLE);
			this.dateAndAmmount.setVisibility(View.VISIBLE);
		}
		else {
			this.paymentName.setVisibility(View.GONE);
			this.dateAndAmmount.setVisibility(View.GONE);
		}
	}

	private boolean isAdditionalDataInvisible() {
		return this.paymentName.isShown() || this.dateAndAmmount.isShown();
	}

	/**
	 * Walks payments from last to first, so the last list entry becomes point 0. Each point gets
	 * its payment's date, balance and item together, which keeps Chart's lists aligned; null
	 * payments give an empty Chart.
	 */
	public Chart getChart() {
		Chart res = new Chart();

		if (payments != null) {
			for (int i = payments.size() - 1; i >= 0; i--) {
				MobileBankPayment mbp = payments.get(i).getMbp();
				res.addPointToChartDate(mbp.getDate());
				res.addPointToChartVolume(mbp.getBalance());
				res.addMobileBantItem(payments.get(i));
			}
		}
		return res;
	}

	public void drawGraph() {
		Chart chrtFst = this.getChart();
		// get a pseudo time chart view
		chartView = this.getChartWithRedLineView(
				chrtFst, "dd.MM.yyyy");

		// set the view to fill the screen
		chartView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		// set the chart listener
		((GraphicalWithRedLineView) chartView)
		.setChartListener(mChartListener);

		// Clearing first stops repeated reloads from stacking charts in the container.
		baseForChart.removeAllViews();
		baseForChart.addView(chartView);

	}

	public View getChartWithRedLineView(Chart chart, String dateFormat) {
		// Stored in the field because updateDividerText reads this dataset after drawing.
		mDataset = getDataset(chart);
		XYMultipleSeriesRenderer	temp = getAdvRenderer(
				getResources().getColor(R.color.customized_chart_y_text_color), 
				true);
		
		GraphicalWithRedLineView temp2 = ChartFactory.getPseudoTimeChartWithRedLineView(getContext(), 
				mDataset, 
				temp
				, dateFormat);
		
		return temp2;
	}

	private XYMultipleSeriesDataset getDataset(Chart chart) {

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		XYSeriesWithInfo series;
		// The XYSeriesWithInfo type selects Chart's index-based overload, so x runs 0..n-1 and
		// each point carries its date and item.
		series = new XYSeriesWithInfo(null);
		chart.getChart(series);
		dataset.addSeries(series);

		return dataset;
	}

	/**
	 * Builds a renderer with a single series renderer: labels but no axes or legend, three y and
	 * two x labels, a grid when showGrd is true, separate line colors for positive and negative
	 * values, and an intersection image decoded from graph_pointer.
	 */
	private XYMultipleSeriesRenderer getAdvRenderer(int color1, boolean showGrd) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		XYSeriesRenderer r = new XYSeriesRenderer();

		renderer.setShowLegend(false);
		renderer.setAntialiasing(true);
		renderer.setShowLabels(true);
		renderer.setShowAxes(false);
		renderer.getYAxis().setLabels(3);
		renderer.setShowGrid(showGrd);
		renderer.setLabelsTextSize(convertDpToPixel(16.0f, getContext()));
		renderer.getXAxis().setLabels(2);
		renderer.setApplyBackgroundColor(true);
		renderer.setApplyShadowColor(false);
		renderer.setBackgroundColor(getResources().getColor(
				R.color.customized_graph_chart_background_color));
		renderer.setShadowColor(getResources().getColor(
				R.color.currency_chart_shadow));
		renderer.setTouchLineColor(getResources().getColor(
				R.color.chart_touch_line_color));
		renderer.setTouchLineWidth(getResources().getDimensionPixelSize(
				R.dimen.graph_chart_touch_line_width));

		renderer.setYRulerColor(getResources().getColor(
				R.color.customized_chart_y_ruler_color));

		r.setColor(getResources().getColor(
				R.color.customized_graph_line_positive_color));
		r.setNegativeColor(getResources().getColor(
				R.color.customized_graph_line_negative_color));
		r.setPointStyle(PointStyle.POINT);
		r.setFillPoints(true);
		r.setFillBelowLine(false);
		r.setLineWidth(getResources().getDimensionPixelSize(
				R.dimen.graph_chart_line_width));

		renderer.addSeriesRenderer(r);

		renderer.setLabelsColor(color1); // set the label color
		renderer.setIntersectionDrawable(BitmapFactory.decodeResource(
				getResources(), R.drawable.graph_pointer));

		return renderer;
	}

	/**
	 * Scales by densityDpi over 160, the baseline density; 16dp at 240 dpi gives 24px.
	 */
	public static float convertDpToPixel(float dp, Context ctx) {
		Resources resources = ctx.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

}
