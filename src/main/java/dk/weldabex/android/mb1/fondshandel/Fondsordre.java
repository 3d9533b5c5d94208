/*
 * Base activity for placing a securities order for one paper, shared by subclasses that supply
 * getPapirInfo, opfriskPapirInfoViews and validateDataAndContinue. A subclass calls
 * onCreate(Bundle, Context) and then commonInit, which binds the form views, wires the amount-type
 * spinner, the date field and the drawer, and requests the depot accounts for koebSalg. The
 * accounts arrive in onAccountsResponse, which picks the chosen depot and asks for paper info
 * without blocking. onPaperInfoResponse stores that info, builds the swipeable info pages once and
 * lets the subclass refresh. papirInfo, depotAccountId and the chkBoersHandel state together drive
 * the amount hint, the trade-type label and the validity date shown.
 */
package dk.weldabex.android.mb1.fondshandel;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import dk.weldabex.android.mb1.DialogDatePicker;
import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.StandardListActivity;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelDepot;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelDepotRequest;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelPaperInfo;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelPaperInfoRequest;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelDepotAdapter;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelDepotDelegate;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelPapirInfoDelegate;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelService;
import dk.weldabex.android.view.BECDrawerHandleView;
import dk.weldabex.android.view.BECHorizontalScrollView;
import dk.weldabex.android.view.BECPagingView;
import dk.weldabex.android.view.OnPageChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class Fondsordre extends StandardListActivity<DMFondshandelDepot, FondshandelDepotAdapter<DMFondshandelDepot>>
		implements FondshandelPapirInfoDelegate, FondshandelDepotDelegate {
	/**
	 * Intent extra keys for the paper name, the paper id and the depot account id.
	 */
	public static final String PARAM_PAPERNAME = "paperName";
	public static final String PARAM_PAPERID = "paperId";
	public static final String PARAM_ACCOUNTID = "depositAccountId";

	/**
	 * Values for koebSalg: sent as the buy/sell field of the paper-info request, and STATE_SALG
	 * selects the sell depot lookup.
	 */
	public static final String STATE_SALG = "S";
	public static final String STATE_KOEB = "K";

	public static final String SETTINGSKEY = "boersHandel";

	protected EditText amount;
	protected TextView tvHandelstype;
	protected TextView tvDepot;
	protected String amountPaper;
	protected CheckBox chkBoersHandel;
	protected TableRow row0BoersHandel;
	protected DisplayMetrics metrics;
	protected TextView ordreDate;
	/**
	 * Converts density-independent pixels to pixels using metrics, so metrics must be assigned
	 * before the first call.
	 */
	protected float toPixel(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}

	/**
	 * Guards createPapirInfoViews so the info pages are built only on its first call, even if
	 * paper info is fetched again.
	 */
	private boolean isPapirViewsCreated = false;

	protected ArrayList<DMFondshandelDepot> depotList;
	protected FondshandelDepotAdapter<DMFondshandelDepot> fondsAdapter;
	protected BECHorizontalScrollView horizScrollView;
	protected BECPagingView paging;
	protected SlidingDrawer slider;
	BECDrawerHandleView drawerHandle;

	protected DMFondshandelPaperInfo papirInfo;
	protected String depotAccountId;
	protected String paperId;
	protected FondshandelService service;
	protected Spinner spinnerStk;
	protected ArrayAdapter<CharSequence> inputTypeAdapter;
	protected PapirInfoViewHelper papirInfoViewHelper;

	/**
	 * Called with false from updateChosenDepot once the depot is resolved; the two-argument
	 * overload below builds the actual request.
	 */
	protected abstract void getPapirInfo(boolean blocking);

	/**
	 * Called after paper info arrives or a blocking fetch ends, so the subclass can refresh its
	 * fields from papirInfo.
	 */
	protected abstract void opfriskPapirInfoViews();

	/**
	 * Bound to the continue button in commonInit.
	 */
	protected abstract void validateDataAndContinue();

	/**
	 * Positions in beloebItems: 0 is the piece-count option and 1 the amount option; these are
	 * also the values kept in savedPosition.
	 */
	protected static final int SPINNER_ANTAL = 0;
	protected static final int SPINNER_BELOEB = 1;
	CharSequence[] beloebItems;
	private Context ctx;
	/**
	 * Must run before commonInit, because the spinner adapter built there reads beloebItems, which
	 * is created here from string resources.
	 */
	protected void onCreate(Bundle savedInstanceState, Context ctx) {
		super.onCreate(savedInstanceState);
		beloebItems = new CharSequence[] { getString(R.string.fondshandel_antal_stk), getString(R.string.fondshandel_for_beloeb) };
		this.ctx = ctx;
	}

	/**
	 * Builds the pages of the horizontal info pager from papirInfo: a rates page and a second
	 * rates page whenever papirInfo exists, plus market-depth, exchange/risk, investment and graph
	 * pages only when papirInfo flags them. With papirInfo null the list stays empty, so the pager
	 * and page indicator receive zero pages.
	 */
	private void createPapirInfoViews() {
		if (!isPapirViewsCreated) {
			View parentView = findViewById(android.R.id.content);
			ArrayList<View> views = new ArrayList<View>();

			// Create views from paperinfo
			if (papirInfo != null) {
				View view = papirInfoViewHelper.createKurserView();
				views.add(view);
			}

			if (papirInfo != null && (papirInfo.isMarkedsdybde1() || papirInfo.isMarkedsdybde5())) {
				View view = papirInfoViewHelper.createMarkedsdybdeView();
				views.add(view);
			}

			if (papirInfo != null) {
				View view = papirInfoViewHelper.createKurserViewSide2();
				views.add(view);
			}

			// The exchange page is added when either the subscription flag is set or a risk label
			// is present.
			if (papirInfo != null && (papirInfo.isBoersAbb() || papirInfo.getRiskLabelling() != null)) {
				View view = papirInfoViewHelper.createBoersAbbView();
				views.add(view);
			}

			if (papirInfo != null && papirInfo.isInvestmentTrust()) {
				View view = papirInfoViewHelper.createInvestmentView();
				views.add(view);
			}

			if (papirInfo != null && papirInfo.isGraphData()) {
				// isGraphData is cleared by onPaperInfoResponse when there are no graph details,
				// so on the non-blocking path no empty graph page is added.
				View view = papirInfoViewHelper.createGraphView(false, R.layout.paperinfo_graphview_with_bottom);
				views.add(view);
			}

			horizScrollView = (BECHorizontalScrollView) parentView.findViewById(R.id.horizScrollView);
			if (horizScrollView != null) {
				horizScrollView.setFeatureItems(views);
				horizScrollView.setHorizontalFadingEdgeEnabled(false);
				horizScrollView.setHorizontalScrollBarEnabled(false);
				horizScrollView.setParentViewForLocking((ScrollView) parentView.findViewById(R.id.topBox));
				// Keeps the page indicator in step with swipes; paging is assigned just below, and
				// the listener reads the field at swipe time.
				horizScrollView.setOnPageChangedListener(new OnPageChangedListener() {
					@Override
					public void onPageChanged(int newCurrentPage) {
						if (paging != null)
							paging.setCurrentPage(newCurrentPage);
					}
				});
			}

			paging = (BECPagingView) parentView.findViewById(R.id.pagingView);
			if (paging != null)
				paging.setPageCount(views.size(), getResources().getColor(R.color.page_active_indicator_color), getResources().getColor(
						R.color.page_inactive_indicator_color));

			isPapirViewsCreated = true;
		}
	}
	/**
	 * Spinner position last applied by updateBeloebHint; a change of position clears the amount
	 * field.
	 */
	protected int savedPosition = 0;

	/**
	 * Asks for the account id and trade type only when a depot account id is known. The blocking
	 * path calls the service directly, stores the result and builds pages before refreshing; the
	 * non-blocking path passes this as delegate, so the answer returns through onPaperInfoResponse
	 * or onPaperInfoError.
	 */
	protected void getPapirInfo(boolean blocking, String koebSalg) {
		DMFondshandelPaperInfoRequest req = new DMFondshandelPaperInfoRequest();
		req.setPaperId(paperId);
		if (depotAccountId != null && !"".equals(depotAccountId)) {
			req.setAccountId(depotAccountId);
			req.setGetTradeType(true);
		}
		req.setBuySell(koebSalg);
		req.setGetBoersAbb(true);
		req.setGetGraphData(true);

		if (blocking) {
			try {
				papirInfo = service.getPapirInfo(req);
				createPapirInfoViews();
			} catch (MobileBankServiceException e) {
				Log.e(getLocalClassName(), "Error getting paper info from blocking", e);
				// On failure papirInfo keeps its previous value, and the subclass refresh below
				// runs on both outcomes.
				callExceptionWindow(e, true);
			}
			opfriskPapirInfoViews();
		} else {
			service.getPapirInfo(req, this);
		}

	}
	/**
	 * Date picked in the dialog; it stays null until the user picks one, even when updateGyldigTil
	 * has filled the field from the default.
	 */
	protected Date dateValue = null;
	/**
	 * Becomes true once updateGyldigTil has shown the paper's default validity date, so later
	 * paper-info refreshes do not overwrite the field.
	 */
	private boolean ordreDateSet = false;
	/**
	 * Year, zero-based month and day last shown; they seed the date picker each time it opens.
	 */
	private int myYear;
	private int myMonth;
	private int myDay;

	/**
	 * Both a click on the date field and the field gaining focus open the date picker; losing
	 * focus hides the soft keyboard instead.
	 */
	private class ButtonAction implements View.OnClickListener, View.OnFocusChangeListener {

		@Override
		public void onClick(View view) {
			// Dialog id 9 is the one matched in onCreateDialog and onPrepareDialog.
			showDialog(9);
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				showDialog(9);
			} else {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
		}
	}

	/**
	 * Stores the picked date both as dateValue and as the year, month and day fields, so reopening
	 * the picker starts at the last choice, and writes it formatted into the date field.
	 */
	private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar c = Calendar.getInstance();
			c.set(year, monthOfYear, dayOfMonth);
			dateValue = c.getTime();

			myYear = c.get(Calendar.YEAR);
			myMonth = c.get(Calendar.MONTH);
			myDay = c.get(Calendar.DAY_OF_MONTH);
			if (ordreDate != null)
				ordreDate.setText(StandardActivity.format(dateValue));
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 9:
			// The activity creates this dialog once per id; onPrepareDialog then moves it to the
			// current date fields each time it is shown.
			dialog = new DialogDatePicker(this, dateSetListener, myYear, myMonth, myDay);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == 9) {
			((DialogDatePicker) dialog).updateDate(myYear, myMonth, myDay);
		}
	}

	/**
	 * Applies the spinner choice to the amount hint, and a change of choice clears the entered
	 * amount. Choosing amount when the paper lacks support (exchange amount when chkBoersHandel is
	 * checked, plain amount otherwise) shows a message, sets the piece-only hint and resets
	 * savedPosition to SPINNER_ANTAL. Example: checked box, isBoersAmountSupported false, itemIx 1
	 * gives the message and the stk-only hint. Without papirInfo the amount hint is always
	 * accepted.
	 */
	private void updateBeloebHint(int itemIx) {
		if (savedPosition != itemIx) {
			savedPosition = itemIx;
			amount.setText("");
		}
		if (itemIx == SPINNER_BELOEB) {
			if (((papirInfo != null) && (chkBoersHandel.isChecked()) && !papirInfo.isBoersAmountSupported())
					|| ((!chkBoersHandel.isChecked()) && (papirInfo != null) && !papirInfo.isAmountSupported())) {
				callMessageWindow(getString(R.string.fondshandel_unable_to_use_for_beloeb));
				amount.setHint(getString(R.string.fondshandel_stk_only_hint));
				savedPosition = SPINNER_ANTAL; // set to antal:
			} else {
				amount.setHint(getString(R.string.fondshandel_for_beloeb_hint));
			}
		} else {
			amount.setHint(getString(R.string.fondshandel_stk_hint));
			if (chkBoersHandel.isChecked()) {
				if ((papirInfo != null) && !papirInfo.isBoersAmountSupported()) {
					amount.setHint(getString(R.string.fondshandel_stk_only_hint));
				}
			} else if (papirInfo != null && !papirInfo.isAmountSupported()) {
				amount.setHint(getString(R.string.fondshandel_stk_only_hint));
			}
		}
	}
	/**
	 * Fills the date field once from the paper's default validity date, which must be exactly 10
	 * characters: characters 0-3 give the year, 5-6 the month (minus one for Calendar) and 8-9 the
	 * day. Any other length leaves the field unchanged. ordreDateSet only becomes true when the
	 * date field exists, and a non-numeric part is logged after some of the date fields may
	 * already have been overwritten.
	 */
	protected void updateGyldigTil() {
		if (!ordreDateSet) {
			if (papirInfo != null && papirInfo.getDefaultBoersGyldigTil() != null && papirInfo.getDefaultBoersGyldigTil().length() == 10) {

				try {
					// defaultBoersGyldigTil is fixed to format yyyy-MM-dd
					myYear = Integer.parseInt(papirInfo.getDefaultBoersGyldigTil().substring(0, 4));
					myMonth = Integer.parseInt(papirInfo.getDefaultBoersGyldigTil().substring(5, 7)) - 1;
					myDay = Integer.parseInt(papirInfo.getDefaultBoersGyldigTil().substring(8, 10));
					Calendar c = Calendar.getInstance();
					c.set(myYear, myMonth, myDay);
					if (ordreDate != null) {
						ordreDate.setText(StandardActivity.format(c.getTime()));
						ordreDateSet = true;
					}
				} catch (java.lang.NumberFormatException e) {
					Log.e(getLocalClassName(), "updateGyldigTil: [" + papirInfo.getDefaultBoersGyldigTil() + "] " + e.getMessage());
				}

			}
		}
	}

	/**
	 * Must run after the layout is set, since views are looked up by id: view supplies the amount,
	 * trade-type, depot, spinner and handle views, and the rest are found on the activity. The
	 * service is taken from the new adapter before getDepotAccounts uses it, so this order must
	 * stay.
	 */
	protected void commonInit(View view, String koebSalg) {
		amount = (EditText) view.findViewById(R.id.amount);
		tvHandelstype = (TextView) view.findViewById(R.id.txtHandelstype);
		tvDepot = (TextView) view.findViewById(R.id.account_from_txt);
		chkBoersHandel = (CheckBox) findViewById(R.id.chkBoersHandel);
		row0BoersHandel = (TableRow) findViewById(R.id.row0BoersHandel);
		ordreDate = (TextView) findViewById(R.id.date);

		if (ordreDate != null) {
			ButtonAction ba = new ButtonAction();
			ordreDate.setOnFocusChangeListener(ba);
			ordreDate.setOnClickListener(ba);
		}

		spinnerStk = (Spinner) view.findViewById(R.id.for_beloeb_stk);
		// Both the closed view and the drop-down rows inflate a layout holding an
		// android.R.id.text1 TextView, reusing convertView when one is passed.
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.simple_spinner_item, beloebItems) {

			public View getView(int position, View convertView, ViewGroup parent) {
				return getGeneralView(position, convertView, parent, android.R.layout.simple_spinner_item);
			}

			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				return getGeneralView(position, convertView, parent, R.layout.simple_spinner_item);
			}

			public View getGeneralView(int position, View convertView, ViewGroup parent, int layout) {
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(layout, null);
				}
				TextView item = (TextView) convertView.findViewById(android.R.id.text1);
				item.setText(getItem(position));
				return convertView;
			}
		};
		spinnerStk.setAdapter(adapter);

		spinnerStk.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
				// The choice is mapped by comparing the item text with the amount string rather
				// than by position.
				if (beloebItems[position].equals(getString(R.string.fondshandel_for_beloeb))) {
					updateBeloebHint(SPINNER_BELOEB);
				} else {
					updateBeloebHint(SPINNER_ANTAL);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The exchange-order date row starts hidden and the checkbox unchecked.
		setBoershandelVisible(false);

		// depotList starts empty and is filled by onAccountsResponse.
		depotList = new ArrayList<DMFondshandelDepot>();
		fondsAdapter = new FondshandelDepotAdapter<DMFondshandelDepot>(this, depotList, koebSalg);
		service = fondsAdapter.getService();
		getDepotAccounts(koebSalg);

		Button btnContinue = (Button) findViewById(R.id.btn_continue);
		if (btnContinue != null)
			btnContinue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					validateDataAndContinue();
				}
			});

		// The drawer is optional in the layout; when present it starts open, and its handle arrow
		// follows the open or closed state.
		slider = (SlidingDrawer) findViewById(R.id.slider);
		if (slider != null) {
			drawerHandle = (BECDrawerHandleView) view.findViewById(R.id.handle);

			slider.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
				@Override
				public void onDrawerClosed() {
					if (drawerHandle != null) {
						drawerHandle.setDrawUp(true);
					}
					isDrawerTouched = false;
				}
			});
			slider.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
				@Override
				public void onDrawerOpened() {
					if (drawerHandle != null) {
						drawerHandle.setDrawUp(false);
					}
					isDrawerTouched = false;
				}
			});

			slider.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					isDrawerTouched = true;
					// Returning false leaves the touch for the drawer to handle as usual.
					return false;
				}
			});
			slider.open();

		}
	}

	private boolean isDrawerTouched = false;

	/**
	 * Shows the validity-date row only when visible is true and papirInfo supports dates; the
	 * checkbox is set to visible as well, so a call with false also unchecks it.
	 */
	protected void setBoershandelVisible(boolean visible) {
		TableRow row1 = (TableRow) findViewById(R.id.row1BoersHandel);
		boolean row1Ok = (papirInfo != null && papirInfo.isDateSupported());
		if (row1 != null) {
			row1.setVisibility((visible && row1Ok) ? TableRow.VISIBLE : TableRow.GONE);
		}
		if (chkBoersHandel != null) {
			chkBoersHandel.setChecked(visible);
		}
	}
	protected boolean isBoersOrdreAllowed = false;

	/**
	 * Reapplies row visibility, the trade-type label and the amount hint from the new checkbox
	 * state; passing savedPosition keeps the entered amount from being cleared.
	 */
	public void boersHandelClicked(View view) {
		setBoershandelVisible(chkBoersHandel.isChecked());
		updateLedetekst();
		updateBeloebHint(savedPosition);
	}

	/**
	 * Sets isSalg, which updateChosenDepot and onAccountsResponse read later; the answer returns
	 * through onAccountsResponse or onAccountsError.
	 */
	protected void getDepotAccounts(String koebSalg) {
		DMFondshandelDepotRequest req = new DMFondshandelDepotRequest();
		req.setPaperId(paperId);
		isSalg = Fondsordre.STATE_SALG.equals(koebSalg);
		if (isSalg) {
			service.getDepositAccountsSalg(req, this);
		} else {
			service.getDepositAccountsKoeb(req, this);
		}
	}

	/**
	 * Shows the exchange trade type when the checkbox is checked and authorization check 10
	 * passes. Otherwise the label follows papirInfo: empty with no trade type id, the
	 * immediate-price text when isStraksRate holds, and the market-price text in all other cases.
	 * Without papirInfo the label is left unchanged.
	 */
	protected void updateLedetekst() {
		if (tvHandelstype != null) {
			if (MobilbankUtils.isAuthorized(this, 10) && (chkBoersHandel != null) && chkBoersHandel.isChecked()) {
				tvHandelstype.setText(getString(R.string.fondshandel_handelstype_boers));
			} else {
				if (papirInfo != null) {
					if ((papirInfo.getTradetypeId() == null || "".equals(papirInfo.getTradetypeId()))) {
						tvHandelstype.setText("");
					} else if (papirInfo.isStraksRate()) {
						tvHandelstype.setText(getString(R.string.fondshandel_handelstype_straksspris, papirInfo.getStraksRateTxt()));
					} else {
						tvHandelstype.setText(getString(R.string.fondshandel_handelstype_markedspris));
					}
				}
			}
		}
	}
	private boolean isSalg;
	/**
	 * With no depot id given and exactly one depot, that depot is chosen. The matching depot's
	 * name fills tvDepot, its amount text goes to amountPaper on a sell order, and the amount row
	 * is shown. Paper info is then fetched without blocking, even when no depot matched.
	 */
	protected void updateChosenDepot() {
		if (depotList == null) {
			return;
		}
		if ((depotAccountId == null || "".equals(depotAccountId)) && depotList.size() == 1) {
			depotAccountId = depotList.get(0).getId();
		}
		for (int ix = 0; ix < depotList.size(); ix++) {
			if (depotList.get(ix).getId().equals(depotAccountId)) {
				tvDepot.setText(depotList.get(ix).getName());
				if (isSalg) {
					amountPaper = depotList.get(ix).getAmountTxt();
				}
				TableRow row = (TableRow) findViewById(R.id.rowStkBeloeb);
				if (row != null)
					row.setVisibility(View.VISIBLE);
				break;
			}
		}
		getPapirInfo(false);
	}

	@Override
	public void onPaperInfoResponse(final DMFondshandelPaperInfo response) {
		papirInfo = response;
		isBoersOrdreAllowed = papirInfo.isBoersOrdreSupported() && MobilbankUtils.isAuthorized(this, 10);
		if (papirInfo.isGraphData()) {
			if (papirInfo.getGrafDetails() == null || papirInfo.getGrafDetails().size() == 0) {
				papirInfo.setGraphData(false);
			}
		}
		createPapirInfoViews();
		opfriskPapirInfoViews();
	}

	@Override
	public void onPaperInfoError(MobileBankServiceException ex) {
		callExceptionWindow(ex, true);
		Log.e(getLocalClassName(), "Error getting paper info", ex);
	}

	/**
	 * Adds the depots and resolves the chosen one before deciding whether to close: an empty list,
	 * or a null list on a sell order, shows the no-papers message and finishes.
	 */
	@Override
	public void onAccountsResponse(List<DMFondshandelDepot> response) {
		if (response != null)
			depotList.addAll(response);
		updateChosenDepot();
		if ((isSalg && (response == null)) || (response != null && response.size() == 0))
			callMessageWindowAndFinish(getString(R.string.fondshandel_salg_no_papers), true);
	}

	@Override
	public void onAccountsError(MobileBankServiceException ex) {
		callExceptionWindow(ex, true);
		Log.e(getLocalClassName(), "Error getting accounts", ex);
	}
}
