/*
 * Shows a line chart of exchange-rate history for up to three currencies picked in three spinners,
 * over one, three or six months chosen on a seek bar. At creation it builds a rate entry for the
 * native currency from app settings, restores the saved period and asks the currency service for
 * current rates. onExchangeRatesResponse then restores the saved spinner choices and calls
 * calculate. calculate requests history for the selected currencies from the period start to now,
 * and onExchangeRatesHistoryResponse stores the result in erhs and redraws. Spinner choices and
 * the period are saved in the CurrencyChart preferences, and each later change re-runs calculate
 * so the chart is rebuilt from scratch.
 */
package dk.weldabex.android.mb1;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import dk.weldabex.android.mb1.adapters.CurrencyArrayAdapter;
import dk.weldabex.android.mb1.adapters.CurrencyCalcArrayAdapter;
import dk.weldabex.android.mb1.adapters.CurrencyCalcSpinnerArrayAdapter;
import dk.weldabex.android.mb1.adapters.MobileBankItem;
import dk.weldabex.android.mb1.chart.Chart;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.currency.CurrencyExchangeRate;
import dk.weldabex.android.mb1.dao.currency.CurrencyService;
import dk.weldabex.android.mb1.dao.currency.ExchangeRateHistory;
import dk.weldabex.android.mb1.dao.currency.ExchangeRateHistoryRequest;
import dk.weldabex.android.mb1.dao.currency.ExchangeRatesDelegate;
import dk.weldabex.android.mb1.dao.currency.ExchangeRatesHistoryDelegate;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CurrencyChartActivity extends StandardActivity implements ExchangeRatesDelegate, ExchangeRatesHistoryDelegate {
	private static final String LOG_TAG = CurrencyChartActivity.class.getSimpleName(); 
	/**
	 * Preference key holding the chosen period as a month count (1, 3 or 6), not as a seek bar
	 * position.
	 */
	private static final String MONTH_KEY = "monthes";
	private static final String ONE_CURRENCY_DEFAULT = "EUR";
	private static final String TWO_CURRENCY_DEFAULT = "";
	private static final String THREE_CURRENCY_DEFAULT = "";
	private static final String TIME_FORMAT = "dd.MM";
	private static final String CURRENCYS_CHART = "CurrencyChart";
	/**
	 * Seek bar positions 0 to 2 for the three periods; setCheckedId and updateSeekbarLabel map
	 * them to month counts and labels.
	 */
	private static final int ONE_MONTH = 0;
	private static final int THREE_MONTH = 1;
    private static final int SIX_MONTH = 2;
    /**
     * Rates from the last service response, without the native currency; repaintFlag builds each
     * spinner's list from it.
     */
    private final List<CurrencyExchangeRate> cers = new ArrayList<CurrencyExchangeRate>();
    /**
     * Histories from the last history response; getChart reads them to fill the three charts.
     */
    private ExchangeRateHistory[] erhs;
    private CurrencyArrayAdapter adapter;
    private CurrencyService service;
    private Spinner spinnerOne;
    private Spinner spinnerTwo;
    private Spinner spinnerThree;
    /**
     * Currently selected rate per spinner slot, or null when the slot is empty; only its currency
     * code is used to request and match histories.
     */
    private CurrencyExchangeRate one;
    private CurrencyExchangeRate two;
    private CurrencyExchangeRate three;
    private CurrencyExchangeRate cerCurrentCurrency;
    private Chart chartOne = new Chart();
    private Chart chartTwo = new Chart();
    private Chart chartThree = new Chart();
    /**
     * Start of the chart period, set by setCheckedId and sent with every history request.
     */
    private Date from;
    private SeekBar seekbar;
    private LinearLayout baseForChart;
    private View chartView;
    private SharedPreferences settings;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.currency_chart);
        
        settings = getSharedPreferences(CURRENCYS_CHART, 0);
        
        service = getServices().getCurrencyService(this);
        // The native currency's rate comes from app settings as an Integer and is wrapped in a
        // BigDecimal so it can sit in the spinner lists like a rate from the service.
        BigDecimal bdCrCurrent = new BigDecimal((Integer) MobilbankUtils.getSettings(this).get("kNativeCurrencyRate"));
        cerCurrentCurrency = new CurrencyExchangeRate();
        cerCurrentCurrency.setCurrency((String) MobilbankUtils.getSettings(this).get("kNativeCurrencyCode"));
        cerCurrentCurrency.setCurrencyName((String) MobilbankUtils.getSettings(this).get("kNativeCurrencyName"));
        cerCurrentCurrency.setMiddleRate(bdCrCurrent);
        cerCurrentCurrency.setDateOfRate(new Date());
        // Currency formatting with exactly four fraction digits, so a rate of 1 is shown with four
        // zero decimals.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        nf.setMinimumFractionDigits(4);
        nf.setMaximumFractionDigits(4);
        cerCurrentCurrency.setMiddleRateTxt(nf.format(bdCrCurrent));
        
        spinnerOne = (Spinner) findViewById(R.id.spinner_one);
        spinnerTwo = (Spinner) findViewById(R.id.spinner_two);
        spinnerThree  = (Spinner) findViewById(R.id.spinner_three);
        
        // Each spinner container is tinted with the same color that getAdvRenderer gives that
        // slot's line, so a spinner and its line match.
        adjustColorsRecursively(findViewById(R.id.spinner_one_container), Spinner.class, R.color.customized_graph1_color);
        adjustColorsRecursively(findViewById(R.id.spinner_two_container), Spinner.class, R.color.customized_graph2_color);
        adjustColorsRecursively(findViewById(R.id.spinner_three_container), Spinner.class, R.color.customized_graph3_color);
        
        seekbar = (SeekBar) findViewById(R.id.monthslider);
        SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// A new period is applied only when the finger lifts, so dragging does not send a
				// history request for every position passed.
				setCheckedId(seekBar.getProgress());
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// While dragging, only the label follows the thumb.
				updateSeekbarLabel(seekBar.getProgress());
			}
		};
        
		
        
        AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The changed spinner's slot takes the item's rate and its currency code is saved
				// under key "1", "2" or "3"; an item with no rate clears the slot and saves an
				// empty code instead.
				MobileBankItem mbi = (MobileBankItem)parent.getItemAtPosition(position);
				SharedPreferences.Editor editor = settings.edit();
				CurrencyExchangeRate cer = mbi.getCer();
				if(parent == spinnerOne) {
					if(cer != null) {
						one = cer;
						editor.putString("1", cer.getCurrency());
					} else {
						one = null;
						editor.putString("1", "");
					}
				} else if(parent == spinnerTwo) {
					if(cer != null) {
						two = cer;
						editor.putString("2", cer.getCurrency());
					} else {
						two = null;
						editor.putString("2", "");
					}
				} else if(parent == spinnerThree) {
					if(cer != null) {
						three = cer;
						editor.putString("3", cer.getCurrency());
					} else {
						three = null;
						editor.putString("3", "");
					}
				}
				editor.commit();
				// calculate requests history for the whole current selection, not only the slot
				// that changed.
				calculate();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		};
		
		spinnerOne.setOnItemSelectedListener(selectListener);
        spinnerTwo.setOnItemSelectedListener(selectListener);
        spinnerThree.setOnItemSelectedListener(selectListener);
        
		baseForChart = (LinearLayout) findViewById(R.id.base_view);
		
		// The stored month count is mapped back to a seek bar position; a missing key reads as 1
		// and any unknown count falls back to one month. The silent flag skips calculate here
		// because no slot is filled until the rates arrive.
		int months = settings.getInt(MONTH_KEY, 1);
		switch (months) {
			case 3:
				setCheckedId(THREE_MONTH, true);
				break;
			case 6:
				setCheckedId(SIX_MONTH, true);
				break;
			default:
				setCheckedId(ONE_MONTH, true);
				break;
		}
		// The listener is attached only after the restore, so the setProgress call made during the
		// restore is not reported to it.
		seekbar.setOnSeekBarChangeListener(seekbarListener);
		
        // Starts the async chain: the service answers through onExchangeRatesResponse or
        // onExchangeRatesError on this delegate.
        service.getExchangeRates(this);
    }
    
    private void setCheckedId(int id) {
    	setCheckedId(id, false);
    }

	/**
	 * Calendar.add moves back whole calendar months and crosses year boundaries as needed; an id
	 * outside 0 to 2 leaves the start at now and writes no month count.
	 */
	private void setCheckedId(int id, boolean silent) {
		Calendar c = Calendar.getInstance();
    	c.setTime(new Date());
		SharedPreferences.Editor editor = settings.edit();
		if(id == ONE_MONTH) {
			c.add(Calendar.MONTH, -1);
			editor.putInt(MONTH_KEY, 1);
		} else if(id == THREE_MONTH) {
			c.add(Calendar.MONTH, -3);
			editor.putInt(MONTH_KEY, 3);
		} else if(id == SIX_MONTH) {
			c.add(Calendar.MONTH, -6);
			editor.putInt(MONTH_KEY, 6);
		}
		editor.commit();
    	// from is set before calculate so the new request already uses the new range.
    	from = c.getTime();
    	if(!silent) {
    		calculate();
    	}
    	// The seek bar and label are synced last so a call from the restore path also moves the
    	// thumb to the saved position.
    	seekbar.setProgress(id);
    	updateSeekbarLabel(id);
	}
	
	/**
	 * Any index outside the three positions leaves the label text unchanged.
	 */
	private void updateSeekbarLabel(int index) {
		TextView label = (TextView)findViewById(R.id.monthslidertext);
		if(index == ONE_MONTH) {
			label.setText(R.string.payment_search_one_month_button);
		} else if(index == THREE_MONTH) {
			label.setText(R.string.payment_search_three_months_button);
		} else if(index == SIX_MONTH) {
			label.setText(R.string.payment_search_six_months_button);
		}
	}
    
    /**
     * Rebuilds the three charts from erhs and replaces whatever baseForChart held with a new chart
     * view, so each redraw starts from an empty container.
     */
    public void drawGraph() {
    	getChart();
		// The dd.MM format labels the x axis with day and month only.
		chartView = getTimeChartView(this, TIME_FORMAT);
		chartView
				.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT));

		baseForChart.removeAllViews();
		baseForChart.addView(chartView);
    }
    
    public View getTimeChartView(Activity activity,  String format) {
		GraphicalView temp = ChartFactory.getTimeChartView(activity, 
				getDataset(), getAdvRenderer(true), format);
		return temp;
	}
    
    /**
	 * Get an XY data set. It contains a collection of time series and each
	 * series has x- and y-values.
	 * 
	 * @return the data set
	 */
	private XYMultipleSeriesDataset getDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		// Series are always added in slot order one, two, three, so series i is drawn by the i-th
		// series renderer from getAdvRenderer; an empty slot still adds an empty series, which
		// keeps later indices aligned. Series titles are not displayed because the legend is
		// turned off.
		XYSeries series = new XYSeries(ONE_CURRENCY_DEFAULT);
		chartOne.getChart(series);
		dataset.addSeries(series);

		XYSeries series1 = new XYSeries(TWO_CURRENCY_DEFAULT);
		chartTwo.getChart(series1);
		dataset.addSeries(series1);

		XYSeries series2 = new XYSeries(THREE_CURRENCY_DEFAULT);
		chartThree.getChart(series2);
		dataset.addSeries(series2);

		return dataset;
	}
	
	/**
	 * Get the XY multiple series renderer.
	 * 
	 * @param showGrd shows the grid
	 * @return the XY multiple series renderer
	 */
	private XYMultipleSeriesRenderer getAdvRenderer(boolean showGrd) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

		renderer.setShowLegend(false);

		renderer.setAntialiasing(true);
		renderer.setShowLabels(true);
		renderer.setShowAxes(false);
		// Requests about five y-axis labels and two x-axis labels; axis lines are hidden, and only
		// labels and an optional grid are drawn.
		renderer.getYAxis().setLabels(5);
		renderer.setShowGrid(showGrd);

		renderer.setLabelsTextSize(convertDpToPixel(16));
		renderer.getXAxis().setLabels(2);

		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(getResources().getColor(R.color.customized_graph_chart_background_color));

		renderer.setApplyShadowColor(false);
		renderer.setShadowColor(getResources().getColor(R.color.currency_chart_shadow));

		renderer.setYRulerColor(getResources().getColor(R.color.customized_chart_y_ruler_color));
		renderer.setLabelsColor(getResources().getColor(R.color.customized_chart_y_text_color));
		renderer.setXLabelsColor(getResources().getColor(R.color.customized_chart_x_text_color));

		// Series renderers are added in the same order as the series in getDataset, using the
		// three graph colors also applied to the spinner containers.
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(getResources().getColor(R.color.customized_graph1_color));
		r.setNegativeColor(getResources().getColor(R.color.customized_graph1_color));
		r.setPointStyle(PointStyle.POINT);
		r.setLineWidth(getResources().getDimensionPixelSize(R.dimen.graph_chart_line_width));

		r.setFillPoints(true);
		r.setFillBelowLine(false);
		renderer.addSeriesRenderer(r);

		XYSeriesRenderer r1 = new XYSeriesRenderer();
		r1.setColor(getResources().getColor(R.color.customized_graph2_color));
		r1.setNegativeColor(getResources().getColor(R.color.customized_graph2_color));
		r1.setPointStyle(PointStyle.POINT);
		r1.setLineWidth(getResources().getDimensionPixelSize(R.dimen.graph_chart_line_width));

		r1.setFillPoints(true);
		r1.setFillBelowLine(false);
		renderer.addSeriesRenderer(r1);

		XYSeriesRenderer r2 = new XYSeriesRenderer();
		r2.setColor(getResources().getColor(R.color.customized_graph3_color));
		r2.setNegativeColor(getResources().getColor(R.color.customized_graph3_color));
		r2.setPointStyle(PointStyle.POINT);
		r2.setLineWidth(getResources().getDimensionPixelSize(R.dimen.graph_chart_line_width));

		r2.setFillPoints(true);
		r2.setFillBelowLine(false);
		renderer.addSeriesRenderer(r2);

		return renderer;
	}

    
	private void getChart() {
		// Each call starts from three new Charts, so points from earlier histories never carry
		// over.
		chartOne = new Chart();
		chartTwo = new Chart();
		chartThree = new Chart();
		try {
			// Each history goes to the first slot whose currency code matches. Because the chain
			// is else-if and calculate asks for each code once, choosing USD in both slot one and
			// slot two fills only chartOne and leaves chartTwo empty.
			for (ExchangeRateHistory el : erhs) {
				if (one != null && el.getCurrency().equals(one.getCurrency())) {
					for (ExchangeRateHistory.Entry item : el.getDevelopment()) {
						chartOne.addPointToChartDate(item.getDateOfRate());
						chartOne.addPointToChartVolume(item.getRate());
						Log.d(LOG_TAG, item.getDateOfRate() + ":"+ item.getRate());
					}
				} else if (two != null && el.getCurrency().equals(two.getCurrency())) {
					for (ExchangeRateHistory.Entry item : el.getDevelopment()) {
						chartTwo.addPointToChartDate(item.getDateOfRate());
						chartTwo.addPointToChartVolume(item.getRate());
						Log.d(LOG_TAG, item.getDateOfRate() + ":"+ item.getRate());
					}
				} else if (three != null && el.getCurrency().equals(three.getCurrency())) {
					for (ExchangeRateHistory.Entry item : el.getDevelopment()) {
						chartThree.addPointToChartDate(item.getDateOfRate());
						chartThree.addPointToChartVolume(item.getRate());
						Log.d(LOG_TAG, item.getDateOfRate() + ":"+ item.getRate());
					}
				}
			}
		} catch (IndexOutOfBoundsException ex) {
			Log.i(LOG_TAG, ":" + ex.getMessage());
		}
	}
    
    @Override
	public void onExchangeRatesResponse(List<CurrencyExchangeRate> response) {
    	// Slots are cleared first, so a saved code missing from the new rates leaves its slot
    	// empty.
    	one = null;
    	two = null;
    	three = null;
    	// cers is copied before the native currency is appended to response, so the spinner lists
    	// get the native currency only once, from repaintFlag.
    	cers.clear();
        cers.addAll(response);
        response.add(cerCurrentCurrency);
        // Saved codes are matched against the response plus the native currency; slot one defaults
        // to EUR when nothing is saved, and if a code appears twice the last match wins.
        for(CurrencyExchangeRate cer : response) {
        	if(cer.getCurrency().equals(settings.getString("1", ONE_CURRENCY_DEFAULT))) {
        		one = cer;
        	}
        	if(cer.getCurrency().equals(settings.getString("2", TWO_CURRENCY_DEFAULT))) {
        		two = cer;
        	}
        	if(cer.getCurrency().equals(settings.getString("3", THREE_CURRENCY_DEFAULT))) {
        		three = cer;
        	}
        }
        adapter = new CurrencyCalcArrayAdapter(this, new ArrayList<MobileBankItem>());
        adapter.onExchangeRatesResponse(response);
        // repaintFlags rebuilds the spinners and selects the restored rates, then calculate
        // requests their history.
        repaintFlags();
        calculate();
	}

	private void calculate() {
		// A set removes duplicates, so picking the same currency in two slots requests its history
		// once; with all slots empty no request is sent and the current chart stays as it is.
		HashSet<String> hashCrns = new HashSet<String>();
		if(one != null) {
			hashCrns.add(one.getCurrency());
		}
		if(two != null) {
			hashCrns.add(two.getCurrency());
		}
		if(three != null) {
			hashCrns.add(three.getCurrency());
		}
		if (hashCrns.size() > 0) {
			ExchangeRateHistoryRequest request = new ExchangeRateHistoryRequest();
			request.setCurrency(new ArrayList<String>(hashCrns));
			// The range runs from the start set by setCheckedId up to now.
			request.setRateDevelopmentType("2");
			request.setDateFrom(from);
            request.setDateTo(new Date());
            service.getExchangeRatesHistory(request, this);
		}
	}
	
	private void repaintFlags() {
		repaintFlag(spinnerOne, one);
		repaintFlag(spinnerTwo, two);
		repaintFlag(spinnerThree, three);
	}
	
	
	/**
	 * Gives the spinner a new adapter over cers, then inserts the native currency and then an
	 * empty item at position 0, so the final order is empty item, native currency, service rates.
	 * The selected position comes from the adapter's findIndex for the slot's rate.
	 */
	private void repaintFlag(Spinner spinner, CurrencyExchangeRate rate) {
		CurrencyCalcSpinnerArrayAdapter adapter = new CurrencyCalcSpinnerArrayAdapter(this, new ArrayList<MobileBankItem>());
		adapter.onExchangeRatesResponse(cers);
		spinner.setAdapter(adapter);
		adapter.items.add(0, new MobileBankItem(cerCurrentCurrency));
    	adapter.items.add(0, new MobileBankItem());
		spinner.setSelection(adapter.findIndex(rate));
	}

	@Override
	public void onExchangeRatesError(MobileBankServiceException ex) {
		// A service error shows the shared exception window and leaves the slots and chart
		// unchanged.
		callExceptionWindow(ex);
	}

	@Override
	public void onExchangeRatesHistoryResponse(ExchangeRateHistoryRequest request, List<ExchangeRateHistory> response) {
		// The list is copied into erhs, replacing any earlier histories, and the chart is redrawn
		// from it at once.
		erhs = new ExchangeRateHistory[response.size()];
		for (int i = 0; i < response.size(); i++) {
			erhs[i] = response.get(i);
			Log.d(LOG_TAG, erhs[i].getCurrency());
		}
		drawGraph();
	}

	@Override
	public void onExchangeRatesHistoryError(ExchangeRateHistoryRequest request, MobileBankServiceException ex) {
		callExceptionWindow(ex);
	}
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// Login and logout items are hidden; returning true keeps the menu shown.
    	hideMenuLoginLogout(menu);
		return true; 
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The currency menu and then the logoff menu are inflated into the same Menu.
		getMenuInflater().inflate(R.menu.currency_menu, menu);
		getMenuInflater().inflate(R.menu.logoff_menu, menu);
		return true;
	}
}
