/*
 * Displays the rate history of one paper passed in as a DMFondshandelPaperInfo intent extra.
 * onCreate finds the views and shows the paper name. When there are graph points, it finds the
 * rate range to pick a unit label for the divider text and then calls drawGraph. drawGraph turns
 * the graph details into a DepositPaperChart, wraps it in a red-line chart view and hands touch
 * events to mChartListener. The listener writes the touched point's date and rate into
 * depositValue. The views must be found before drawGraph runs, because it writes into
 * baseForChart.
 */
package dk.weldabex.android.mb1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.chart.DepositPaperChart;
import dk.weldabex.android.mb1.chart.XYSeriesWithInfo;
import dk.weldabex.android.mb1.dao.deposits.DepositPaperGraph;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelPaperInfo;

import java.math.BigDecimal;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalWithRedLineView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Shows the graph with one paper info.
 * Requires the paper info as param.
 */
public class DepositPaperDetailsGraphActivity extends StandardActivity {
	/**
	 * Paper info must be passed to activity as this parameter.
	 */
	public static final String PARAM_PAPERINFO = "paperInfo";
	protected static final String LOG_TAG = DepositPaperDetailsGraphActivity.class.getSimpleName();
	/**
	 * The paper to be shown.
	 */
	private DMFondshandelPaperInfo paperInfo;
	/**
	 * Layout with the chart
	 */
	private LinearLayout baseForChart;
	/**
	 * Chart view
	 */
	private View chartView;
	/**
	 * Paper name
	 */
	private TextView paperName;
	/**
	 * Here the additional info about the rate will be printed. 
	 */
	private TextView depositValue;
	/** 
	 * Shows the chart values in thousend, millioner etc.
	 */
	private TextView divider;
	
	/**
	 * For a touched point whose object is a DepositPaperGraph, drag shows "date rate-label: rate"
	 * and keeps the line visible. Any other object clears the text. canVisible passes false
	 * whatever it receives, so the value line stays shown.
	 */
	private final GraphicalWithRedLineView.ChartListener mChartListener = new GraphicalWithRedLineView.ChartListener() {
		@Override
		public void drag(Double date, Double value, float new_x, Object chart) {
			if (chart instanceof DepositPaperGraph) {
				DepositPaperGraph item = ((DepositPaperGraph)chart);
				String dateAmountTxt = format(item.getDate())+" "+getResources().getString(R.string.deposit_rate)+": "+item.getRateTxt();
				depositValue.setText(dateAmountTxt);
				setAdditionalDataInvisible(false);
			} else {
				depositValue.setText("");
			}
		}

		@Override
		public void canVisible(boolean isVisible) {
			setAdditionalDataInvisible(false);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deposit_details_paper_graph);
        setTitle(getString(R.string.deposit_paper_details_graph_title));
        
        baseForChart = (LinearLayout) findViewById(R.id.base_view);
        paperName = (TextView) findViewById(R.id.deposit_name);
        depositValue = (TextView) findViewById(R.id.deposit_value);
        divider = (TextView)findViewById(R.id.divider);
        // The value line is visible, though empty, before any point is touched.
        setAdditionalDataInvisible(false);
                
        // If the extra is missing, paperInfo stays null and the screen shows only its title and
        // layout, with no name, divider or chart.
        paperInfo = (DMFondshandelPaperInfo)getIntent().getSerializableExtra(PARAM_PAPERINFO);
        
		if (paperInfo!=null) {
			if (paperName!=null)
				paperName.setText(paperInfo.getName());
			// With null or empty graph details, neither the divider text nor the chart is set.
			if (paperInfo.getGrafDetails()!=null && paperInfo.getGrafDetails().size()>0) {
				// Single pass from index 1 that keeps the smallest and largest rate. The else-if
				// is enough because min never exceeds max, so a value cannot be both below min and
				// above max.
				double minY = paperInfo.getGrafDetails().get(0).getRate().doubleValue();
				double maxY = minY;
				for (int i = 1, n = paperInfo.getGrafDetails().size(); i < n; i++) {	
					BigDecimal amount = paperInfo.getGrafDetails().get(i).getRate();
					if (amount.doubleValue() < minY)
			        	minY = amount.doubleValue();
					else
			        	if (amount.doubleValue() > maxY)
			        		maxY = amount.doubleValue();
			    }
				
				double minValue = minY;
				double maxValue = maxY;
				// Each side is padded by 5%, and the upper pad uses the already lowered minimum.
				// Example: rates 100..200 give minValue 95 and then maxValue 200 + 105*0.05 =
				// 205.25. These padded values are used only to choose the divider label, not to
				// scale the chart.
				minValue -= Math.abs(maxValue - minValue)*0.05;
		        maxValue += Math.abs(maxValue - minValue)*0.05;

		        // A range under 1 is widened by 0.5 on each side. Example: every rate 2.5 leaves
		        // padding 0, so the range becomes 2.0..3.0.
		        if(Math.abs(maxValue-minValue) < 1) {
		        	minValue -= 0.5;
		        	maxValue += 0.5;
		        }
		        
		        // The larger absolute bound picks the label. Example: 150000 gives "1.000 ",
		        // 250000000 gives "mio ", and 5000 gives none. The label goes into the
		        // deposit_info_1 string, followed by the currency.
		        double maxAbs = Math.max(Math.abs(minValue), Math.abs(maxValue));
		        String dividerText;
				if (maxAbs > 99999999.99)
					dividerText = "mio ";
				else if (maxAbs > 99999.99)
					dividerText = "1.000 ";
				else
					dividerText = "";

				if (divider!=null)
					divider.setText(getString(R.string.deposit_info_1, dividerText)+ " " +paperInfo.getCurrency());
				
				drawGraph();
			}
		}
	}
	
	@Override
	protected void onLogout() {
		// Opens the deposits menu activity if one is found, and finishes this screen in either
		// case.
		final Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_deposits, this);
		if (i != null)
			startActivity(i);
		finish();
	}

    /**
     * Redraws from the current paperInfo, so it needs non-null, non-empty graph details like
     * onCreate does.
     */
    public void reloadGraph () {
		drawGraph();
	}
    
    @Override
    public boolean onPrepareOptionsMenu( Menu menu ) {
		return true;
    }
    
    /**
     * Returns true, if menu items have been created
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.empty_menu,menu);
        getMenuInflater().inflate(R.menu.logoff_only_menu, menu);
        return true;
    }

    /**
     * Passing true hides the value line with GONE, which also frees its layout space. Passing
     * false shows it. Every call in this file passes false.
     */
    private void setAdditionalDataInvisible(boolean isInvisible){
    	if(!isInvisible) {
    		depositValue.setVisibility(View.VISIBLE);
    	}
    	else {
    		depositValue.setVisibility(View.GONE);
    	}
	}

    
    /**
	 * Builds the chart from the paper's graph details, adding the points
	 * in reverse order of the list.
	 */
	public DepositPaperChart getChart() {
		DepositPaperChart res = new DepositPaperChart();

		// The DepositPaperGraph item goes along with its date and rate. The drag listener expects
		// exactly that type back for a touched point.
		for (int ix = paperInfo.getGrafDetails().size()-1; ix >= 0; ix--) {
			DepositPaperGraph dp = paperInfo.getGrafDetails().get(ix);
			res.addPointToChart(dp.getDate(), dp.getRate(), dp);
		}

		return res;
	}
	
	/**
	 * A new chart is built on each call. removeAllViews drops any earlier chart view, so repeated
	 * calls replace it rather than stacking views. The cast holds because getChartWithRedLineView
	 * returns the GraphicalWithRedLineView made by ChartFactory.
	 */
	public void drawGraph() {
		DepositPaperChart chrtFst = getChart();
		chartView = getChartWithRedLineView(this, chrtFst, "dd.MM.yyyy");
		chartView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		((GraphicalWithRedLineView)chartView).setChartListener(mChartListener);
		baseForChart.removeAllViews();
		baseForChart.addView(chartView);
	}
	
	public View getChartWithRedLineView(Activity activity, DepositPaperChart chart, String dateFormat){
		// The date format string is handed to the chart factory along with the dataset and the
		// renderer.
		GraphicalWithRedLineView temp =  ChartFactory.getPseudoTimeChartWithRedLineView(activity, getDataset(chart), getAdvRenderer(getResources().getColor(R.color.bg_text_color), true), dateFormat);
		return temp;
	}
	
	private XYMultipleSeriesDataset getDataset(DepositPaperChart chart) {        
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();               
        // One untitled series, filled by the chart object and then placed as the dataset's only
        // series.
        XYSeriesWithInfo series = new XYSeriesWithInfo(null);
        chart.getChart(series);
        dataset.addSeries(series);
        return dataset;
    }
	   
   /**
    * Builds one renderer for the single series. The chart has no legend or axes and draws the grid
    * as requested, with 12 Y labels and 1 X label at 16dp text. The line has a separate negative
    * colour and no fill. The graph_pointer bitmap is set as the intersection drawable.
    */
   private XYMultipleSeriesRenderer getAdvRenderer(int color, boolean showGrid) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer r = new XYSeriesRenderer();
        renderer.setShowLegend(false);
        renderer.setAntialiasing(true);
        renderer.setShowLabels(true);
        renderer.setShowAxes(false);
        renderer.getYAxis().setLabels(12);
        renderer.setShowGrid(showGrid);
        renderer.setLabelsTextSize(convertDpToPixel(16));
        renderer.getXAxis().setLabels(1);
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(getResources().getColor(R.color.customized_graph_chart_background_color));
        renderer.setApplyShadowColor(false);
        renderer.setShadowColor(getResources().getColor(R.color.currency_chart_shadow));
        renderer.setTouchLineColor(getResources().getColor(R.color.chart_touch_line_color));
        renderer.setTouchLineWidth(getResources().getDimensionPixelSize(R.dimen.graph_chart_touch_line_width));
        renderer.setYRulerColor(getResources().getColor(R.color.customized_chart_y_ruler_color));
        r.setColor(getResources().getColor(R.color.customized_graph_line_plain_color));
        r.setNegativeColor(getResources().getColor(R.color.customized_graph_line_negative_color));
        r.setPointStyle(PointStyle.POINT);
        r.setFillPoints(true);
        r.setFillBelowLine(false);
        r.setLineWidth(getResources().getDimensionPixelSize(R.dimen.graph_chart_line_width));
        renderer.addSeriesRenderer(r);
        renderer.setLabelsColor(getResources().getColor(R.color.customized_chart_y_text_color));
        
        Bitmap btm=	BitmapFactory.decodeResource(getResources(), R.drawable.graph_pointer);
        
        renderer.setIntersectionDrawable(btm);
        return renderer;
   }

}
