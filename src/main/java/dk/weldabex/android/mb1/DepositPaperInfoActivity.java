/*
 * Shows one paper's details as swipeable pages, with an optional graph above them and buy/sell
 * buttons. onCreate wires the views, buttons and service. Each onResume sizes the graph area by
 * screen height, then sends a paper-info request with this activity as the delegate.
 * onPaperInfoResponse stores the result and turns the graph flag off when there are no points.
 * updatePaperView then fills the texts and buttons, builds the page list for the horizontal scroll
 * view and sets the page indicator count. noButtonRow is written by updatePaperView and read by
 * the next onResume.
 */
package dk.weldabex.android.mb1;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.deposits.DepositPaperGraph;
import dk.weldabex.android.mb1.dao.deposits.DepositService;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelPaperInfo;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelPaperInfoRequest;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelPapirInfoDelegate;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelService;
import dk.weldabex.android.mb1.fondshandel.FondsordreKoeb;
import dk.weldabex.android.mb1.fondshandel.FondsordreSalg;
import dk.weldabex.android.mb1.fondshandel.PapirInfoViewHelper;
import dk.weldabex.android.view.BECHorizontalScrollView;
import dk.weldabex.android.view.BECPagingView;
import dk.weldabex.android.view.OnPageChangedListener;

import java.util.ArrayList;

import org.achartengine.GraphicalWithRedLineView;

/**
 * Shows one paper, depending on actual way uses to switch between
 * pages.
 */
public class DepositPaperInfoActivity extends StandardActivity 
		implements FondshandelPapirInfoDelegate {
	private static final String LOG_TAG = DepositPaperInfoActivity.class.getSimpleName();
	/**
	 * Passed between activities so they remember the selected paper.
	 */
	public static final String PARAM_PAPERID = "paperId";
	/**
	 * Passed between activities so they remember the selected deposit account.
	 */
	public static final String PARAM_ACCOUNTID = "depositAccountId";
	/**
	 * Builds the page views and the graph view, then fills them from paperInfo in updateKurser.
	 */
	private PapirInfoViewHelper papirInfoViewHelper;
	private BECHorizontalScrollView horizScrollView;
	/**
	 * Null until the first updatePaperView, so the page-change callback checks it before use.
	 */
	private BECPagingView paging;
	/**
	 * Placeholder for the view, which created the graph
	 */
	private LinearLayout llBaseView;
	/**
	 * Placeholder for the view which is created from the code
	 */
	private LinearLayout llPlaceholderScrollview;
	/**
	 * Shows the paper name, or the rate at the touched point of the graph
	 */
	private TextView txtKursGraph;
	
	private FondshandelService service;

	/**
	 * Paper to be shown
	 */
	private DMFondshandelPaperInfo paperInfo;
	/**
	 * Id of the paper. Taken in the beginning from the intents.
	 */
	private String paperId;
	/**
	 * Id of source account. Taken in the beginning from the intents.
	 */
	private String depositAccountId;
	/**
	 * Used to get the screen dimensions.
	 */
	private DisplayMetrics metrics;
	/**
	 * Button for buying
	 */
	private Button btnBuy;
	/**
	 * Button for selling
	 */
	private Button btnSell;
	/**
	 * True when neither buying nor selling is possible and the button row is hidden.
	 * The graph then gets more height on small screens.
	 */
	private boolean noButtonRow = false;
	
	/**
	 * drag shows the touched point's date and rate, or resets to the paper name for other objects.
	 * paperInfo is already set, because the listener is installed only from updatePaperView. Here
	 * canVisible's argument means invisible: true hides with GONE and false shows.
	 */
	private final GraphicalWithRedLineView.ChartListener mChartListener = new GraphicalWithRedLineView.ChartListener() {
		@Override
		public void drag(Double dateX, Double valueY, float toMove, Object charts) {
			if (charts instanceof DepositPaperGraph) {
				DepositPaperGraph item = (DepositPaperGraph)charts;
				String dateAmountTxt = format(item.getDate())+" "+getResources().getString(R.string.deposit_rate)+": "+item.getRateTxt();
				txtKursGraph.setText(dateAmountTxt);
				canVisible(false);
			} else {
				txtKursGraph.setText(paperInfo.getName());
			}
		}
		
		@Override
		public void canVisible(boolean isInvisible) {
			if(!isInvisible) {
				txtKursGraph.setVisibility(View.VISIBLE);
			} else {
				txtKursGraph.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.depositpaperinfo);
		setTitle(R.string.deposit_paper_details_title);

		papirInfoViewHelper = new PapirInfoViewHelper(this);
		
		setService(getServices().getDepositService(this));
		
		// Both ids are read as Serializable extras cast to String. If an extra is missing, null
		// goes into every request and order intent.
		paperId = (String) getIntent().getSerializableExtra(PARAM_PAPERID);
		depositAccountId = (String) getIntent().getSerializableExtra(
				PARAM_ACCOUNTID);
		horizScrollView = (BECHorizontalScrollView) findViewById(R.id.horizScrollView);
		horizScrollView.setHorizontalFadingEdgeEnabled(false);
		horizScrollView.setHorizontalScrollBarEnabled(false);
		// Keeps the page indicator in step with swipes once paging exists.
		horizScrollView
				.setOnPageChangedListener(new OnPageChangedListener() {
					@Override
					public void onPageChanged(int newCurrentPage) {
						if (paging != null)
							paging.setCurrentPage(newCurrentPage);
					}
				});
		
		llBaseView = (LinearLayout)findViewById(R.id.base_view);
		llPlaceholderScrollview = (LinearLayout)findViewById(R.id.placeHolderScrollview);
		
		txtKursGraph = (TextView)findViewById(R.id.txtKursGraph);

		// The buttons are optional in the layout. The extra keys are the literal values of
		// PARAM_PAPERID and PARAM_ACCOUNTID. paperInfo is read at click time, so the name comes
		// from the latest response. Request code 2 is what onActivityResult handles.
		btnBuy = (Button) findViewById(R.id.btn_buy);
		if (btnBuy != null)
			btnBuy.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(), FondsordreKoeb.class);
					i.putExtra("paperId", paperId);
					i.putExtra("depositAccountId", depositAccountId);
					i.putExtra("paperName", paperInfo.getName());
					startActivityForResult(i, 2);
				}
			});

		btnSell = (Button) findViewById(R.id.btn_sell);
		if (btnSell != null)
			btnSell.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(getApplicationContext(),
							FondsordreSalg.class);
					i.putExtra("paperId", paperId);
					i.putExtra("depositAccountId",
							depositAccountId);
					i.putExtra("paperName", paperInfo.getName());
					startActivityForResult(i, 2);
				}
			});
		// This assignment replaces the field's value, and it is the service getPaperInfo calls.
		service = MobilbankUtils.getServices(this).getFondshandelService(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 2, result 29 and any other non-OK result leave this screen open.
		// RESULT_OK finishes it, for example after an order goes through.
		switch (requestCode) {

		case 2:
			if (resultCode == 29) {
				// ikke aktuel
			} else if (resultCode != RESULT_OK) {
				// Cancel
			} else { // result ok
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		metrics = getResources().getDisplayMetrics();

		// heightPixels is in physical pixels, while the sizes are in dp converted by toPixel. At
		// 800px or more, the graph gets 180dp and the placeholder 160dp. At 400px or less, the
		// graph gets 110dp, or 150dp without a button row. Heights in between keep the layout's
		// sizes. Example: 180dp at density 1.5 is 270px.
		if (metrics.heightPixels >= 800) {
			if (llBaseView != null)
				llBaseView.setLayoutParams( new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, (int)toPixel(180)));
			if (llPlaceholderScrollview != null)
				llPlaceholderScrollview.setLayoutParams( new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, (int)toPixel(160)));
		} else if (metrics.heightPixels <= 400) {
			if (llBaseView != null) {
				int heightConstant = 0;
				if (noButtonRow) {
					heightConstant += 40;
				}	
				llBaseView.setLayoutParams( new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, (int)toPixel(heightConstant+110)));
			}
		}
		// The paper is fetched on every resume, so returning from an order screen shows fresh
		// data.
		getPaperInfo();

	}
	
	/**
	 * Depends on metrics, which is set only in onResume before any call here.
	 */
	private float toPixel(float input) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, input, metrics);
	}

	private void getPaperInfo() {
		// Asks for one paper on the account, including boersAbb and graph data but not trade type.
		// The result comes back through onPaperInfoResponse or onPaperInfoError.
		DMFondshandelPaperInfoRequest rqst = new DMFondshandelPaperInfoRequest();
		rqst.setAccountId(depositAccountId);
		rqst.setGetBoersAbb(true);
		// Vi vil gerne have graf data med, hvis det kan lade sig gøre
		rqst.setGetGraphData(true);
		rqst.setGetTradeType(false);
		rqst.setPaperId(paperId);
		service.getPapirInfo(rqst, this);
	}
	
	@Override
	public DepositService getService() {
		return (DepositService)service;
	}

	@Override
	protected void onLogout() {
		Intent i = MobilbankUtils.getInstance(this).getActivityById(
				R.id.menu_menu, this);
		if (i != null)
			startActivity(i);
		finish();
	}
	
	/**
	 * Does nothing until a response has set paperInfo.
	 */
	private void updatePaperView() {
		if (paperInfo != null) {
			if (txtKursGraph!=null)
				txtKursGraph.setText(paperInfo.getName());

			TextView txtKurs = (TextView) findViewById(R.id.txtKurs);
			if (txtKurs != null)
				txtKurs.setText(getString(R.string.paperinfo_kurs, paperInfo.getLastTradeRate() + " "));
			
			TextView txtKursPct = (TextView) findViewById(R.id.txtKursPct);
			if (txtKursPct != null) { 
				// Example: "-1.25" becomes "-1.25%" in the negative colour and "0.80" becomes
				// "0.80%" in the positive one. A null or empty value leaves the text empty and
				// black.
				String out = "";
				if (paperInfo.getRateChangePct() != null && !"".equals(paperInfo.getRateChangePct()))
					out = paperInfo.getRateChangePct() + "%";
				if (!"".equals(out)){
			    	if (out.substring(0, 1).equals("-"))
			    		txtKursPct.setTextColor(getResources().getColor(R.color.customized_balance_text_negative_color));
			    	else
			    		txtKursPct.setTextColor(getResources().getColor(R.color.customized_balance_text_positive_color));
				} else {
					txtKursPct.setTextColor(Color.BLACK);
				}
				
				txtKursPct.setText(out);
			}
			TextView txtValuta = (TextView) findViewById(R.id.txtValuta);
			if (txtValuta != null)
				txtValuta.setText(paperInfo.getCurrency()+" ");

			// Both buttons are first made INVISIBLE, which keeps their space, and then only the
			// allowed ones are shown. If neither buying nor selling is allowed, the whole bottom
			// section is removed with GONE and noButtonRow is recorded.
			if (paperInfo.isCanBuy() || paperInfo.isCanSell()) {
				if (btnBuy != null)
					btnBuy.setVisibility(View.INVISIBLE);
				if (btnSell != null)
					btnSell.setVisibility(View.INVISIBLE);
				if (paperInfo.isCanBuy() && btnBuy != null)
					btnBuy.setVisibility(View.VISIBLE);
				if (paperInfo.isCanSell() && btnSell != null)
					btnSell.setVisibility(View.VISIBLE);
			} else {
				noButtonRow = true;
				LinearLayout ll = (LinearLayout) findViewById(R.id.bottomSection);
				if (ll != null)
					ll.setVisibility(View.GONE);
			}
			
			// The page order is: rates, market depth if either depth flag is set, rates page 2,
			// bond, investment, and boersAbb/risk. There are always at least two pages, and the
			// count sets the indicator.
			ArrayList<View> views = new ArrayList<View>();
			views.add(papirInfoViewHelper.createKurserView());
			if (paperInfo.isMarkedsdybde1() || paperInfo.isMarkedsdybde5())
				views.add(papirInfoViewHelper.createMarkedsdybdeView());
			views.add(papirInfoViewHelper.createKurserViewSide2());
			if (paperInfo.isObligation())
				views.add(papirInfoViewHelper.createKurserObligation());
			if (paperInfo.isInvestmentTrust())
				views.add(papirInfoViewHelper.createInvestmentView());
			// Add always when show risk is enabled, even if boersAbb info is not available. This way
			// we can show risk information as well, if available
			if (paperInfo.isBoersAbb() || paperInfo.getRiskLabelling()!=null)
				views.add(papirInfoViewHelper.createBoersAbbView());
			// The graph sits in llBaseView rather than in the pages. Clearing it first means a
			// refresh replaces the old graph, and the listener is attached after the view exists.
			if (paperInfo.isGraphData() && llBaseView!=null) {
				llBaseView.removeAllViews();
				llBaseView.addView(papirInfoViewHelper.createGraphView(true));
				papirInfoViewHelper.setChartListener(mChartListener);
			}
			// Runs after the create calls, so the helper fills views it has already built.
			papirInfoViewHelper.updateKurser(paperInfo);
			
			horizScrollView.setFeatureItems(views);

			// Looked up only here, which is why earlier page-change callbacks skip the indicator.
			paging = (BECPagingView) findViewById(R.id.pagingView);

			paging.setPageCount(views.size(), getResources().getColor(
					R.color.page_active_indicator_color), getResources()
					.getColor(R.color.page_inactive_indicator_color));
		}
	}
	
	/**
	 * Always shows the menu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Menu item pressed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		// "Update" repeats the same request. "Show as graph" passes the current paperInfo, which
		// may still be null before the first response. The graph screen handles a null paper by
		// showing no chart.
		if (item.getItemId() == R.id.menu_opdater)
			getPaperInfo();
		else if (item.getItemId() == R.id.menu_show_as_graph) {
			final Intent i = new Intent();
			i.setClass(getApplicationContext(), DepositPaperDetailsGraphActivity.class);
			i.putExtra(DepositPaperDetailsGraphActivity.PARAM_PAPERINFO, paperInfo);
			startActivity(i);
		} else
			handled = super.onOptionsItemSelected(item);

		return handled;
	}

	/**
	 * Returns true, if menu items have been created.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.empty_menu, menu);
		getMenuInflater().inflate(R.menu.opdater_menu, menu);
		getMenuInflater().inflate(R.menu.show_as_graph_menu, menu);
		getMenuInflater().inflate(R.menu.logoff_only_menu, menu);
		return true;
	}
	 
	@Override
	public void onPaperInfoResponse(DMFondshandelPaperInfo response) {
		paperInfo = response;
		
		// Switch the graph off when graph data is expected but missing.
		if (paperInfo.isGraphData() && (paperInfo.getGrafDetails()==null || paperInfo.getGrafDetails().size() == 0)) {
			// This makes updatePaperView skip creating a graph view that would have no points.
			paperInfo.setGraphData(false);
		}
		
		updatePaperView();
	}

	@Override
	public void onPaperInfoError(MobileBankServiceException ex) {
		// The user sees the exception window first, then the error is logged with its stack trace.
		callExceptionWindow(ex, true);
		Log.e(LOG_TAG, "Error getting paper info", ex);
	}
}
