/*
 * Converts an amount between two currencies picked in two spinners. The rate is derived from the
 * currencies' middle rates. onCreate builds a rate entry for the native currency from the app
 * settings and asks the currency service for rates. onExchangeRatesResponse then restores the last
 * chosen pair from preferences and fills both spinners. From then on, spinner selections, the swap
 * button and each edit of the amount field update the shared frst and scnd fields and call
 * calculate, which writes the rate line and the result field.
 */
package dk.weldabex.android.mb1;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import dk.weldabex.android.mb1.adapters.CurrencyCalcSpinnerArrayAdapter;
import dk.weldabex.android.mb1.adapters.MobileBankItem;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.currency.CurrencyExchangeRate;
import dk.weldabex.android.mb1.dao.currency.CurrencyService;
import dk.weldabex.android.mb1.dao.currency.ExchangeRatesDelegate;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CurrencyCalcActivity extends StandardActivity implements ExchangeRatesDelegate {

	private static final String BOTTOM_CURRENCY_DEFAULT = "EUR";
	private static final String TOP_CURRENCY_DEFAULT = "DKK";
	/**
	 * Preferences file holding the last chosen top currency code under key "1" and bottom code
	 * under key "2".
	 */
	private static final String CURRENCYS_CALC = "CurrencysCalc";
	private CurrencyExchangeRate cerCurrentCurrency;
	
	NumberFormat nf = NumberFormat.getCurrencyInstance();
	NumberFormat nfRate = NumberFormat.getInstance();
	/**
	 * Separators of the default-locale currency format; getCount maps them to '.' so typed amounts
	 * parse as BigDecimal.
	 */
	DecimalFormatSymbols dfs = ((DecimalFormat)nf).getDecimalFormatSymbols();

	EditText amount; 
	EditText result;
	TextView rate;
	LinearLayout swap;

	SharedPreferences settings;
	InputMethodManager imm;

	private CurrencyService service;

	/**
	 * The currencies shown in the top and bottom spinners; null until rates arrive or a spinner
	 * selects, and calculate does nothing while either is null.
	 */
	CurrencyExchangeRate frst, scnd, tmp;	
	List<CurrencyExchangeRate> cers;

	TextWatcher tw = new TextWatcher () {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			calculate();
		}
	};

	private final OnClickListener mOnClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.swap: 
				tmp = frst;
				frst = scnd;
				// Repaint only when both sides are set, since repaintFlags looks each one up in
				// the new adapters.
				scnd = tmp;tmp=null;
				if(frst != null && scnd!=null)
				{
					repaintFlags();
					calculate();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The native currency is not in the service's list, so an entry is built from the stored
		// native code, name and integer rate, dated now.
		BigDecimal bdCrCurrent = new BigDecimal((Integer)MobilbankUtils.getSettings(this).get("kNativeCurrencyRate"));
		cerCurrentCurrency = new CurrencyExchangeRate();
		cerCurrentCurrency.setCurrency((String)MobilbankUtils.getSettings(this).get("kNativeCurrencyCode"));
		cerCurrentCurrency.setCurrencyName((String)MobilbankUtils.getSettings(this).get("kNativeCurrencyName"));
		cerCurrentCurrency.setMiddleRate(bdCrCurrent);
		cerCurrentCurrency.setDateOfRate(new Date());
		// This local formatter shadows the field nf, so the four-digit setting applies only to the
		// native rate text.
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		nf.setMinimumFractionDigits(4); 
		nf.setMaximumFractionDigits(4);
		cerCurrentCurrency.setMiddleRateTxt(nf.format(bdCrCurrent));
		settings = getSharedPreferences(CURRENCYS_CALC, 0);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		service = getServices().getCurrencyService(this);
		setContentView(R.layout.currency_calc);
		
		amount = (EditText) findViewById(R.id.count);
		result = (EditText) findViewById(R.id.result);
		rate   = (TextView) findViewById(R.id.rate);
		swap   = (LinearLayout) findViewById(R.id.swap);
		ImageView imgView = (ImageView)findViewById(R.id.currency_info);
		imgView.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v)
			{
				callMessageWindow(getString(R.string.currency_info));
			}
		});
		nfRate.setMinimumFractionDigits(4); 
		nfRate.setMaximumFractionDigits(4);
		amount.setKeyListener(new MoneyValueFilter());
		amount.addTextChangedListener(tw);
		amount.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				showKeyboard();
			}
		});
		swap.setOnClickListener(mOnClickListener);
		// The call hands this activity in as the delegate for the rates, so the spinners stay
		// empty until onExchangeRatesResponse runs.
		service.getExchangeRates(this);
		OnItemSelectedListener selectListener = new OnItemSelectedListener() {		
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				MobileBankItem mbi = (MobileBankItem) parent.getItemAtPosition(position);
				// The shared listener tells the two spinners apart by identity. It stores the
				// chosen code under that spinner's key so the next rates response can restore it.
				if(parent==topSpinner) {
					frst = mbi.getCer();
					Editor editor = settings.edit();
					editor.putString("1", frst.getCurrency());
					editor.commit();
				}
				else {
					scnd = mbi.getCer();
					Editor editor = settings.edit();
					editor.putString("2", scnd.getCurrency());
					editor.commit();
				}
				calculate();
			}
			public void onNothingSelected(AdapterView<?> parent) {				
			}		
		};

		topSpinner = (Spinner)findViewById(R.id.topspinner);
		bottomSpinner = (Spinner)findViewById(R.id.bottomspinner);
		topSpinner.setOnItemSelectedListener(selectListener);
		bottomSpinner.setOnItemSelectedListener(selectListener);
	}

	private Spinner topSpinner;		
	private Spinner bottomSpinner;
	
	/**
	 * Rebuilds both adapters from cers and puts the native currency at index 0. It then selects
	 * frst and scnd by position, which fires the selection listener and saves the pair again.
	 */
	private void repaintFlags() {
		CurrencyCalcSpinnerArrayAdapter adapterTop = new CurrencyCalcSpinnerArrayAdapter(this, new ArrayList<MobileBankItem>());
		adapterTop.onExchangeRatesResponse(cers);
		topSpinner.setAdapter(adapterTop);		
		adapterTop.items.add(0, new MobileBankItem(cerCurrentCurrency));
		topSpinner.setSelection(adapterTop.findIndex(frst));

		CurrencyCalcSpinnerArrayAdapter adapterBottom = new CurrencyCalcSpinnerArrayAdapter(this, new ArrayList<MobileBankItem>());
		adapterBottom.onExchangeRatesResponse(cers);
		bottomSpinner.setAdapter(adapterBottom);	
		adapterBottom.items.add(0, new MobileBankItem(cerCurrentCurrency));
		bottomSpinner.setSelection(adapterBottom.findIndex(scnd));
	}

	@Override
	protected void onResume() {		
		super.onResume();
		showKeyboard();
	}
	private void calculate()
	{		  
		if(frst != null && scnd!=null)
		{
			BigDecimal rate, bd;
			try {
				// Dividing by a zero middle rate throws ArithmeticException and zeroes both rate
				// and amount, so no result is shown. Nine decimals with half-even rounding keep
				// long quotients finite.
				rate = frst.getMiddleRate().divide(scnd.getMiddleRate(),9, BigDecimal.ROUND_HALF_EVEN);
				bd = getCount();
			} catch (ArithmeticException e) {
				rate = BigDecimal.ZERO;
				bd = BigDecimal.ZERO;
			}
			String crncy = (String)MobilbankUtils.getSettings(this).get("kNativeCurrencyCode");
			// The rate is multiplied by 100 when only the top side is native and divided by 100
			// when only the bottom side is native. When both sides are native or neither is, it
			// stays as it is.
			if (frst.getCurrency().equals(crncy) && !scnd.getCurrency().equals(crncy)) {
				rate = rate.multiply(new BigDecimal(100));
			}
			else if (scnd.getCurrency().equals(crncy) && !frst.getCurrency().equals(crncy)) {
				rate = rate.divide(new BigDecimal(100));
			}
			// Shown rate is the rate times 100, four decimals, followed by the bottom code.
			// Example: middle rates 200 and 100, neither native, give 2, shown as 200.0000 and the
			// bottom code; an amount of 10 then gives 20.
			this.rate.setText(new StringBuilder(nfRate.format(rate.multiply(new BigDecimal(100))).replace(nfRate.getCurrency().getSymbol(),"")).append(" ").append(scnd.getCurrency()));		
			BigDecimal res = bd.multiply(rate);
			// A zero or negative product clears the result field instead of showing it.
			if(res.compareTo(new BigDecimal("0")) > 0)
				result.setText(nf.format(res).replace(nf.getCurrency().getSymbol(), ""));
			else result.setText("");
		}		
	}
	
	private BigDecimal getCount()
	{
		String val = amount.getText().toString();
		BigDecimal bd = new BigDecimal("0");
		try {
			// Each grouping or decimal separator, and any '*', becomes '.'. Example: with ',' as
			// the decimal separator, "12,5" parses as 12.5. Text that still fails to parse shows
			// the exception window and counts as zero.
			if(val.equals("")) val = "0";
	        val = val.replaceAll("["+"\\"+dfs.getGroupingSeparator()+"*]", ".");
	        val = val.replaceAll("["+"\\"+dfs.getDecimalSeparator()+"*]", ".");
			bd = new BigDecimal(val); 
        } 
        catch (NumberFormatException ex) {
        	callExceptionWindow(MobileBankServiceException.newException(ex));
        }
        return bd;	
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		hideMenuLoginLogout(menu);
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.currency_menu, menu);
		getMenuInflater().inflate(R.menu.logoff_menu, menu);
		return true;
	}
	
	public void showKeyboard() {
    }       

	public void onExchangeRatesResponse(List<CurrencyExchangeRate> response) {
		cers = response;
		// Without saved choices the pair falls back to DKK on top and EUR below.
		String firstCurrency = settings.getString("1", TOP_CURRENCY_DEFAULT);
		String secondCurrency = settings.getString("2", BOTTOM_CURRENCY_DEFAULT);
		for (CurrencyExchangeRate cer : response) {
			String rateCurrency = cer.getCurrency();
			if (rateCurrency.equals(firstCurrency)) {
				frst = cer;
			}

			if (rateCurrency.equals(secondCurrency)) {
				scnd = cer;
			}
			
			// The native checks come after the list checks in each pass, so the native entry wins
			// over a listed rate with the same code. They only run when the response is non-empty.
			if (cerCurrentCurrency.getCurrency().equals(firstCurrency)) {
				frst = cerCurrentCurrency;
			}
			if (cerCurrentCurrency.getCurrency().equals(secondCurrency)) {
				scnd = cerCurrentCurrency;
			}
		}
		// With no matching codes frst or scnd stays as before, possibly null, and calculate then
		// leaves the display unchanged.
		repaintFlags();
		calculate();
		showKeyboard();
	}

	public void onExchangeRatesError(MobileBankServiceException ex) {		
		callExceptionWindow(ex);
	}

}
