/*
 * Builds a payment search form for one account (free text, an optional amount range, a from/till
 * date range and a flag to skip matched payments) and hands the filled PaymentsSearchRequest, with
 * the account, to ResultSearchActivity. onCreate reads the account extra, looks up the views,
 * wires the handlers and calls resetUi, which sets the till date to today and applies the
 * three-month preset through the slider. The slider, the preset methods, the shared date listener
 * and the picker hide handlers all go through updateFromDatePicker and updateTermTextviews. As a
 * result, a from date later than the till date is pulled back to it, and the two summary labels
 * follow the pickers.
 */
package dk.weldabex.android.mb1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.impl.MobileBankDateUtil;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.mb1.dao.payment.PaymentsSearchRequest;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PaymentsSearchActivity extends StandardActivity {

	protected enum MonthButtonIds {
		ONE_MONTH, THREE_MONTHS, SIX_MONTHS
	};

    /**
     * Slider positions: updateSeekbarLabel maps 0, 1 and 2 to the label strings, and
     * subtractMonthsFromCalendar maps them to 1, 3 and 6 months back from the till date.
     */
    private static final int ONE_MONTH = 0;
    private static final int THREE_MONTH = 1;
    private static final int SIX_MONTH = 2;

    @SuppressWarnings("hiding")
	protected static final String LOG_TAG = PaymentsSearchActivity.class.getSimpleName();

	protected Button resetButton;
	protected Button searchButton;

    protected TextView termFromTextView;
	protected TextView termTillTextView;
	protected RelativeLayout datePickerFromButton;
	protected RelativeLayout datePickerToButton;

	protected LinearLayout datePickerFromLayout;
	protected LinearLayout datePickerToLayout;

	protected DatePicker datePickerFrom;
	protected DatePicker datePickerTill;

	protected EditText searchEdittext;
	protected EditText amountFromEdittext;
	protected EditText amountTillEdittext;

	protected CheckBox showOnlyNonAlignedCheckbox;

	protected LinearLayout focusPlaceholder;

	/**
	 * One listener instance serves both pickers; every init call passes it again, so any date
	 * change re-clamps the from date and refreshes the labels.
	 */
	private OnSearchDateListener onSearchDateListener = new OnSearchDateListener();

	/**
	 * Read from the "accountId" extra in onCreate and forwarded under the same key to the result
	 * screen.
	 */
	protected MobileBankAccount mba;

	private boolean mProtectFromCheckedChange = false;

	private int mCheckedId = -1;
	private SeekBar seekbar;

    /**
     * The separators of the default locale's currency format are what getBigDecimalFromString
     * strips and converts when it reads typed amounts.
     */
    private NumberFormat nf = NumberFormat.getCurrencyInstance();
    private DecimalFormatSymbols dfs = ((DecimalFormat)nf).getDecimalFormatSymbols();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payments_search_layout);
		setTitle(R.string.payment_search_title);

		// The cast expects the caller to have put a MobileBankAccount under "accountId".
		mba = (MobileBankAccount) getIntent().getSerializableExtra(
				"accountId");
		// The order matters: views must be found before handlers are attached, and resetUi uses
		// both the pickers and the slider.
		obtainViews();
		setInteractionHandlers();
		resetUi();
	}

	@Override
	protected void onLogout() {
		// Goes to whatever screen MobilbankUtils maps to the accounts menu id, when it gives one,
		// and closes this screen in every case.
		Intent i = MobilbankUtils.getInstance(this).getActivityById(
				R.id.menu_accounts, this);
		if (i != null) {
			startActivity(i);
		}
		finish();
	}

	protected void obtainViews() {
		resetButton = (Button) findViewById(R.id.reset_button);
		searchButton = (Button) findViewById(R.id.search_button);
		termFromTextView = (TextView) findViewById(R.id.term_from_textview);
		termTillTextView = (TextView) findViewById(R.id.term_till_textview);
		datePickerFromButton = (RelativeLayout) findViewById(R.id.term_selection_from_button);
		datePickerToButton = (RelativeLayout) findViewById(R.id.term_selection_to_button);

		datePickerFromLayout = (LinearLayout) findViewById(R.id.date_picker_from_layout);
		datePickerToLayout = (LinearLayout) findViewById(R.id.date_picker_to_layout);
		datePickerFrom = (DatePicker) findViewById(R.id.date_picker_from);
		datePickerTill = (DatePicker) findViewById(R.id.date_picker_till);
		searchEdittext = (EditText) findViewById(R.id.payments_search_edittext);
		amountFromEdittext = (EditText) findViewById(R.id.from_editbox);
		amountTillEdittext = (EditText) findViewById(R.id.till_editbox);
		showOnlyNonAlignedCheckbox = (CheckBox) findViewById(R.id.show_only_nonaligned_checkbox);
		focusPlaceholder = (LinearLayout) findViewById(R.id.ok_cancel_button_layout);
		seekbar = (SeekBar) findViewById(R.id.monthslider);

		// Fires for user drags and for setProgress calls from setCheckedId, so both routes relabel
		// the slider and apply the preset to the from picker.
		SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// setCheckedId calls setProgress with the value the bar already holds; a SeekBar
				// gives no further change callback for an unchanged value, so this round trip
				// stops here.
				updateSeekbarLabel(seekBar.getProgress());
				setCheckedId(seekBar.getProgress());
			}
		};
		seekbar.setOnSeekBarChangeListener(seekbarListener);
	}
	
	/**
	 * A progress outside 0 to 2 leaves the label text as it was.
	 */
	private void updateSeekbarLabel(int progress) {
		TextView label = (TextView) findViewById(R.id.monthslidertext);
		if (progress == 0) {
			label.setText(R.string.payment_search_one_month_button);
		} else if (progress == 1) {
			label.setText(R.string.payment_search_three_months_button);
		} else if (progress == 2) {
			label.setText(R.string.payment_search_six_months_button);
		}
	}

	protected void setInteractionHandlers() {
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetUi();
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On a bad amount, getBigDecimalFromString has already shown the error window
				// before rethrowing, so no result screen is started.
				try {
					makeRequest();
				} catch (NumberFormatException e) {
					// the message is shown; the form stays for a better amount
				}
			}
		});

		datePickerFromButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button toggles its picker; hiding it also re-clamps the from date and
				// refreshes the labels.
				if (datePickerFromLayout.isShown()) {
					hideDatePickerFromLayout();
				} else {
					showDatePickerFromLayout();
				}
			}
		});

		datePickerToButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (datePickerToLayout.isShown()) {
					hideDatePickerToLayout();
				} else {
					showDatePickerToLayout();
				}
			}
		});
		
		amountFromEdittext.setKeyListener(new MoneyValueDecimalFilter());
        amountTillEdittext.setKeyListener(new MoneyValueDecimalFilter());
    }
	
		/**
		 * Moves the slider to the given term preset and applies it to the from date picker.
		 * 
		 * @param id
		 */
		private void setCheckedId(int id) {
			seekbar.setProgress(id);
			updateSeekbarLabel(id);

			// The preset is counted back from the till date. Calendar.add clamps the day, so a
			// till date on the 31st of a month, taken three months back into a 30-day month, gives
			// the 30th.
			applyTermPresetToDatePicker(id);
		}

		private void setCheckedStateForView(int viewId, boolean checked) {
			View checkedView = findViewById(viewId);
			if (checkedView != null && checkedView instanceof RadioButton) {
				((RadioButton) checkedView).setChecked(checked);
			}
		}

	/**
	 * Reads every field into a new request. An empty from amount is stored as null, while an empty
	 * till amount is not set at all. Both dates are taken from the pickers at midnight and
	 * formatted by MobileBankDateUtil.jsonDate.
	 */
	protected void makeRequest() {
		PaymentsSearchRequest rqst = new PaymentsSearchRequest();

		rqst.setSearchText(searchEdittext.getText().toString());

		// Amount from
		String from = amountFromEdittext.getText().toString();
		// Throws NumberFormatException for text that does not parse; the search button handler
		// catches it.
		rqst.setSearchFromAmount(getBigDecimalFromString(from));

		// Amount to
		String to = amountTillEdittext.getText().toString();

		if (!to.equals("")) {
			rqst.setSearchToAmount(getBigDecimalFromString(to));
		}

		Calendar clndr = Calendar.getInstance();
		clndr.set(datePickerFrom.getYear(), datePickerFrom.getMonth(),
				datePickerFrom.getDayOfMonth(), 0, 0, 0);
		String datoFra;
		if (clndr.getTime() == null) {
			datoFra = "";
		} else {
			datoFra = MobileBankDateUtil.jsonDate(clndr.getTime());
		}
		rqst.setSearchFromDate(datoFra);

		// The same Calendar is reused; the set call overwrites the year, month, day, hour, minute
		// and second fields with the till picker's date.
		clndr.set(datePickerTill.getYear(), datePickerTill.getMonth(),
				datePickerTill.getDayOfMonth(), 0, 0, 0);
		String datoTil = clndr.getTime() == null ? "" : MobileBankDateUtil
				.jsonDate(clndr.getTime());
		rqst.setSearchToDate(datoTil);

		rqst.setSkipMatched(showOnlyNonAlignedCheckbox.isChecked());


		// request activity
		Intent i = new Intent();
		i.setClass(this, ResultSearchActivity.class);
		i.putExtra("accountId", mba);
		i.putExtra("paymentSearchRequest", rqst);

		// SINGLE_TOP makes Android reuse a ResultSearchActivity already at the top of its task
		// instead of stacking a second one.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivity(i);
	}

	/**
	 * Returns null for empty text. Otherwise it removes grouping separators and turns the decimal
	 * separator into a dot before parsing. Example with a dot for grouping and a comma for
	 * decimals: "1.234,50" becomes "1234,50", then "1234.50", and parses to 1234.50.
	 */
	private BigDecimal getBigDecimalFromString(String s) {
		BigDecimal res;

		if (s.equals("")) {
			res = null;
		} else {
			try {
				s=s.replaceAll("[\\"+dfs.getGroupingSeparator()+"*]", "");
				s=s.replaceAll("[\\"+dfs.getDecimalSeparator()+"*]", ".");

				res = new BigDecimal(s);
			} catch (NumberFormatException ex) {
				// The error is shown first and the exception is then rethrown, so the caller stops
				// building the request.
				callExceptionWindow(MobileBankServiceException.newException(ex));
				throw ex;
			}
		}
		return res;
	}

	/**
	 * Sets till to today and from to one month back. setCheckedId(THREE_MONTH) then moves from to
	 * three months before today and puts the slider on its middle position.
	 */
	protected void resetUi() {
		Calendar calendar = Calendar.getInstance();
		datePickerTill.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), onSearchDateListener);

		calendar.add(Calendar.MONTH, -1);
		datePickerFrom.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DAY_OF_MONTH),
				onSearchDateListener);

		updateTermTextviews();

		searchEdittext.setText("");
		amountFromEdittext.setText("");
		amountTillEdittext.setText("");

		showOnlyNonAlignedCheckbox.setChecked(false);

		setCheckedId(THREE_MONTH);
		// Moves focus to the button row, so no edit box is focused after a reset.
		focusPlaceholder.requestFocus();
	}

	/**
	 * The keyboard is hidden so it does not cover the opened picker.
	 */
	protected void showDatePickerFromLayout() {
		datePickerFromLayout.setVisibility(View.VISIBLE);
		datePickerFromButton.setSelected(true);
		// Hide the soft keyboard:
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(datePickerFromLayout.getWindowToken(), 0);
	}

	protected void showDatePickerToLayout() {
		datePickerToLayout.setVisibility(View.VISIBLE);
		datePickerToButton.setSelected(true);
		// Hide the soft keyboard:
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(datePickerToLayout.getWindowToken(), 0);
	}

	/**
	 * Closing a picker corrects the from picker itself and then redraws both labels.
	 */
	protected void hideDatePickerFromLayout() {
		datePickerFromLayout.setVisibility(View.GONE);
		datePickerFromButton.setSelected(false);
		updateFromDatePicker();
		updateTermTextviews();
	}

	protected void hideDatePickerToLayout() {
		datePickerToLayout.setVisibility(View.GONE);
		datePickerToButton.setSelected(false);
		updateFromDatePicker();
		updateTermTextviews();
	}

	private class OnSearchDateListener implements DatePicker.OnDateChangedListener {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			updateFromDatePicker();
			updateTermTextviews();
		}
	}

	/**
	 * The clamp here works on fresh calendars, so it changes only the displayed text;
	 * updateFromDatePicker writes the clamp back into the picker.
	 */
	protected void updateTermTextviews() {
		Calendar fromDate = getFromDate();
		Calendar tillDate = getTillDate();

		fixFromDate(fromDate, tillDate);

		termFromTextView.setText(format(fromDate.getTime()));
		termTillTextView.setText(format(tillDate.getTime()));
	}

	protected GregorianCalendar getTillDate() {
		return new GregorianCalendar(datePickerTill.getYear(),
				datePickerTill.getMonth(), datePickerTill.getDayOfMonth());
	}

	protected GregorianCalendar getFromDate() {
		return new GregorianCalendar(datePickerFrom.getYear(),
				datePickerFrom.getMonth(), datePickerFrom.getDayOfMonth());
	}

	/**
	 * Mutates fromDate in place, setting it to the till date when it is later, so a range is never
	 * shown or sent reversed by these callers.
	 */
	protected void fixFromDate(Calendar fromDate, Calendar tillDate) {
		if (fromDate.compareTo(tillDate) == 1) {
			fromDate.setTime(tillDate.getTime());
		}
	}

	/**
	 * Starts from the till picker's date; an id other than the three presets returns the till date
	 * unchanged.
	 */
	protected Calendar subtractMonthsFromCalendar(int checkedId) {
		Calendar fromDate = getTillDate();
		switch (checkedId) {
		case ONE_MONTH:
			fromDate.add(Calendar.MONTH, -1);
			break;
		case THREE_MONTH:
			fromDate.add(Calendar.MONTH, -3);
			break;
		case SIX_MONTH:
			fromDate.add(Calendar.MONTH, -6);
			break;
		}
		return fromDate;
	}

	protected void applyTermPresetToDatePicker(int checkedId) {
		Calendar fromdate = subtractMonthsFromCalendar(checkedId);
		updateFromDatePicker(fromdate);
		updateTermTextviews();
	}

	/**
	 * Re-initialises the from picker with its own date, pulled back to the till date if later, and
	 * keeps the shared listener attached.
	 */
	protected void updateFromDatePicker() {
		Calendar fromDate = getFromDate();
		Calendar tillDate = getTillDate();
		fixFromDate(fromDate, tillDate);
		updateFromDatePicker(fromDate);
	}

	protected void updateTillDatePicker(Calendar calendar) {
		datePickerTill.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), onSearchDateListener);
	}

	protected void updateFromDatePicker(Calendar calendar) {
		datePickerFrom.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), onSearchDateListener);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Both helpers come from StandardActivity; they hide the login/logout and invoice items on
		// this screen.
		hideMenuLoginLogout(menu);
		hideMenuInvoice(menu);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		getMenuInflater().inflate(R.menu.accounts_menu, menu1);
		getMenuInflater().inflate(R.menu.logoff_menu, menu1);
		return true;
	}
}
