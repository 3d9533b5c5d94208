package dk.weldabex.android.mb1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import dk.weldabex.android.mb1.chart.DepositPaperListPieChart;
import dk.weldabex.android.mb1.chart.PieChartRenderer;
import dk.weldabex.android.mb1.dao.deposits.DepositPaper;
import dk.weldabex.android.view.BECHorizontalScrollView;
import dk.weldabex.android.view.BECPagingView;
import dk.weldabex.android.view.OnPageChangedListener;
import dk.weldabex.android.view.PieChartView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Aktivitet til at vise to cirkeldiagrammer over depotpapirerne.
 * 
 * <p>
 * Første pie chart viser de enkelte papirer. Andet pie chart viser sektionernes beløb.
 * <p>
 * 
 */
public class DepositPaperListGraphActivity extends StandardActivity {

	protected static final String LOG_TAG = DepositPaperListGraphActivity.class.getSimpleName();

	/** Vi holder en reference til pie chart viewet */
	private PieChartView chartView;

	/** Depotets dispositions værdi i tekst format */
	private String dispVaerdiTxt;
	
	BECPagingView paging;

	/**
	 * Opbygger en pie chart renderer
	 * 
	 * @return Pie Chart renderer
	 */
	protected PieChartRenderer buildCategoryRenderer() {
		int[] colors = { getResources().getColor(R.color.customized_piechart_pie_color_1),
				getResources().getColor(R.color.customized_piechart_pie_color_2),
				getResources().getColor(R.color.customized_piechart_pie_color_3),
				getResources().getColor(R.color.customized_piechart_pie_color_4),
				getResources().getColor(R.color.customized_piechart_pie_color_5),
				getResources().getColor(R.color.customized_piechart_pie_color_6),
				getResources().getColor(R.color.customized_piechart_pie_color_7),
				getResources().getColor(R.color.customized_piechart_pie_color_8),
				getResources().getColor(R.color.customized_piechart_pie_color_9),
				getResources().getColor(R.color.customized_piechart_pie_color_10) };
		PieChartRenderer renderer = new PieChartRenderer();
		renderer.setLegendTextSize(20.0f);
		renderer.setLabelsColor(getResources().getColor(R.color.customized_piechart_text_color));
		// This later call wins, so the legend text size is 12.0f.
		renderer.setLegendTextSize(12.0f);

		renderer.setBackgroundColorTop(getResources().getColor(R.color.customized_piechart_bg_color_start));
		renderer.setBackgroundColorCenter(getResources().getColor(R.color.customized_piechart_bg_color_center));
		renderer.setBackgroundColorBottom(getResources().getColor(R.color.customized_piechart_bg_color_end));
		renderer.setLineColor(getResources().getColor(R.color.customized_piechart_line_color));

		for (int color : colors) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(color);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.depositpaperlist_graph);

		setTitle(getString(R.string.deposit_paper_graph_title));

		BECHorizontalScrollView horizScrollView = (BECHorizontalScrollView) findViewById(R.id.horizScrollView);

		// Vi sætter diverse flag på scroll views
		horizScrollView.setHorizontalFadingEdgeEnabled(false);
		horizScrollView.setHorizontalScrollBarEnabled(false);
		
		// Vi binder til sideskift så vi kan opdatere pagingViewet
		horizScrollView.setOnPageChangedListener(new OnPageChangedListener() {
			@Override
			public void onPageChanged(int newCurrentPage) {
				// paging is only assigned near the end of onCreate, so a page change reported
				// before that is ignored.
				if (paging != null) {
					paging.setCurrentPage(newCurrentPage);
				}
			}
		});
		

		// Filled by DepositPaperListActivity. A missing extra gives null, and the chart builders
		// throw when they iterate it.
		ArrayList<DepositPaper> list = (ArrayList<DepositPaper>) getIntent().getSerializableExtra("depositPapers");
		dispVaerdiTxt = (String) getIntent().getSerializableExtra("dispVaerdi");

		ArrayList<View> views = new ArrayList<View>();

		// Vi opretter pie charterne
		PieChartView leftPiechart = createLeftPieChart(list);

		PieChartView rightPiechart = createRightPieChart(list);

		// Vi lægger viewene ind sådan at vi kan scrolle mellem dem
		views.add(leftPiechart);
		views.add(rightPiechart);
		// The list order is the page order: page 0 shows the individual papers and page 1 shows
		// the sections.
		horizScrollView.setFeatureItems(views);

		// Vi sætter antallet af sider i pagingViewet
	    paging = (BECPagingView) this.findViewById(R.id.pagingView);
		// Two pages, one per chart.
		paging.setPageCount(views.size(), getResources().getColor(R.color.page_active_indicator_color), getResources().getColor(
				R.color.page_inactive_indicator_color));
	}

	@Override
	protected void onLogout() {
		Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_deposits, this);
		if (i != null) {
			startActivity(i);
		}
		finish();
	}

	/**
	 * Opret den venstre orienterede pie chart
	 * 
	 * @param list
	 *            Liste af papirer
	 * @return Left orientated pie chart
	 */
	private PieChartView createLeftPieChart(ArrayList<DepositPaper> list) {
		
		/* For at lave en pie chart skal vi have en CategorySeries som indeholdet værdierne */
		CategorySeries dataset = new CategorySeries("leftPiechart");

		/* Der vises kun individuelle papirer. Ikke sektion headlines */
		ArrayList<DepositPaper> tmpList = new ArrayList<DepositPaper>();
		// Only papers with dataType "1" that are not section headlines go into the left chart.
		for (DepositPaper dp : list) {
			if (!dp.isSectionHeadline() && "1".equals(dp.getDataType())) {
				tmpList.add(dp);
			}
		}

		/*
		 * Hvis der er flere end 8 posteringer i listen, viser vi kun de 7 med størst værdi og samler resten.
		 */
		if (tmpList.size() > 8) {
			// Vi sorterer fra størst til mindst
			Collections.sort(tmpList, new sortByValue());

			// Vi tager de 7 øverste
			for (int ix=0;ix<7;ix++) { 
				DepositPaper dp = tmpList.get(ix);
				// getAmount must be non-null here and in the comparator.
				dataset.add(dp.getPaperName(), dp.getAmount().doubleValue());
			}

			// De resterende fra 7 til n samles
			double smallTotal=0.0;
			for (int ix=7;ix<tmpList.size();ix++) { 
				DepositPaper dp = tmpList.get(ix);
				smallTotal += dp.getAmount().doubleValue();
			}
			// add other
			dataset.add(getString(R.string.deposit_other), smallTotal);

		} else {
			// Ellers sorterer vi efter fald og viser dem alle
			Collections.sort(tmpList, new sortByValue());
			for (int ix=0;ix<tmpList.size();ix++) { 
				DepositPaper dp = tmpList.get(ix);
				dataset.add(dp.getPaperName(), dp.getAmount().doubleValue());
			}
		}

		/* Vi opretter selve pie charten */
		DepositPaperListPieChart pieChart = new DepositPaperListPieChart(this, dataset, buildCategoryRenderer());
		pieChart.setShowPct(true);
		pieChart.setDispvaerdiTxt(getString(R.string.deposit_disp_ratevalue) + ": " + dispVaerdiTxt);

		/* Vi skal vise et view. Så vi lægger charten ind i et view */
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Both builders assign chartView, so after onCreate it refers to the right chart.
		chartView = new PieChartView(this, pieChart);
		// Each chart is one screen wide, so one chart fills one page of the horizontal scroller.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.FILL_PARENT);
		chartView.setLayoutParams(params);

		return chartView;
	}

	/**
	 * Opret den højre orienterede pie chart
	 * 
	 * @param list
	 *            Liste af papirer
	 * @return Pie chart
	 */
	private PieChartView createRightPieChart(ArrayList<DepositPaper> list) {
		/* For at lave en pie chart skal vi have en CategorySeries som indeholdet værdierne */
		CategorySeries dataset = new CategorySeries("rightPiechart");

		/* Der vises de aktuelle sektionsbeløb */
		for (DepositPaper dp : list) {
			// Only section headlines go into the right chart, and those with dataType "2" are left
			// out.
			if (dp.isSectionHeadline() && !"2".equals(dp.getDataType())) {
				dataset.add(dp.getPaperName(), dp.getAmount().doubleValue());
			}
		}

		/* Vi opretter selve pie charten */
		DepositPaperListPieChart pieChart = new DepositPaperListPieChart(this, dataset, buildCategoryRenderer());
		pieChart.setShowPct(true);
		pieChart.setDispvaerdiTxt(getString(R.string.deposit_disp_ratevalue) + ": " + dispVaerdiTxt);

		/* Vi skal vise et view. Så vi lægger charten ind i et view */
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		chartView = new PieChartView(this, pieChart);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.FILL_PARENT);
		chartView.setLayoutParams(params);

		return chartView;
	}
	
	/**
	 * Bruges til at sortere listen af værdipapirer fra største beløb til mindste beløb
	 */
	public class sortByValue implements Comparator<Object> {
		/**
		 * Sorts descending by amount. Equal amounts compare as 0, and Collections.sort is stable,
		 * so those papers keep their list order.
		 */
		public int compare(Object o1, Object o2) {
			DepositPaper dp1 = (DepositPaper)o1;
			DepositPaper dp2 = (DepositPaper)o2;
			int ret = dp1.getAmount().compareTo(dp2.getAmount());
			return -ret; // Vend fortegnet så største beløb kommer først
		}
	}
}
