/*
 * Builds the pages of a security's detail screen and fills them from one DMFondshandelPaperInfo.
 * The pages are two price pages, a bond page, a bid/ask level table, an exchange-subscription and
 * risk page, an investment page and a price chart. Each create method inflates a layout at the
 * full screen width, keeps it in a field and returns it with the shared background applied.
 * updateKurser fills only the pages whose create method has already run, so pages must be created
 * before the first update. The chart is rebuilt into the placeholder from createGraphView on every
 * update, using the touch flag and listener stored earlier.
 */
package dk.weldabex.android.mb1.fondshandel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.chart.ChartView;
import dk.weldabex.android.mb1.chart.DepositPaperChart;
import dk.weldabex.android.mb1.chart.XYSeriesWithInfo;
import dk.weldabex.android.mb1.dao.deposits.DepositPaperGraph;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelPaperInfo;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalWithRedLineView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class PapirInfoViewHelper {
	/**
	 * Activity used to inflate layouts, read resources and strings, and start the browser from the
	 * CIR links.
	 */
	private Activity ctx;
	/**
	 * Filled once by the constructor. Its widthPixels becomes the width of every page, so each
	 * page spans exactly one screen.
	 */
	private DisplayMetrics displaymetrics;
	
	/**
	 * Read by updateBackgroundColor. Only the two-argument constructor can set it, so the
	 * one-argument constructor always gives the translucent background.
	 */
	private boolean isSolidBackground = false;
	
	private View viewPapirKurser;
	private View viewPapirKurserSide2;
	private View viewPapirKurserObl;
	private View viewPapirMarkedsdybde;

	private View viewBoersAbb;
	private View viewInvestmentTrust;
	/**
	 * Shared by both CIR click listeners and read only when a link is tapped, so a tap opens the
	 * URL from the most recent update that had a non-empty URL.
	 */
	private String cirUrl;
	
	/**
	 * Replaced by a new chart on each updateKurser call while baseForChart exists.
	 */
	private View chartView;
	/**
	 * Stays null until createGraphView runs, and updateKurser draws a chart only when it is
	 * non-null.
	 */
	private LinearLayout baseForChart;
	/**
	 * Stored by createGraphView and read only when updateKurser builds the chart, so a change
	 * takes effect at the next update.
	 */
	private boolean allowFingerTouch;
	/**
	 * Attached to each newly built chart, so calling setChartListener after an update affects only
	 * the charts built by later updates.
	 */
	private GraphicalWithRedLineView.ChartListener chartListener;
	
	public PapirInfoViewHelper(Activity ctx) {
		this.ctx=ctx;
        // The metrics must be read before any create method runs, because every page's width comes
        // from them.
        displaymetrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(
                displaymetrics);
	}
	
	public PapirInfoViewHelper(Activity ctx, boolean isSolidBackground) {
		this.ctx=ctx;
        displaymetrics = new DisplayMetrics();
        this.isSolidBackground=isSolidBackground;
        ctx.getWindowManager().getDefaultDisplay().getMetrics(
                displaymetrics);
	}
	
	/**
	 * A missing id is skipped without error, so a layout that lacks one of the fields still gets
	 * the rest filled.
	 */
	private void setTextViewValue(View view, String value, int id) {
		TextView tv =(TextView)view.findViewById(id); 
		if (tv!=null) tv.setText(value);
	}
	
	/**
	 * With isSolidBackground false, 0x30FFFFFF is ARGB white with alpha 0x30 (48 of 255, about 19%
	 * opaque), so the content behind the page shows through.
	 */
	private View updateBackgroundColor(View view) {
        if (isSolidBackground)
        	view.setBackgroundColor(ctx.getResources().getColor(R.color.drawer_background_color));
        else
        	view.setBackgroundColor(0x30FFFFFF);
        return view;
	}
	
	public View createKurserView() {
		// The view is inflated with no parent, so the caller must add the returned view to a
		// container itself.
		viewPapirKurser = ctx.getLayoutInflater().inflate(R.layout.paperinfo_kurserview, null);		
		viewPapirKurser.setLayoutParams(new FrameLayout.LayoutParams(
				displaymetrics.widthPixels, FrameLayout.LayoutParams.MATCH_PARENT)); 
		return updateBackgroundColor(viewPapirKurser);
	}

	/**
	 * Each page block checks its own stored view, so one info object can refresh any mix of
	 * created pages in a single call.
	 */
	public void updateKurser(DMFondshandelPaperInfo papirInfo) {
		if (viewPapirKurser!=null) {
			setTextViewValue(viewPapirKurser, papirInfo.getIsinCode(), R.id.isinCode);
			setTextViewValue(viewPapirKurser, papirInfo.getTimestamp(), R.id.timestamp);
			setTextViewValue(viewPapirKurser, papirInfo.getLastTradeRate(), R.id.lastTradeRate);
			setTextViewValue(viewPapirKurser, papirInfo.getBuyRate(), R.id.buyRate);
			setTextViewValue(viewPapirKurser, papirInfo.getSellRate(), R.id.sellRate);
			setTextViewValue(viewPapirKurser, papirInfo.getHigh(), R.id.high);
			setTextViewValue(viewPapirKurser, papirInfo.getLastTradeTime(), R.id.lastTradeTime);				
			setTextViewValue(viewPapirKurser, papirInfo.getSupply(), R.id.supply);
			setTextViewValue(viewPapirKurser, papirInfo.getDemand(), R.id.demand);
			setTextViewValue(viewPapirKurser, papirInfo.getLow(), R.id.low);
		}

		if (viewPapirKurserSide2!=null) {			
			setTextViewValue(viewPapirKurserSide2, papirInfo.getAvgRateAllTrades(), R.id.avgRateAllTrades);
			setTextViewValue(viewPapirKurserSide2, papirInfo.getAvgRate(), R.id.avgRate);
			setTextViewValue(viewPapirKurserSide2, papirInfo.getVolume(), R.id.volume);
			String market = papirInfo.getMarket();
			TableRow tr = (TableRow)viewPapirKurserSide2.findViewById(R.id.tableRow4);
			// The market row is shown only for a non-empty market and hidden otherwise, so a value
			// left from an earlier update is not visible.
			if (market != null && !"".equals(market)) {
				setTextViewValue(viewPapirKurserSide2, market, R.id.market);
				tr.setVisibility(View.VISIBLE);
			} else {
				tr.setVisibility(View.GONE);
			}
			setTextViewValue(viewPapirKurserSide2, papirInfo.getStatus(), R.id.status);
		}		
		
		if (viewPapirKurserObl!=null) {
			String kuponRente = papirInfo.getCouponInterest();
			// A percent sign is appended only to a non-empty coupon value, so "4" is shown as "4%"
			// while an empty value stays blank.
			if (!"".equals(papirInfo.getCouponInterest())) {
				kuponRente += "%";
			}
			setTextViewValue(viewPapirKurserObl, kuponRente, R.id.couponInterest);					
			setTextViewValue(viewPapirKurserObl, papirInfo.getTermDate(), R.id.termDate);
			setTextViewValue(viewPapirKurserObl, papirInfo.getCirkVolume(), R.id.cirkVolume);
			setTextViewValue(viewPapirKurserObl, papirInfo.getPubDate(), R.id.pubDate);
			setTextViewValue(viewPapirKurserObl, papirInfo.getLoanType(), R.id.loanType);
		}
		
		// The bid/ask table is touched only when the info has a one-level or a five-level flag
		// set, so a previous table stays unchanged otherwise.
		if (papirInfo.isMarkedsdybde1() || papirInfo.isMarkedsdybde5()) {
			// Hvis bare 1 forekommer _altid_ den øverste (index 0) 
			updateMarkedsdybde(papirInfo);
		}
		
		if (viewBoersAbb!=null) {
			boolean isRisiko;
			// Any non-empty risk labelling counts as present, including values other than "0" and
			// "1".
			if (papirInfo.getRiskLabelling()!=null && !"".equals(papirInfo.getRiskLabelling())) isRisiko=true;
			else isRisiko=false;
			
			// Update boers
			TextView tvBoers=(TextView)viewBoersAbb.findViewById(R.id.text_boers);
			if (tvBoers!=null) {
				if (papirInfo.isBoersAbb()) {
					// The text uses only the profile name of the first subscription entry.
					tvBoers.setText( 
						ctx.getString(R.string.fondshandel_boers_abb, papirInfo.getBoersAbb().get(0).getProfileName()));
					ImageView imgBoers=(ImageView)viewBoersAbb.findViewById(R.id.imgBoersOpdat);					
					imgBoers.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_8upd_bevel));
				}
				else {
					tvBoers.setVisibility(View.GONE);					
				}				
			}
			// The divider separates the subscription block from the risk block, so it stays
			// visible only when both blocks are shown.
			if (!(papirInfo.isBoersAbb() && isRisiko)) {
				// Den ene eller begge er slukket - der skal være linie ellers
				View v=viewBoersAbb.findViewById(R.id.divider);
				if (v!=null) v.setVisibility(View.GONE);				
			}
			
			// Update risiko
			if (isRisiko) {
				ImageView imgRisiko=(ImageView)viewBoersAbb.findViewById(R.id.imgRisiko);
				TextView tvRisiko=(TextView)viewBoersAbb.findViewById(R.id.text_risiko);
				// Labelling "0" gives green and "1" gives yellow. Any other non-empty value gives
				// red.
				if ("0".equals(papirInfo.getRiskLabelling())) {
					tvRisiko.setText(ctx.getString(R.string.fondshandel_risiko_groen));				
					imgRisiko.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_9risk_green));
				}
				else if ("1".equals(papirInfo.getRiskLabelling())) {
					tvRisiko.setText(ctx.getString(R.string.fondshandel_risiko_gul));
					imgRisiko.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_9risk_yellow));
				}
				else {
					tvRisiko.setText(ctx.getString(R.string.fondshandel_risiko_roed));
					imgRisiko.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_9risk_red));
				}								
			}
			else {
				LinearLayout ll=(LinearLayout)viewBoersAbb.findViewById(R.id.risiko);
				ll.setVisibility(View.GONE);
			}
					
			// Update CIR
			if (viewInvestmentTrust==null) {				
			if (papirInfo.getCirUrl()!=null && !"".equals(papirInfo.getCirUrl())) {
				cirUrl=papirInfo.getCirUrl();
				TextView tvCir=(TextView)viewBoersAbb.findViewById(R.id.text_link_cir);
				if (tvCir!=null) {
					tvCir.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							// Any exception from parsing the URL or starting the activity is
							// swallowed, so the tap then does nothing.
							try {
								Uri uriUrl = Uri.parse(cirUrl);
								Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
								ctx.startActivity(launchBrowser);
							} catch (Exception e) {}
						}
					});
				}
				LinearLayout llCir=(LinearLayout)viewBoersAbb.findViewById(R.id.cirSektion);
				if (llCir!=null) llCir.setVisibility(View.VISIBLE);
			}}
			else {
				LinearLayout llCir=(LinearLayout)viewBoersAbb.findViewById(R.id.cirSektion);
				if (llCir!=null) llCir.setVisibility(View.GONE);				
			}						
		}
		
		if (viewInvestmentTrust!=null) {
			// A "-" is shown when the matching availability flag is false, instead of whatever the
			// value getter returns.
			setTextViewValue(viewInvestmentTrust, papirInfo.isAaopPctFindes() ? papirInfo.getAaopPct() : "-", R.id.aaopPct);
			setTextViewValue(viewInvestmentTrust, papirInfo.isFormidlProvPctFindes() ? papirInfo.getFormidlProvPct() : "-", R.id.formidlProvPct);
			
			// Update risk marker
			ImageView imgRisiko=(ImageView)viewInvestmentTrust.findViewById(R.id.img_risk_marker);
			// This marker uses a different scale from the risk labelling: "1" is green, "2" is
			// yellow, and anything else, including null, is red.
			if ("1".equals(papirInfo.getRisiko())) {
				imgRisiko.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_9risk_green));
			} else if ("2".equals(papirInfo.getRisiko())) {
				imgRisiko.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_9risk_yellow));
			} else {
				imgRisiko.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_9risk_red));
			}
			
			// Update CIR
			if (papirInfo.getCirUrl()!=null && !"".equals(papirInfo.getCirUrl())) {
				cirUrl=papirInfo.getCirUrl();
				TextView tvCir=(TextView)viewInvestmentTrust.findViewById(R.id.text_link_cir);
				if (tvCir!=null) {
					tvCir.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							try {
								Uri uriUrl = Uri.parse(cirUrl);
								Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
								ctx.startActivity(launchBrowser);
							} catch (Exception e) {}
						}
					});
				}
				LinearLayout llCir=(LinearLayout)viewInvestmentTrust.findViewById(R.id.cirSektion);
				if (llCir!=null) llCir.setVisibility(View.VISIBLE);
			}
		}
		
		if (baseForChart!=null) {
			// Vi har navigeret hertil - og har et view klar til grafen
			double minY,maxY;
			if (papirInfo.getGrafDetails().size()>0) {
				minY = papirInfo.getGrafDetails().get(0).getRate().doubleValue();
				maxY=minY;
				int n=papirInfo.getGrafDetails().size();
				for (int ix=1;ix<n;ix++) {
					java.math.BigDecimal amount = papirInfo.getGrafDetails().get(ix).getRate();
					if (amount.doubleValue()<minY) minY=amount.doubleValue();
					else if (amount.doubleValue()>maxY) maxY=amount.doubleValue();
				}		
				minY -= Math.abs(maxY - minY) * 0.05;
				maxY += Math.abs(maxY - minY) * 0.05;
				if (Math.abs(maxY - minY)<1) {
					minY-=0.5;
					maxY+=0.5;
				}
			}

			// Opdater grafen med punkterne
			DepositPaperChart chrtFst = getChart(papirInfo);
			chartView=ChartFactory.getPseudoTimeChartWithRedLineView(ctx, 
					getDataset(chrtFst), 
					getAdvRenderer(ctx.getResources().getColor(R.color.chart_y_ruler_color),true),				
					"dd.MM.yyyy", allowFingerTouch);
			chartView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			// The cast relies on the factory returning a GraphicalWithRedLineView.
			if (chartListener!=null) ((GraphicalWithRedLineView)chartView).setChartListener(chartListener);
			
			// The placeholder is cleared first, so repeated updates replace the chart instead of
			// stacking a new one under the old.
			baseForChart.removeAllViews();
			baseForChart.addView(chartView);
		}
	}
	
	public View createKurserViewSide2() {
		// Same sizing and background as createKurserView. Calling it again replaces the stored
		// page, so later updates fill only the new one.
		viewPapirKurserSide2 = ctx.getLayoutInflater().inflate(R.layout.paperinfo_kurserview_side2, null);		
		viewPapirKurserSide2.setLayoutParams(new FrameLayout.LayoutParams(
				displaymetrics.widthPixels, FrameLayout.LayoutParams.MATCH_PARENT)); 		 
		return updateBackgroundColor(viewPapirKurserSide2);
	}
	
	public View createKurserObligation() {
		// Its fields are filled only through the bond block of updateKurser.
		viewPapirKurserObl = ctx.getLayoutInflater().inflate(R.layout.paperinfo_kurserview_obligation, null);
		viewPapirKurserObl.setLayoutParams(new FrameLayout.LayoutParams(
				displaymetrics.widthPixels, FrameLayout.LayoutParams.MATCH_PARENT)); 
		return updateBackgroundColor(viewPapirKurserObl);
	}

	public View createMarkedsdybdeView() {
		// Its rows are filled by updateMarkedsdybde, which updateKurser calls when a level flag is
		// set.
		viewPapirMarkedsdybde = ctx.getLayoutInflater().inflate(R.layout.paperinfo_markedsdybdeview, null);
		viewPapirMarkedsdybde.setLayoutParams(new FrameLayout.LayoutParams(
				displaymetrics.widthPixels, FrameLayout.LayoutParams.MATCH_PARENT)); 
		return updateBackgroundColor(viewPapirMarkedsdybde);
	}
	
	/**
	 * The id table holds four ids per level in the order bid rate, bid volume, ask rate, ask
	 * volume. Level ix uses ids[ix*4] to ids[ix*4+3]; for example, the third level (ix=2) uses
	 * ids[8] to ids[11].
	 */
	private void updateMarkedsdybde(DMFondshandelPaperInfo papirInfo) {
		int[] ids = new int[] {
			R.id.row1_bidrate, R.id.row1_bidvolume,
			R.id.row1_demandrate, R.id.row1_demandvolume,
			R.id.row2_bidrate, R.id.row2_bidvolume,
			R.id.row2_demandrate, R.id.row2_demandvolume,
			R.id.row3_bidrate, R.id.row3_bidvolume,
			R.id.row3_demandrate, R.id.row3_demandvolume,
			R.id.row4_bidrate, R.id.row4_bidvolume,
			R.id.row4_demandrate, R.id.row4_demandvolume,
			R.id.row5_bidrate, R.id.row5_bidvolume,
			R.id.row5_demandrate, R.id.row5_demandvolume
		};
		if (viewPapirMarkedsdybde!=null) {
			TableRow[] rows = new TableRow[] {
				(TableRow)viewPapirMarkedsdybde.findViewById(R.id.tableRow1),
				(TableRow)viewPapirMarkedsdybde.findViewById(R.id.tableRow2),
				(TableRow)viewPapirMarkedsdybde.findViewById(R.id.tableRow3),
				(TableRow)viewPapirMarkedsdybde.findViewById(R.id.tableRow4),
				(TableRow)viewPapirMarkedsdybde.findViewById(R.id.tableRow5)
			};
			// The one-level case hides rows two to five and fills row one from entry 0. The depth
			// list must then hold at least one entry.
			if (papirInfo.isMarkedsdybde1()) {
				rows[1].setVisibility(View.GONE);
				rows[2].setVisibility(View.GONE);
				rows[3].setVisibility(View.GONE);
				rows[4].setVisibility(View.GONE);
				setTextViewValue(viewPapirMarkedsdybde, 
					papirInfo.getMarkedsdybde().get(0).getLevelBidVolume(), ids[1]);
				setTextViewValue(viewPapirMarkedsdybde, 
					papirInfo.getMarkedsdybde().get(0).getLevelBidRate(), ids[0]);
				setTextViewValue(viewPapirMarkedsdybde, 
					papirInfo.getMarkedsdybde().get(0).getLevelAskVolume(), ids[3]);
				setTextViewValue(viewPapirMarkedsdybde, 
					papirInfo.getMarkedsdybde().get(0).getLevelAskRate(), ids[2]);
			}
			// The five-level case reads entries 0 to 4, so the list must hold at least five
			// entries or get throws.
			if (papirInfo.isMarkedsdybde5()) {			
				for (int ix=0;ix<5;ix++) {
					setTextViewValue(viewPapirMarkedsdybde, 
						papirInfo.getMarkedsdybde().get(ix).getLevelBidVolume(), ids[ix*4+1]);
					setTextViewValue(viewPapirMarkedsdybde, 
						papirInfo.getMarkedsdybde().get(ix).getLevelBidRate(), ids[ix*4]);
					setTextViewValue(viewPapirMarkedsdybde, 
						papirInfo.getMarkedsdybde().get(ix).getLevelAskVolume(), ids[ix*4+3]);
					setTextViewValue(viewPapirMarkedsdybde, 
						papirInfo.getMarkedsdybde().get(ix).getLevelAskRate(), ids[ix*4+2]);
				}
			}
		}
	}
	
	public View createGraphView(boolean allowFingerTouch) {
		// Uses the default graph layout, which must contain a LinearLayout with id
		// graphPlaceholder.
		return createGraphView(allowFingerTouch, R.layout.paperinfo_graphview);
	}
	
	/**
	 * Returns the placeholder rather than the inflated root, and the width and background are
	 * applied to the placeholder. Any layout passed as viewId must contain a LinearLayout with id
	 * graphPlaceholder, or the cast or setLayoutParams fails.
	 */
	public View createGraphView(boolean allowFingerTouch, int viewId) {
		this.allowFingerTouch = allowFingerTouch;
		View view = ctx.getLayoutInflater().inflate(viewId, null);		
		baseForChart = (LinearLayout)view.findViewById(R.id.graphPlaceholder);
		baseForChart.setLayoutParams(new FrameLayout.LayoutParams(
				displaymetrics.widthPixels, FrameLayout.LayoutParams.MATCH_PARENT));
		return updateBackgroundColor(baseForChart);
	}
	
	/**
	 * Used only for charts built after this call.
	 */
	public void setChartListener(GraphicalWithRedLineView.ChartListener cl) {
		chartListener=cl;
	}

	/**
	 * The loop runs from the last graph entry down to index 0. Each point carries its date, its
	 * rate and the source entry, so a touched point can be traced back to its data.
	 */
	public DepositPaperChart getChart(DMFondshandelPaperInfo papirInfo) {
		DepositPaperChart res = new DepositPaperChart();
		// Punkterne tilføjes i omvendt rækkefølge
		for (int ix=papirInfo.getGrafDetails().size()-1;ix>=0;ix--) {				
			DepositPaperGraph dp = papirInfo.getGrafDetails().get(ix);
			res.addPointToChart(dp.getDate(),dp.getRate(),dp);
		}
		return res;
	}
	
	/**
	 * The dataset holds one series, created with a null title and filled by
	 * DepositPaperChart.getChart.
	 */
	private XYMultipleSeriesDataset getDataset(DepositPaperChart chart) {
	    XYMultipleSeriesDataset dataset=new XYMultipleSeriesDataset();
    	XYSeriesWithInfo series = new XYSeriesWithInfo(null);
    	chart.getChart(series);
    	dataset.addSeries(series);
	    return dataset;
	}
	
	/**
	 * Only the grid flag changes the look. Label size is 16 dp converted to pixels, with three
	 * y-axis labels and two x-axis labels.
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
        renderer.setLabelsTextSize(
        		ChartView.convertDpToPixel(16,ctx));            
        renderer.getXAxis().setLabels(2);            
        renderer.setApplyBackgroundColor(true);            
        renderer.setBackgroundColor(ctx.getResources().getColor(R.color.customized_graph_chart_background_color));
        // The shadow color is set even though applying it is turned off, so it has no visible
        // effect unless setApplyShadowColor is switched on.
        renderer.setApplyShadowColor(false);
        renderer.setShadowColor(ctx.getResources().getColor(R.color.currency_chart_shadow));
        renderer.setTouchLineColor(ctx.getResources().getColor(R.color.chart_touch_line_color));
        renderer.setTouchLineWidth(ctx.getResources().getDimensionPixelSize(R.dimen.graph_chart_touch_line_width)); 
        renderer.setYRulerColor(ctx.getResources().getColor(R.color.customized_chart_y_ruler_color));            	
    	r.setColor(ctx.getResources().getColor(R.color.customized_graph_line_plain_color));
    	r.setNegativeColor(ctx.getResources().getColor(R.color.customized_graph_line_negative_color));    	
    	// Plain points with no fill under the line draw the series as a bare line. Negative values
    	// use the separate negative color.
    	r.setPointStyle(PointStyle.POINT);
    	r.setFillPoints(true);        
    	r.setFillBelowLine(false);
    	r.setLineWidth(ctx.getResources().getDimensionPixelSize(R.dimen.graph_chart_line_width));        	
    	renderer.addSeriesRenderer(r);
    	renderer.setLabelsColor(ctx.getResources().getColor(R.color.customized_chart_y_text_color));
    	// The bitmap decoded from graph_pointer is passed to setIntersectionDrawable on the
    	// renderer.
    	renderer.setIntersectionDrawable(
    			BitmapFactory.decodeResource(ctx.getResources(), R.drawable.graph_pointer));    		
		return renderer;
	} 

	public View createBoersAbbView() {
		// Its subscription, risk and CIR sections are shown or hidden by updateKurser depending on
		// the info and on whether the investment page exists.
		viewBoersAbb = ctx.getLayoutInflater().inflate(R.layout.paperinfo_boers_abbview, null);
		viewBoersAbb.setLayoutParams(new FrameLayout.LayoutParams(
				displaymetrics.widthPixels, FrameLayout.LayoutParams.MATCH_PARENT)); 				
		return updateBackgroundColor(viewBoersAbb);
	}	
	
	public View createInvestmentView() {
		// Creating this page moves the CIR link here and hides it on the subscription page at the
		// next update.
		viewInvestmentTrust = ctx.getLayoutInflater().inflate(R.layout.paperinfo_investmentview, null);
		viewInvestmentTrust.setLayoutParams(new FrameLayout.LayoutParams(
				displaymetrics.widthPixels, FrameLayout.LayoutParams.MATCH_PARENT));
		return updateBackgroundColor(viewInvestmentTrust);
	}
}
