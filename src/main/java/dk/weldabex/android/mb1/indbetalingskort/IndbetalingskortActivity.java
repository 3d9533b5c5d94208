/*
 * Runs a form for creating a payment slip and for keeping saved standard payment slips. The card
 * type spinner decides which text boxes are shown and which length limits the two code fields get,
 * while a combined spinner offers both the accounts and the saved standard payments. Code lines
 * come from typing or from a camera OCR result, which is split, length-checked and checksummed
 * before it fills the fields. All service calls are asynchronous and answer through the delegate
 * methods below. Those callbacks share the fields accountFrom, kortart, fromAccounts and
 * lstStdresponse. The save/delete buttons are recomputed whenever those fields or the watched
 * inputs change.
 */
package dk.weldabex.android.mb1.indbetalingskort;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import dk.weldabex.android.mb1.AccountAndStandardPaymentSpinner;
import dk.weldabex.android.mb1.DeleteFlowActivity;
import dk.weldabex.android.mb1.DialogDatePicker;
import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.MoneyValueFilter;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.StandardListActivity;
import dk.weldabex.android.mb1.TransfersPickUpNameActivity;
import dk.weldabex.android.mb1.adapters.AccountsAndStdPaymentsArrayAdapter;
import dk.weldabex.android.mb1.adapters.IndbetalingskortKontiAdapter;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.impl.MobileBankDateUtil;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortCreateDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortCreateRequest;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontiDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontiRequest;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontiResponse;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontohaverRequest;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontohaverResponse;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortService;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.DeleteStandardPaymentSlipDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipDetails;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipDetailsDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipRequest;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipResponse;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipService;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.UpdateStandardPaymentSlipDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.UpdateStandardPaymentSlipRequest;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.mb1.dao.standardaccount.StandardAccountDelegate;
import dk.weldabex.android.mb1.dao.standardaccount.StandardAccountRequest;
import dk.weldabex.android.mb1.dao.standardaccount.StandardAccountResponse;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetailsRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * List screen that also implements five service delegates, so each request it sends is answered by
 * one of its own on...Response or on...Error methods.
 */
@SuppressLint("NewApi")
public class IndbetalingskortActivity extends StandardListActivity<MobileBankAccount, IndbetalingskortKontiAdapter> implements IndbetalingskortKontiDelegate,
		IndbetalingskortCreateDelegate, StandardPaymentSlipDetailsDelegate, UpdateStandardPaymentSlipDelegate, StandardAccountDelegate {
	private static final int DEFAULT_SPINNER_MIN_SDK_VERSION = 11;

	private static final String LOG_TAG = IndbetalingskortActivity.class.getSimpleName();

	/**
	 * Id passed to showDialog; onCreateDialog and onPrepareDialog both switch on it to build and
	 * refresh the date picker.
	 */
	private static final int DATE_DIALOG_ID = 9;

	/**
	 * Account the payment is drawn from; null until the accounts load, the user picks one, or a
	 * standard payment names one still in fromAccounts.
	 */
	private MobileBankAccount accountFrom;

	private RelativeLayout from;

	/**
	 * Chosen transfer date, sent as an empty string while null.
	 */
	private Date dateTransfer;

	private TextView dateField;

	/**
	 * Last date shown or picked, used by onPrepareDialog to reopen the picker on that date.
	 */
	private int myYear, myMonth, myDay;

	private EditText amount;

	private CheckBox cb;

	private EditText textReciever;
	private EditText textOwn;
	private EditText creditor;
	private EditText paymentId;
	private EditText pbsNo;
	private EditText debgr;
	private EditText kundenr;
	private EditText payeeName;

	/**
	 * Spinner items are the card type codes themselves, so an item's text is compared directly
	 * with values such as "01" or "71".
	 */
	private ArrayAdapter<CharSequence> kortartAdapter;

	/** The button create. */
	private Button createPayment;

	private Button saveAsStandard;

	private Button deleteStandard;

	/**
	 * Slip service used for accounts, account holder lookups and creating the slip.
	 */
	private IndbetalingskortService service;

	/**
	 * Card type code of the current selection; drives layout, length limits, validation and which
	 * texts go into the create request.
	 */
	private String kortart;

	/**
	 * Accounts from the last getKonti answer; cleared before each new request and searched by
	 * getBankAccount.
	 */
	private ArrayList<MobileBankAccount> fromAccounts = new ArrayList<MobileBankAccount>();

	/**
	 * Maximum length of the payment id field (view id ..._felt2); the watcher moves focus when the
	 * field reaches it. The next field holds the creditor field's (..._felt3) maximum.
	 */
	private int kodelinje_felt1_maxlength;

	private int kodelinje_felt2_maxlength;

	private Spinner spinnercart;

	private TableRow stdDescriptor;

	/**
	 * Standard payment last loaded into the form, or null for a new one; compared against the form
	 * to choose between the save and delete buttons.
	 */
	private StandardPaymentSlipDetails lstStdresponse;

	/**
	 * Holds only the most recent page of standard payments, refilled for each page before it is
	 * handed to the adapter.
	 */
	private final ArrayList<StandardPaymentDetailsRequest> stdPayments = new ArrayList<StandardPaymentDetailsRequest>();

	private AccountAndStandardPaymentSpinner accountFromSpinner;
	/**
	 * Feeds the spinner with both accounts and standard payments; each row's tag tells the
	 * listener which kind was picked.
	 */
	private AccountsAndStdPaymentsArrayAdapter<MobileBankAccount> accountFromAdapter;

	boolean fromAccountPressed = false;

	/**
	 * Standard payment service used to load, update and delete single standard payments.
	 */
	private StandardPaymentSlipService sps;

	/**
	 * Default account, taken from the account marked as standard or from a sole account;
	 * resetFields focuses the spinner on it.
	 */
	private MobileBankAccount stdAccountFrom;

	/**
	 * Browse id of the next page of standard payments; an empty string from the service means
	 * there are no more pages.
	 */
	private String stdPaymentPageId = "";

	/**
	 * Moves focus forward once a code or BS field is full. It hides the keyboard after the last
	 * field of a group. Typing the final character at index max-1 gives start + count == max, so a
	 * field limited to 9 characters jumps on the 9th character.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// check where cursor is..
			View view = findViewById(R.id.dummyFor4006);
			// The search starts at the dummy view, so when no view in that tree has focus nothing
			// happens.
			View focus = view.findFocus();
			if (focus != null) {
				int focusId = focus.getId();
				if (focusId == R.id.pbs_nr) {
					if (count + start == getResources().getInteger(R.integer.indbetalingskort_maxlength_pbsno)) {
						focus.focusSearch(View.FOCUS_DOWN).requestFocus();
					}
				}else if (focusId == R.id.debgr) {
					if (count + start == getResources().getInteger(R.integer.indbetalingskort_maxlength_pbsdebgr)) {
						focus.focusSearch(View.FOCUS_DOWN).requestFocus();
					}
				}else if (focusId == R.id.indbetalings_kodelinje_felt2) {
					// The payment id field is checked against the felt1 limit and the creditor
					// field against the felt2 limit, matching how fixFeltLaengder sets their
					// filters.
					if (count + start == kodelinje_felt1_maxlength) {
						focus.focusSearch(View.FOCUS_RIGHT).requestFocus();
					}
				}else if (focusId == R.id.indbetalings_kodelinje_felt3) {
					if (count + start == kodelinje_felt2_maxlength) {
						// Hide keyboard
						InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(focus.getWindowToken(), 0);
					}
				}else if (focusId == R.id.kundenr) {
					if (count + start == getResources().getInteger(R.integer.indbetalingskort_maxlength_pbskundenr)) {
						// Hide keyboard
						InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(focus.getWindowToken(), 0);
					}
				}
			}

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Builds the form only when MobilbankUtils.isAuthorized passes for this screen; otherwise it
	 * shows a permission message and finishes. The last steps clear any standard payment and call
	 * resetFields, which starts the asynchronous load of accounts and standard payments.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MobilbankUtils.isAuthorized(this, 4)) {
			setContentView(R.layout.indbetalingskort_form);

			// Any change in the watched fields re-evaluates whether the form still matches the
			// loaded standard payment.
			TextWatcher textFieldChangeObserver = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					updateStandardPaymentButton();
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			};

			// spinner for korttyper
			Spinner s = (Spinner) findViewById(R.id.indbetaling_kortart);
			// Setting this adapter makes the spinner select its first item, which runs
			// itemSelected and lays out the fields for that type.
			kortartAdapter = ArrayAdapter.createFromResource(this, R.array.korttyper, R.layout.spinnertext);
			kortartAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(kortartAdapter);
			s.setOnItemSelectedListener(itemSelected);

			stdDescriptor = (TableRow) findViewById(R.id.standard_container);
			from = (RelativeLayout) findViewById(R.id.from_account);
			from.setOnClickListener(onClick);

			dateField = (TextView) findViewById(R.id.date);
			ButtonAction ba = new ButtonAction();

			dateField.setOnFocusChangeListener(ba);
			dateField.setOnClickListener(ba);

			accountFromSpinner = (AccountAndStandardPaymentSpinner) findViewById(R.id.transfer_account_from_spinner);

			createPayment = (Button) findViewById(R.id.create_transaction);
			createPayment.setOnClickListener(onClick);

			saveAsStandard = (Button) findViewById(R.id.save_as_standard);
			saveAsStandard.setOnClickListener(onClick);

			deleteStandard = (Button) findViewById(R.id.delete_standard);
			deleteStandard.setOnClickListener(onClick);

			ImageView kamera = (ImageView) findViewById(R.id.kamera);
			kamera.setOnClickListener(onClick);

			// Hide camera if the only camera is a front camera
			boolean frontCam = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
			// Camera.getNumberOfCameras exists only from API 9, so older devices are counted as
			// having one camera.
			int numCameras = 1;
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				numCameras = Camera.getNumberOfCameras();
			}
			// Hidden rather than gone, so the layout around the icon keeps its place.
			if (frontCam && numCameras <= 1) {
				kamera.setVisibility(RelativeLayout.INVISIBLE);
			}

			cb = (CheckBox) findViewById(R.id.checkbox_bs);
			cb.setOnCheckedChangeListener(onCheck);

			amount = (EditText) findViewById(R.id.ammount);
			spinnercart = (Spinner) findViewById(R.id.indbetaling_kortart);
			payeeName = (EditText) findViewById(R.id.indbetaling_navnadresse);
			textReciever = (EditText) findViewById(R.id.indbetalings_tekst_kasse);
			textOwn = (EditText) findViewById(R.id.indbetaling_textown);
			creditor = (EditText) findViewById(R.id.indbetalings_kodelinje_felt3);
			paymentId = (EditText) findViewById(R.id.indbetalings_kodelinje_felt2);
			pbsNo = (EditText) findViewById(R.id.pbs_nr);
			debgr = (EditText) findViewById(R.id.debgr);
			kundenr = (EditText) findViewById(R.id.kundenr);

			// Amount entry goes through MoneyValueFilter as key listener; the create request later
			// turns '.' into ','.
			amount.setKeyListener(new MoneyValueFilter());
			amount.addTextChangedListener(textFieldChangeObserver);
			textReciever.addTextChangedListener(textFieldChangeObserver);
			textOwn.addTextChangedListener(textFieldChangeObserver);
			creditor.addTextChangedListener(textFieldChangeObserver);
			paymentId.addTextChangedListener(textFieldChangeObserver);

			service = getServices().getIndbetalingskortService(this);
			sps = getServices().getStandardPaymentSlipService(this);

			accountFromAdapter = new AccountsAndStdPaymentsArrayAdapter<MobileBankAccount>(this, getString(R.string.transfer_account_from_button));
			accountFromSpinner.setAdapter(accountFromAdapter);
			// A standard payment row triggers a details request answered in
			// onStandardPaymentDetailsResponse; an account row becomes accountFrom at once.
			accountFromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long itemId) {
					if (view != null) {
						Object obj = view.getTag(R.id.key_account_list_object);
						if (obj != null) {
							if (obj instanceof StandardPaymentDetailsRequest) {
								sps.getStandardPaymentDetails((StandardPaymentDetailsRequest) obj, IndbetalingskortActivity.this);
							} else if (obj instanceof MobileBankAccount) {
								accountFrom = (MobileBankAccount) obj;
								updateStandardPaymentButton();
								// Account holder name and address are fetched only while that row
								// is shown, which depends on the card type.
								if (findViewById(R.id.indbetaling_navnadresse_row).getVisibility() == View.VISIBLE) {
									getKontohaver();
								}
							}
						}
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			// Passing null hides the standard payment descriptor and shows the save button before
			// any data arrives.
			setStdPayment(null);

			resetFields();
			// Parks focus on a dummy view so no input field grabs focus, and with it the keyboard
			// or date dialog, at start.
			findViewById(R.id.dummyFor4006).requestFocus();
		} else {
			callMessageWindowAndFinish(getString(R.string.transfer_dialog_have_no_permission), false);
		}
	}

	/**
	 * Finishes this screen and opens the menu activity instead of returning to the previous one.
	 */
	public void onBackPressed(){
		finish();
		Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_menu, this);
		if(i != null){
			startActivity(i);
		}
	}

	public void onStandardAccountError(StandardAccountRequest request, MobileBankServiceException ex) {
		callExceptionWindow(ex);
	}

	/**
	 * Always records the answered account as the default; it replaces accountFrom only when the
	 * answer carries a non-empty account name.
	 */
	public void onStandardAccountResponse(StandardAccountRequest request, StandardAccountResponse response) {
		if (stdAccountFrom == null) {
			stdAccountFrom = new MobileBankAccount();
		}
		stdAccountFrom.setAccountId(response.getAccountId());
		stdAccountFrom.setAccountName(response.getAccountName());

		if (response.getAccountName() != null && !"".equals(response.getAccountName())) {
			accountFrom = new MobileBankAccount();
			accountFrom.setAccountId(response.getAccountId());
			accountFrom.setAccountName(response.getAccountName());
		}
	}

	/**
	 * Gets the bank account.
	 * 
	 * @param accntTo
	 *            the accnt to
	 * @param list
	 *            the accounts to search
	 * @return the bank account
	 */
	protected MobileBankAccount getBankAccount(String accntTo, List<MobileBankAccount> list) {

		// Linear search by account id; returns the object from the list so the spinner can focus
		// it, or null when the list is null or has no match.
		if (list != null) {
			for (MobileBankAccount account : list) {
				if (account.getAccountId().equals(accntTo)) {
					return account;
				}
			}

		}
		// no hit .. then return null
		return null;

	}

	@Override
	protected void onLogout() {
		// Opens the activity registered for this screen's menu id before finishing, so the user
		// lands there after logging out.
		Intent i = MobilbankUtils.getInstance(IndbetalingskortActivity.this).getActivityById(R.id.menu_indbetalingskort,
				IndbetalingskortActivity.this);
		if (i != null) {
			startActivity(i);
		}
		finish();
	}

	/**
	 * Grov validering. Called when user presses "Create payment", to ensure
	 * that the required fields are filled out and that the texts fit within
	 * the allowed number of lines.
	 * 
	 * @return true, if successful
	 */
	private boolean grovValidering() {
		// Every failed check shows its own message, so several messages can appear, and the result
		// is false if any check failed.
		boolean retur = true;
		EditText textReciever = (EditText) findViewById(R.id.indbetalings_tekst_kasse);
		String textRecieverText = textReciever.getText().toString();
		// Card types "01" and "73" need receiver text that is not blank once line breaks are
		// removed and spaces trimmed.
		if ("01".equals(kortart) && (textRecieverText == null || textRecieverText.replace("\n", "").trim().equals(""))) {
			retur = false;
			callMessageWindow(getResources().getString(R.string.indbetalingskort_textreciever_error));
		} else if ("73".equals(kortart) && (textRecieverText == null || textRecieverText.replace("\n", "").trim().equals(""))) {
			retur = false;
			callMessageWindow(getResources().getString(R.string.indbetalingskort_textreciever_error));
		}

		// check length:
		EditText et = (EditText) findViewById(R.id.indbetalings_tekst_kasse);
		Editable string1 = et.getText();
		int maxLines;
		// Type "01" allows a different number of receiver text lines; the same limits are used
		// again in getRequestForCreate.
		if ("01".equals(kortart)) {
			maxLines = getResources().getInteger(R.integer.indbetalingskort_textreciever_type01_maxlines);
		} else {
			maxLines = getResources().getInteger(R.integer.indbetalingskort_textreciever_maxlines);
		}
		// splitText signals too many lines by throwing ArrayIndexOutOfBoundsException, which is
		// turned into a validation message here.
		try {
			splitText(string1, maxLines, getResources().getInteger(R.integer.indbetalingskort_textreciever_charsline));
		} catch (ArrayIndexOutOfBoundsException e) {
			callMessageWindow(getResources().getString(R.string.indbetalingskort_textreciever_length_error));
			retur = false;
		}

		int payeenameMaxLines = getResources().getInteger(R.integer.indbetalingskort_payeename_maxlines);
		int payeenameMaxChars = getResources().getInteger(R.integer.indbetalingskort_payeename_charsline);

		// Name and address are only sent for "01" and "73", so only those types check their
		// length.
		if ("01".equals(kortart) || "73".equals(kortart)) {
			// check length of navn og adresse text
			EditText payeeName = (EditText) findViewById(R.id.indbetaling_navnadresse);
			try {
				splitText(payeeName.getText(), payeenameMaxLines, payeenameMaxChars);
			} catch (ArrayIndexOutOfBoundsException e) {
				callMessageWindow(getResources().getString(R.string.indbetalingskort_navnadresse_length_error));
				retur = false;
			}
		}

		return retur;
	}

	private void startKamera(Intent i) {
		// Needs a back camera, mounted external storage and an SDK level strictly above the
		// configured minimum; each failure shows its own message.
		String state = Environment.getExternalStorageState();

		boolean hasBackFaceCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
		if (!hasBackFaceCamera) {
			callMessageWindow(getResources().getString(R.string.indbetalingskort_nocamera_error));
		} else if (Environment.MEDIA_MOUNTED.equals(state)) {
			// the camera function requires a minimum api level

			if (Build.VERSION.SDK_INT > getResources().getInteger(R.integer.indbetalingskort_kamerafunktion_min_sdk)) {

				Intent kameraIntent = new Intent();
				kameraIntent.setClass(this, IndbetalingskortKameraActivity.class);
				// Request code 17 is matched in onActivityResult, which parses the returned
				// "Result" string.
				startActivityForResult(kameraIntent, 17);
			} else {
				callMessageWindow(getResources().getString(R.string.indbetalingskort_androidversion_error));
			}
		} else {
			callMessageWindow(getResources().getString(R.string.indbetalingskort_sdcardaccess_error));
		}
	}

	protected UpdateStandardPaymentSlipRequest getRequestForSaveAsStandard() {
		// Reuses getRequestForCreate and copies its payment fields; the date and BS fields of that
		// request are not carried over.
		UpdateStandardPaymentSlipRequest res = new UpdateStandardPaymentSlipRequest();

		IndbetalingskortCreateRequest opl = getRequestForCreate();

		res.setAccountFrom(opl.getAccountFrom());
		res.setAmount(opl.getAmount());
		res.setCardType(opl.getCardType());
		res.setCreditor(opl.getCreditor());
		res.setPayeeName(opl.getPayeeName());
		res.setPaymentId(opl.getPaymentId());
		res.setTextOwn(opl.getTextOwn());
		res.setTextReceiver(opl.getTextReceiver());

		// With a standard payment loaded the request keeps its name and id so that one is updated;
		// otherwise both are empty.
		if (lstStdresponse != null) {
			res.setStdpaymentName(lstStdresponse.getStdpaymentName());
			res.setStdpaymentId(lstStdresponse.getStdpaymentId());
		} else {
			res.setStdpaymentName("");
			res.setStdpaymentId("");
		}

		return res;
	}

	/*
	 * -----------------------------------------------------
	 * PRIVATE INNER CLASSES STARTS
	 * -----------------------------------------------------
	 */

	private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear begins with 0
			Calendar c = Calendar.getInstance();
			// Calendar months are 0-based, matching the picker's monthOfYear; the time of day
			// stays at the current time.
			c.set(year, monthOfYear, dayOfMonth);
			dateTransfer = c.getTime();

			// Stored so the next showDialog reopens the picker on the date just chosen.
			myYear = c.get(Calendar.YEAR);
			myMonth = c.get(Calendar.MONTH);
			myDay = c.get(Calendar.DAY_OF_MONTH);
			dateField.setText(StandardActivity.format(dateTransfer));
			Log.d(LOG_TAG, "Date:" + dateTransfer.toGMTString());
		}
	};

	/** Spinner click listener. */
	private AdapterView.OnItemSelectedListener itemSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int pos, long row) {
			// The selected item's text is the card type code.
			kortart = getKortartFromPos(pos);
			// Types "04", "15" and "71" show only the payment id field. "75" adds the text box.
			// "01" and "73" show text and name/address and hide and clear the payment id field.
			// Other types leave the layout as it was.
			if ("04".equals(kortart) || "15".equals(kortart) || "71".equals(kortart)) {
				placerKasser(false, false, true);
			} else if ("75".equals(kortart)) {
				placerKasser(true, false, true);
			} else if ("01".equals(kortart) || "73".equals(kortart)) {
				placerKasser(true, true, false);
			}
			// Type "01" turns off and hides the BS option; other types show the checkbox
			// unchecked, and the BS rows stay hidden until it is checked.
			if ("01".equals(kortart)) {
				cb.setEnabled(false);
				cb.setChecked(false);
				findViewById(R.id.betalingsservice_row1).setVisibility(View.GONE);
				findViewById(R.id.betalingsservice_row2).setVisibility(View.GONE);
				findViewById(R.id.betalingsservice_row3).setVisibility(View.GONE);
				findViewById(R.id.textview_bs).setVisibility(View.GONE);
				findViewById(R.id.checkbox_bs).setVisibility(View.GONE);
				EditText tekstKasse = (EditText) findViewById(R.id.indbetalings_tekst_kasse);
				tekstKasse.setHint(R.string.indbetalingskort_meddelelse01);
			} else {
				cb.setEnabled(true);
				findViewById(R.id.textview_bs).setVisibility(View.VISIBLE);
				findViewById(R.id.checkbox_bs).setVisibility(View.VISIBLE);
				EditText tekstKasse = (EditText) findViewById(R.id.indbetalings_tekst_kasse);
				tekstKasse.setHint(R.string.indbetalingskort_meddelelse);
			}
			// Length limits depend on the card type and must follow each type change.
			fixFeltLaengder();
			updateStandardPaymentButton();
			Log.d(LOG_TAG, "Korttype valgt " + kortart);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private final CompoundButton.OnCheckedChangeListener onCheck = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking the box shows the three BS rows, focuses the first BS field and asks for
			// the keyboard.
			if (isChecked) {
				findViewById(R.id.betalingsservice_row1).setVisibility(View.VISIBLE);
				findViewById(R.id.betalingsservice_row2).setVisibility(View.VISIBLE);
				findViewById(R.id.betalingsservice_row3).setVisibility(View.VISIBLE);
				findViewById(R.id.pbs_nr).requestFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(findViewById(R.id.pbs_nr), InputMethodManager.SHOW_IMPLICIT);
				}
			} else {
				findViewById(R.id.betalingsservice_row1).setVisibility(View.GONE);
				findViewById(R.id.betalingsservice_row2).setVisibility(View.GONE);
				findViewById(R.id.betalingsservice_row3).setVisibility(View.GONE);

				// Hide keyboard
				View view = findViewById(R.id.dummyFor4006);
				View focus = view.findFocus();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden only if some view still has focus and a window token.
				if (imm != null && focus != null && focus.getWindowToken() != null) {
					imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}
			}
		}

	};

	private final View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = null;
			int viewId = v.getId();
			if (viewId == R.id.create_transaction) {
				// first make grov validering, to check that required fields are
				// filled out.
				if (grovValidering()) {
					// Ignores the tap while a create request is running, so a second tap sends
					// nothing extra.
					if (service.isLoading()) {
						return;
					}
					// The answer comes back in onCreateIndbetalingskortResponse or
					// onCreateIndbetalingskortError.
					IndbetalingskortCreateRequest req = getRequestForCreate();
					service.createIndbetalingskort(req, IndbetalingskortActivity.this);
				}
			} else if (viewId == R.id.save_as_standard) {
				// Opens the naming screen with request code 3; onActivityResult handles its result
				// codes 44, 45 and 47.
				i = new Intent();
				Log.d(LOG_TAG, "Pick Dialog clicked");
				i.setClass(IndbetalingskortActivity.this, TransfersPickUpNameActivity.class);
				i.putExtra("UpdateStandardPaymentRequest", getRequestForSaveAsStandard());
				i.putExtra("StandardPaymentDetails", lstStdresponse);
				startActivityForResult(i, 3);
			} else if (viewId == R.id.delete_standard) {
				// Deletes the standard payment last loaded; on success the form is reset and the
				// descriptor hidden.
				sps.deleteStandardPayment(lstStdresponse, new DeleteStandardPaymentSlipDelegate() {
					@Override
					public void onDeleteStandardPaymentResponse(StandardPaymentSlipDetails request) {
						// The adapter is cleared before resetFields, which clears it again and
						// reloads accounts and standard payments.
						accountFromAdapter.clear();
						resetFields();
						setStdPayment(null);
					}

					@Override
					public void onDeleteStandardPaymentError(StandardPaymentSlipDetails request, MobileBankServiceException ex) {
						callExceptionWindow(ex);
					}

				});

			} else if (viewId == R.id.kamera) {
				// i is still null here; startKamera starts its own intent.
				startKamera(i);
			}
		}
	};

	/**
	 * Opens the date dialog when the date field is clicked or gets focus.
	 */
	private class ButtonAction implements Button.OnClickListener, View.OnFocusChangeListener {

		/**
		 * Clicking the date field opens the picker even while it already has focus.
		 */
		@Override
		public void onClick(View arg0) {
			showDialog(DATE_DIALOG_ID);
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus also opens the picker, so tabbing into the field works like a click.
			if (hasFocus) {
				showDialog(DATE_DIALOG_ID);
			} else {
				// Leaving the date field keeps the soft keyboard hidden.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
		}

	}

	/*
	 * -----------------------------------------------------
	 * PRIVATE INNER CLASSES ENDS
	 * -----------------------------------------------------
	 */

	/*
	 * -----------------------------------------------------
	 * DIALOG WINDOW METHODS STARTS
	 * -----------------------------------------------------
	 */

	@Override
	protected Dialog onCreateDialog(int id) {
		// Android calls this only the first time an id is shown; later showings reuse the dialog
		// and pass through onPrepareDialog.
		switch (id) {
		case DATE_DIALOG_ID:
			// populate the date fields based on current date
			Calendar c = Calendar.getInstance();
			// These values are overwritten with today's date whenever the dialog is first created.
			myYear = c.get(Calendar.YEAR);
			myMonth = c.get(Calendar.MONTH);
			myDay = c.get(Calendar.DAY_OF_MONTH);

			Dialog picker = new DialogDatePicker(this, dateSetListener, myYear, myMonth, myDay);
			return picker;

		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every showing so the picker starts on the last picked date, or today for a
		// fresh dialog.
		switch (id) {
		case DATE_DIALOG_ID:
			((DialogDatePicker) dialog).updateDate(myYear, myMonth, myDay);
			break;
		}

	}

	/*
	 * -----------------------------------------------------
	 * DIALOG WINDOW METHODS ENDS
	 * -----------------------------------------------------
	 */

	/*
	 * -----------------------------------------------------
	 * PRIVATE HELPER METHODS FOR THIS CLASS STARTS -----------------------------------------------------
	 */

	/**
	 * Gets the kortart from pos.
	 * 
	 * @param pos
	 *            the pos
	 * @return the kortart from pos
	 */
	private String getKortartFromPos(int pos) {
		// Returns the code text of the adapter item at pos.
		return kortartAdapter.getItem(pos).toString();
	}

	/**
	 * Placer kasser.
	 * 
	 * @param tekstKasseMed
	 *            the tekst kasse med
	 * @param navnAdresseKasseMed
	 *            the navn adresse kasse med
	 * @param kodelinjeFelt2Med
	 *            the kodelinje felt2 med
	 */
	private void placerKasser(boolean tekstKasseMed, boolean navnAdresseKasseMed, boolean kodelinjeFelt2Med) {
		// Account holder details are only needed when the name/address box becomes visible and an
		// account is chosen.
		if(navnAdresseKasseMed && accountFrom != null){
			getKontohaver();
		}

		TableRow tekstKasse = (TableRow) findViewById(R.id.indbetaling_tekstkasse_row);
		TableRow navnAdresseKasse = (TableRow) findViewById(R.id.indbetaling_navnadresse_row);
		EditText kodelinjeFelt2 = (EditText) findViewById(R.id.indbetalings_kodelinje_felt2);

		if (tekstKasseMed) {
			tekstKasse.setVisibility(View.VISIBLE);
		} else {
			tekstKasse.setVisibility(View.GONE);
		}
		if (navnAdresseKasseMed) {
			navnAdresseKasse.setVisibility(View.VISIBLE);
		} else {
			navnAdresseKasse.setVisibility(View.GONE);
		}
		if (kodelinjeFelt2Med) {
			kodelinjeFelt2.setVisibility(View.VISIBLE);
			kodelinjeFelt2.setEnabled(true);
		} else {
			// Invisible keeps the field's space in the row; clearing it keeps a hidden payment id
			// out of the create request.
			kodelinjeFelt2.setVisibility(View.INVISIBLE);
			kodelinjeFelt2.setEnabled(false);
			kodelinjeFelt2.setText("");
		}
	}

	/**
	 * Load accounts combobox with data from web service.
	 * 
	 * @throws MobileBankServiceException
	 *             the mobile bank service exception
	 */
	private void getAccounts() throws MobileBankServiceException {
		// Cleared first so the answer in onKontiResponse does not add to accounts from an earlier
		// load.
		fromAccounts.clear();
		IndbetalingskortKontiRequest request = new IndbetalingskortKontiRequest();
		// Payment type "02" is also used when fetching standard payments in getStdPaymentsSet.
		request.setPaymentType("02");
		service.getKonti(request, this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles three request codes: 2 from the challenge flow, 17 from the camera and 3 from
		// the naming screen. Focus always returns to the dummy view at the end.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 2 is the flow started in onCreateIndbetalingskortResponse.
		case 2:
			switch (resultCode) {
			case RESULT_OK: {
				Log.d(LOG_TAG, "RESULT_OK");
				resetFields();
				break;
			}

			// The flow returns the request in "TRANSACTION_REQUEST" so it can be sent again for a
			// new challenge.
			case RESULT_NEW_CHALLENGE: {
				Log.d(LOG_TAG, "RESULT NEW CHALLENGE");
				IndbetalingskortCreateRequest rqst = (IndbetalingskortCreateRequest) data.getSerializableExtra("TRANSACTION_REQUEST");
				service.createIndbetalingskort(rqst, this);
				break;
			}
			default:
				break;
			}

			break;
		case 17:
			Log.d(LOG_TAG, "Kameraaction");
			// Results shorter than 14 characters are rejected without parsing and the no-read
			// dialog is shown.
			if (data != null && data.getStringExtra("Result") != null) {
				// Min size of kodelinie 1
				if (data.getStringExtra("Result").length() >= 14) {
					parseKode(data);
				} else {
					// Intet resultat
					tesserActNoread();
				}
			}
			break;
		case 3:
			Log.d(LOG_TAG, "PICKUP_ACTION Result=" + resultCode);
			switch (resultCode) {
			// Result 44 returns an account choice and maybe a standard payment account. The holder
			// lookup runs only while the name/address row is visible.
			case 44: {
				accountFrom = (MobileBankAccount)data.getSerializableExtra("accountId");
				MobileBankAccount stdFromAccount = (MobileBankAccount)data.getSerializableExtra("STDFROMACCOUNT");
				// Without a standard account, a sole loaded account is used when none was
				// returned; otherwise the name/address box is cleared.
				if (stdFromAccount == null || stdFromAccount.getAccountId() == null) {
					if (accountFrom != null) {
						if (findViewById(R.id.indbetaling_navnadresse_row).getVisibility() == View.VISIBLE) {
							getKontohaver();
						}
					} else if (fromAccounts.size() == 1) {
						accountFrom = fromAccounts.get(0);
						if (findViewById(R.id.indbetaling_navnadresse_row).getVisibility() == View.VISIBLE) {
							getKontohaver();
						}
					} else {
						((EditText) findViewById(R.id.indbetaling_navnadresse)).setText("");
					}
				} else {
					if (!"".equals(stdFromAccount.getAccountId())) {
						accountFrom = new MobileBankAccount();
						accountFrom.setAccountId(stdFromAccount.getAccountId());
						accountFrom.setAccountName(stdFromAccount.getAccountName());

						// The lookup result replaces the object built just above, so accountFrom
						// ends up null when the id is not among the loaded accounts.
						accountFrom = getBankAccount(stdFromAccount.getAccountId(), fromAccounts);
						accountFromSpinner.focusItem(accountFrom);

						if (accountFrom != null && findViewById(R.id.indbetaling_navnadresse_row).getVisibility() == View.VISIBLE) {
							getKontohaver();
						}
					}
				}
				Log.d(LOG_TAG, "accountFrom");
				break;
			}
			// Result 45 picks a standard payment, loaded through onStandardPaymentDetailsResponse.
			case 45: {
				StandardPaymentDetailsRequest spd = (StandardPaymentDetailsRequest)data.getSerializableExtra("StandardPaymentDetailsRequest");
				sps.getStandardPaymentDetails(spd, this);
				Log.d(LOG_TAG, "StandardPaymentDetailsRequest");
				break;
			}
			case 47: {
				// Hide keyboard
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// Update the std payment
				UpdateStandardPaymentSlipRequest request = (UpdateStandardPaymentSlipRequest)data.getSerializableExtra("UpdateStandardPaymentRequest");
				// Result 47 saves the named standard payment; success is ignored and errors are
				// shown.
				sps.updateStandardPayment(request, this);
				Log.d(LOG_TAG, "accountPickUpName");
				break;
			}
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Setting the focus to relax
		findViewById(R.id.dummyFor4006).requestFocus();

	}

	/**
	 * Tesser act noread.
	 */
	private void tesserActNoread() {
		// No code found by ocr recognition
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Retry starts the camera again; OK only closes the dialog.
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Yes button clicked, retry
					startKamera(null);
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					// No=OK button pressed, do nothing
					break;
				}
			}
		};

		// Shown whenever OCR output fails parsing, type, length or checksum checks.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.indbetalingskort_tesseractocr_error))
		.setPositiveButton(getResources().getString(R.string.retry), dialogClickListener).setNegativeButton(getResources().getString(R.string.ok), dialogClickListener)
		.show();
	}

	/**
	 * Parses the kode from tesseract ocr text.
	 * 
	 * @param i
	 *            the i
	 */
	private void parseKode(Intent i) {

		// First clear the kodelinjefelter.
		fillFields(kortartAdapter.getPosition(""+getResources().getInteger(R.integer.indbetalingskort_standardkortart)), "", "");

		// The fields have already been reset to the default card type with empty codes, so a
		// rejected result leaves an empty form.
		String kodelinje = i.getStringExtra("Result");
		Log.d(LOG_TAG, "Fik resultat fra kamera: " + kodelinje);
		// A null ident means the text could not be split into type and two code lines.
		PaymentIdent ident = this.split(kodelinje);
		if (ident != null) {
			// allowed korttyper:
			boolean kortartExists = false;
			// The type must be one of the spinner's codes, or the result is rejected.
			for (int y = 0; y < kortartAdapter.getCount(); y++) {
				if (kortartAdapter.getItem(y).equals(ident.type)) {
					kortartExists = true;
					break;
				}
			}
			if (kortartExists) {
				// check length of a few cardtypes
				if ("71".equals(ident.type)) {
					// For type "71" the first code must be at least this long, and the second code
					// has a per-type minimum below; shorter codes count as misreads.
					int maxLengthCodeLine1 = getResources().getInteger(R.integer.indbetalingskort_maxlength_kodelinje_type71_1);
					if (ident.code1.length() < maxLengthCodeLine1) {
						Log.e(LOG_TAG, "Length of first code line " + ident.code1 + " is shorter than " + maxLengthCodeLine1 + " - " + ident);
						tesserActNoread();
						return;
					}
				}
				int maxLengthCodeLine2;
				if ("71".equals(ident.type) || "73".equals(ident.type) || "75".equals(ident.type)) {
					maxLengthCodeLine2 = getResources().getInteger(R.integer.indbetalingskort_maxlength_kodelinje_2);
				} else if ("01".equals(ident.type) || "15".equals(ident.type)) {
					maxLengthCodeLine2 = getResources().getInteger(R.integer.indbetalingskort_maxlength_kodelinje_2_type01);
				} else if ("04".equals(ident.type)) {
					maxLengthCodeLine2 = getResources().getInteger(R.integer.indbetalingskort_maxlength_kodelinje_2_type04);
				} else {
					maxLengthCodeLine2 = getResources().getInteger(R.integer.indbetalingskort_maxlength_kodelinje_typegiro_2);
				}
				if (ident.code2.length() < maxLengthCodeLine2) {
					Log.e(LOG_TAG, "Length of second code line " + ident.code2 + " is shorter than " + maxLengthCodeLine2 + " - " + ident);
					tesserActNoread();
					return;
				}
				Log.d(LOG_TAG, "Performing modulus check");
				// Only the first code line is checksummed, with the mod-10 routine in modulus.
				if (!modulus(ident.code1)) {
					Log.e(LOG_TAG, "Modulus check of " + ident.code1 + " is wrong - " + ident);
					tesserActNoread();
					return;
				}
				// All checks ok, fill searched type to the spinner
				fillFields(kortartAdapter.getPosition(ident.type), ident.code1, ident.code2);
			} else {
				tesserActNoread();
			}
		} else {
			tesserActNoread();
		}
	}

	/**
	 * Holds one parsed code line split into card type and two codes; fields stay null until split
	 * sets them.
	 */
	public class PaymentIdent {
		String type;
		String code1;
		String code2;

		/**
		 * Instantiates a new payment ident.
		 */
		public PaymentIdent() {
		}

		/**
		 * Instantiates a new payment ident.
		 * 
		 * @param type
		 *            the type
		 * @param code1
		 *            the code1
		 * @param code2
		 *            the code2
		 */
		public PaymentIdent(String type, String code1, String code2) {
			super();
			this.type = type;
			this.code1 = code1;
			this.code2 = code2;
		}

		/**
		 * Equals.
		 * 
		 * @param test
		 *            the test
		 * @return true, if successful
		 */
		public boolean equals(PaymentIdent test) {
			// Overloads rather than overrides Object.equals and compares all three fields; test
			// and its fields must be non-null.
			return test.type.equals(type) && test.code1.equals(code1) && test.code2.equals(code2);
		}

		/** {@inheritDoc} */
		@Override
		public String toString() {
			return "PaymentIdent [type=" + type + ", code1=" + code1 + ", code2=" + code2 + "]";
		}
	}

	/**
	 * Split.
	 * 
	 * @param input
	 *            the input
	 * @return the payment ident
	 */
	private PaymentIdent split(String input) {
		// Any exception while splitting yields null, which parseKode treats as a misread.
		PaymentIdent ident = new PaymentIdent();

		try {
			// Create a pattern to match pattern
			String pattern = "[+<]+";
			// Runs of '+' and '<' act as one separator, so "+71<123+456<" splits into "", "71",
			// "123", "456".
			Pattern splitter = Pattern.compile(pattern);
			String[] result = splitter.split(input);
			// The piece before the first separator is ignored; fewer than four pieces throws
			// ArrayIndexOutOfBoundsException and ends in the catch.
			if (result[1] != null) {
				ident.type = result[1].trim();
			}
			if (result[2] != null) {
				ident.code1 = result[2].trim();
			}
			if (result[3] != null) {
				ident.code2 = result[3].trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ident = null;
		}
		return ident;
	}

	/**
	 * Modulus 10 check of entered payment id if entered payment id is wrong, return false. This
	 * method is only called on the numbers read by tesseract OCR.
	 * 
	 * @param paymentId
	 *            the payment id
	 * @return true, if successful
	 */
	private boolean modulus(String paymentId) {
		// Mod-10 checksum: from the rightmost digit, weights alternate 1, 2, 1, and so on. A
		// product above 9 has 9 subtracted, and the sum must be divisible by 10. For "18": 8*1 =
		// 8, 1*2 = 2, sum 10, valid. An empty string sums to 0 and passes.
		int sum = 0;
		int digit = 0;
		int digitweight = 0;
		boolean valid = true;

		// multiply from last to first digit (right to left), adding the products
		int weight = 1;
		for (int x = paymentId.length() - 1; x >= 0; x--) {
			digit = paymentId.charAt(x);
			// Subtracting 48, the code of '0', turns a digit character into its value.
			digit -= 48;
			digitweight = digit * weight;
			if (digitweight > 9) {
				digitweight -= 9;
			}
			sum += digitweight;
			if (weight == 1) {
				weight = 2;
			} else {
				weight = 1;
			}
		}

		if ((sum % 10) != 0) {
			valid = false;
		}
		return valid;
	}

	/**
	 * Fill fields with valid betalingskode.
	 * 
	 * @param kortartPosition
	 *            the kortart
	 * @param kodelinje1
	 *            the kodelinje1
	 * @param kodelinje2
	 *            the kodelinje2
	 */
	private void fillFields(int kortartPosition, String kodelinje1, String kodelinje2) {
		// Selecting the position and reading kortart back keeps the field and the spinner in step.
		spinnercart.setSelection(kortartPosition);
		kortart = spinnercart.getSelectedItem().toString();
		EditText creditor = (EditText) findViewById(R.id.indbetalings_kodelinje_felt3);
		EditText paymentId = (EditText) findViewById(R.id.indbetalings_kodelinje_felt2);
		// Limits are set before the text so the new card type's length filters apply to the codes
		// written next.
		fixFeltLaengder();
		// Note the mapping: kodelinje1 goes into the payment id field (felt2) and kodelinje2 into
		// the creditor field (felt3).
		paymentId.setText("");
		creditor.setText("");
		creditor.setText(kodelinje2);
		paymentId.setText(kodelinje1);

	}

	/*
	 * -----------------------------------------------------
	 * INDBETALINGSKORT CREATE METHODS STARTS
	 * -----------------------------------------------------
	 */
	@Override
	public void onCreateIndbetalingskortResponse(IndbetalingskortCreateRequest request, NemidChallengeResponse response) {
		// A created slip still needs a challenge step; request code 2 brings the result back to
		// onActivityResult.
		Intent i = new Intent();
		i.setClass(this, DeleteFlowActivity.class);
		i.putExtra("NemidChallengeResponse", response);
		i.putExtra("TRANSACTION_REQUEST", request);
		i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		Log.d(LOG_TAG, "onCreateIndbetalingskortResponse:" + response.toString());
		startActivityForResult(i, 2);
	}

	@Override
	public void onCreateIndbetalingskortError(IndbetalingskortCreateRequest request, MobileBankServiceException ex) {
		// Create failures are only shown; the form is left as it was.
		callExceptionWindow(ex);
	}

	/*
	 * -----------------------------------------------------
	 * INDBETALINGSKORT CREATE METHODS ENDS
	 * -----------------------------------------------------
	 */

	/**
	 * Create the request.
	 * 
	 * @return the IndbetalingskortCreateRequest
	 */
	private IndbetalingskortCreateRequest getRequestForCreate() {
		// Builds the request from the current form. Missing account or date become empty strings,
		// and card-type-specific texts are split into line arrays.
		IndbetalingskortCreateRequest req = new IndbetalingskortCreateRequest();
		req.setAccountFrom((accountFrom == null) ? "" : accountFrom.getAccountId());
		// The amount is sent with ',' in place of '.', for example "250.50" becomes "250,50".
		req.setAmount(amount.getText().toString().replace('.', ','));

		Spinner spinner = (Spinner) findViewById(R.id.indbetaling_kortart);
		String spinnerValue = spinner.getSelectedItem().toString();

		req.setCardType(spinnerValue);
		req.setDate((dateTransfer == null) ? "" : MobileBankDateUtil.jsonDate(dateTransfer));

		int payeenameMaxLines = getResources().getInteger(R.integer.indbetalingskort_payeename_maxlines);
		int payeenameMaxChars = getResources().getInteger(R.integer.indbetalingskort_payeename_charsline);
		int textRecieverMaxLines = getResources().getInteger(R.integer.indbetalingskort_textreciever_maxlines);
		int textRecieverMaxLinesType01 = getResources().getInteger(R.integer.indbetalingskort_textreciever_type01_maxlines);
		int textRecieverMaxChars = getResources().getInteger(R.integer.indbetalingskort_textreciever_charsline);

		// Name and address are sent only for "01" and "73", split into lines of the configured
		// size.
		if (spinnerValue.equals("01") || spinnerValue.equals("73")) {
			EditText payeeName = (EditText) findViewById(R.id.indbetaling_navnadresse);
			req.setPayeeName(splitText(payeeName.getText(), payeenameMaxLines, payeenameMaxChars));
		}

		// Receiver text goes out for "73" and "75" with the general line limit, and for "01" with
		// its own limit; other types send none.
		if (spinnerValue.equals("73") || spinnerValue.equals("75")) {
			EditText textReciever = (EditText) findViewById(R.id.indbetalings_tekst_kasse);
			req.setTextReceiver(splitText(textReciever.getText(), textRecieverMaxLines, textRecieverMaxChars));
		} else if (spinnerValue.equals("01")) {
			EditText textReciever = (EditText) findViewById(R.id.indbetalings_tekst_kasse);
			req.setTextReceiver(splitText(textReciever.getText(), textRecieverMaxLinesType01, textRecieverMaxChars));
		}

		EditText textOwn = (EditText) findViewById(R.id.indbetaling_textown);
		req.setTextOwn(textOwn.getText().toString());

		EditText creditor = (EditText) findViewById(R.id.indbetalings_kodelinje_felt3);
		req.setCreditor(creditor.getText().toString());

		EditText paymentId = (EditText) findViewById(R.id.indbetalings_kodelinje_felt2);
		req.setPaymentId(paymentId.getText().toString());

		// BS numbers are included only while the checkbox is checked.
		CheckBox cb = (CheckBox) findViewById(R.id.checkbox_bs);
		if (cb.isChecked()) {
			req.setRegBS(true);
			String pbsNo = ((EditText) findViewById(R.id.pbs_nr)).getText().toString();
			String debgr = ((EditText) findViewById(R.id.debgr)).getText().toString();
			String kundenr = ((EditText) findViewById(R.id.kundenr)).getText().toString();
			req.setPBSNo(pbsNo);
			req.setDebtorNo(debgr);
			req.setCustNo(kundenr);
		}

		return req;
	}

	/**
	 * splitText splits a long string into an array of lines. Each line has maxCharsPerLine number of chars per line and there can be maxLines number of
	 * lines. If the number of lines exeeds maxLines, an ArrayIndexOutOfBoundsException is thrown.
	 * 
	 * @param txt
	 *            The text to split
	 * @param maxLines
	 *            maximum number of lines to split text into. A line with four chars is a line too.
	 * @param maxCharsPerLine
	 *            maximum number of char sper line
	 * @return array of strings, length of maxLines. If text was shorter, the remaining entries are null. Could be of shorter size if text was
	 *         void.
	 * @exception ArrayIndexOutOfBoundsException
	 *                if text contains more than maxLines
	 */
	private String[] splitText(Editable txt, int maxLines, int maxCharsPerLine) throws ArrayIndexOutOfBoundsException {
		String[] ss;
		// Breaks on each '\n', then cuts lines longer than maxCharsPerLine into pieces. With a
		// limit of 5, "abcdefghijkl" gives "abcde", "fghij", "kl". The pieces are then checked
		// against maxLines.
		if (txt.toString().length() > 0) {
			ArrayList<String> arrayListe = new ArrayList<String>();

			String sn = txt.toString();
			// String.split drops trailing empty strings, so final line breaks add no lines, while
			// blank lines in the middle each count as one.
			String[] splitArray = sn.split("\n");

			for (int i = 0; i < splitArray.length; i++) {

				if (splitArray[i].length() > maxCharsPerLine) {
					int linjeI = 0;
					boolean done = false;
					while (!done) {
						// Pieces start at linjeI * maxCharsPerLine; the last piece ends at the
						// line's length, so exact multiples make no empty piece.
						int start = linjeI * maxCharsPerLine;
						int end = start + maxCharsPerLine;
						if (end >= splitArray[i].length()) {
							end = splitArray[i].length();
							done = true;
						}
						String streng = splitArray[i].substring(start, end);
						arrayListe.add(streng);
						linjeI++;
					}
				} else {
					arrayListe.add(splitArray[i]);
				}
			}

			// Callers rely on this exception to detect text that needs more than maxLines lines.
			if (arrayListe.size() > maxLines) {
				// too much text. Send IIOBE
				throw new ArrayIndexOutOfBoundsException();
			} else {
				// The result always has maxLines entries; entries beyond the text stay null.
				ss = new String[maxLines];
				// fill the array up to maxLines entries
				arrayListe.toArray(ss);
			}
		} else {
			// No linebreak
			ss = new String[] {""};
		}
		return ss;
	}

	/**
	 * samlText samler en string af formen {"linje 1","linje 2","linje 3"} til en string linje 1+linjebrud+line2+linjebrud+line3. Konverterer med andre ord
	 * en array til en String.
	 * 
	 * @param text
	 *            the text
	 * @return the string
	 */
	private String samlText(String[] text) {
		// Joins the lines with '\n' between them and none after the last, so {"a","b"} becomes
		// "a\nb".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length; i++) {
			sb.append(text[i]);
			if (i < text.length - 1)
				sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Reset fields.
	 */
	private void resetFields() {
		// Returns the form to a new slip: clears fields, selects the default card type, resets the
		// BS option and code limits, then reloads accounts and standard payments.
		dateTransfer = null;
		amount.setText("");
		dateField.setText("");
		// The default card type is stored as an integer resource and turned into its code text
		// here.
		kortart = "" + getResources().getInteger(R.integer.indbetalingskort_standardkortart);

		spinnercart.setSelection(kortartAdapter.getPosition(kortart));
		payeeName.setText("");
		textReciever.setText("");
		textOwn.setText("");
		creditor.setText("");
		paymentId.setText("");

		accountFrom = null;

		// Focuses the default account from the last account load; accountFrom itself is null until
		// the next choice or account answer.
		accountFromSpinner.focusItem(stdAccountFrom);

		stdDescriptor.setVisibility(View.GONE);
		((TextView) stdDescriptor.findViewById(R.id.standard_desc)).setText("");

		// Registers the auto-advance watcher on the BS and code fields.
		pbsNo.addTextChangedListener(watcher);
		debgr.addTextChangedListener(watcher);
		kundenr.addTextChangedListener(watcher);
		paymentId.addTextChangedListener(watcher);
		creditor.addTextChangedListener(watcher);

		cb = (CheckBox) findViewById(R.id.checkbox_bs);
		// The BS option is offered only when MobilbankUtils.isAuthorized passes with 6; either way
		// it starts unchecked.
		if (MobilbankUtils.isAuthorized(this, 6)) {
			cb.setVisibility(View.VISIBLE);
			findViewById(R.id.textview_bs).setVisibility(View.VISIBLE);
			cb.setChecked(false);
		} else {
			cb.findViewById(R.id.checkbox_bs).setVisibility(View.GONE);
			findViewById(R.id.textview_bs).setVisibility(View.GONE);
			cb.setChecked(false);
		}

		// Update the kodelinje max lengths with the correct default one
		kodelinje_felt1_maxlength = getResources().getInteger(R.integer.indbetalingskort_maxlength_kodelinje_1);
		// Defaults match the non-"71" limits that fixFeltLaengder gives; a later card type change
		// updates them.
		kodelinje_felt2_maxlength = getResources().getInteger(R.integer.indbetalingskort_maxlength_kodelinje_2);

		// Both loads are asynchronous; their answers arrive in onKontiResponse and in the delegate
		// inside getStdPaymentsSet.
		try {
			if (accountFromAdapter != null) {
				accountFromAdapter.clear();
			}
			getAccounts();

			getStdPayments();

		} catch (MobileBankServiceException e) {
			Log.d(LOG_TAG, e.toString());
		}
	}

	/** Konti Haver **/
	private String accountNumberForCurrentKontoHaver;
	/**
	 * Last holder answer, valid for the account id in the field above; it is reused when the same
	 * account is picked again.
	 */
	private IndbetalingskortKontohaverResponse currentKontoHaverResponse;

	/**
	 * Callers check accountFrom for null first. The name box is cleared at once and refilled from
	 * the cache or from onKontohaverResponse.
	 */
	private void getKontohaver() {
		EditText et = (EditText) findViewById(R.id.indbetaling_navnadresse);
		et.setText("");

		// An account without an id leaves the name box empty and sends no request.
		if (accountFrom.getAccountId() != null && !"".equals(accountFrom.getAccountId())) {
			// A cache hit fills the box with the four address lines and skips the service call.
			if (accountFrom.getAccountId().equals(accountNumberForCurrentKontoHaver)) {
				et.setText(currentKontoHaverResponse.getA1() + "\n" + currentKontoHaverResponse.getA2() + "\n" + currentKontoHaverResponse.getA3() + "\n"
						+ currentKontoHaverResponse.getA4());
			} else {
		        IndbetalingskortKontohaverRequest indbetalingskortKontohaverRequest = new IndbetalingskortKontohaverRequest();
		        indbetalingskortKontohaverRequest.setAccountId(accountFrom.getAccountId());
		        service.getKontohaver(indbetalingskortKontohaverRequest, this);			
			}
			// name and address might be different for currently selected account
		}
	}

	/**
	 * Loads a picked standard payment into the form. setStdPayment comes first so the button check
	 * compares against this payment.
	 */
	@Override
	public void onStandardPaymentDetailsResponse(StandardPaymentDetailsRequest request, StandardPaymentSlipDetails response) {
		setStdPayment(response);
		// Fill paymentdetails
		String amounttxt = response.getAmountTxt();
		// Dots are removed from the stored amount, so "1.250,00" becomes "1250,00", which is the
		// same form updateStandardPaymentButton compares.
		if (amounttxt != null && amounttxt.contains(".")) {
			amounttxt = amounttxt.replace(".", "");
		}
		amount.setText(amounttxt);
		kortart = response.getCardType();
		spinnercart.setSelection(kortartAdapter.getPosition(response.getCardType()));
		// Limits for the standard payment's card type are applied before its codes are written.
		fixFeltLaengder();
		creditor.setText(response.getCreditor());
		paymentId.setText(response.getPaymentId());
		// Check if the standard payment has the account still..
		accountFrom = getBankAccount(response.getAccountFrom(), fromAccounts);
		// accountFrom is null when the stored account is no longer among the loaded accounts, and
		// the spinner is focused on that result.
		accountFromSpinner.focusItem(accountFrom);
		// Stored line arrays are joined back into multi-line text for the edit boxes.
		payeeName.setText(samlText(response.getPayeeName()));
		textReciever.setText(samlText(response.getTextReceiver()));
		textOwn.setText(response.getTextOwn());

		updateStandardPaymentButton();

	}

	private void setTextLength(EditText et, int maxLength) {
		// setFilters replaces any earlier filters on the field with this one length limit.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		et.setFilters(FilterArray);
	}

	private void fixFeltLaengder() {

		// Type "71" has its own payment id length; every other type uses the default.
		if ("71".equals(kortart)) {
			EditText et = (EditText) findViewById(R.id.indbetalings_kodelinje_felt2);
			kodelinje_felt1_maxlength = getResources().getInteger(R.integer.indbetalingskort_maxlength_kodelinje_type71_1);
			setTextLength(et, kodelinje_felt1_maxlength);
		} else {
			EditText et = (EditText) findViewById(R.id.indbetalings_kodelinje_felt2);
			kodelinje_felt1_maxlength = getResources().getInteger(R.integer.indbetalingskort_maxlength_kodelinje_1);
			setTextLength(et, kodelinje_felt1_maxlength);
		}

		// Types "71", "73" and "75" share one creditor length; all others use the giro length.
		if ("71".equals(kortart) || "73".equals(kortart) || "75".equals(kortart)) {
			EditText et = (EditText) findViewById(R.id.indbetalings_kodelinje_felt3);
			kodelinje_felt2_maxlength = getResources().getInteger(R.integer.indbetalingskort_maxlength_kodelinje_2);
			setTextLength(et, kodelinje_felt2_maxlength);
		} else {
			EditText et = (EditText) findViewById(R.id.indbetalings_kodelinje_felt3);
			kodelinje_felt2_maxlength = getResources().getInteger(R.integer.indbetalingskort_maxlength_kodelinje_typegiro_2);
			setTextLength(et, kodelinje_felt2_maxlength);
		}
	}

	@Override
	public void onStandardPaymentDetailsError(
			StandardPaymentDetailsRequest request, MobileBankServiceException ex) {
		callExceptionWindow(ex);
	}

	/**
	 * A successful update changes nothing on screen.
	 */
	@Override
	public void onUpdateStandardPaymentResponse(UpdateStandardPaymentSlipRequest request) {
	}

	@Override
	public void onUpdateStandardPaymentError(UpdateStandardPaymentSlipRequest request, MobileBankServiceException ex) {
		callExceptionWindow(ex);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both menus are inflated; menu_reset from the first is handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.indbetalingskort_menu, menu);
		getMenuInflater().inflate(R.menu.logoff_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the login/logout item that does not fit the current state before the default
		// preparation.
		hideMenuLoginLogout(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The reset item clears the form and reloads data just like resetFields does at start.
		case R.id.menu_reset:
			resetFields();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the OCR engine kept by the camera activity when this screen goes away.
		IndbetalingskortKameraActivity.endTesseract();
	}

	@Override
	public void onKontohaverResponse(IndbetalingskortKontohaverRequest request, IndbetalingskortKontohaverResponse response) {
		EditText et = (EditText) findViewById(R.id.indbetaling_navnadresse);
		// The four address lines go in as one text separated by line breaks, the same format the
		// cache branch of getKontohaver writes.
		et.setText(response.getA1() + "\n" + response.getA2() + "\n" + response.getA3() + "\n" + response.getA4());
		// The cache key is the id in the request, not the account selected when the response
		// arrives.
		accountNumberForCurrentKontoHaver = request.getAccountId();
		currentKontoHaverResponse = response;
	}

	@Override
	public void onKontohaverError(IndbetalingskortKontohaverRequest request, MobileBankServiceException ex) {
		callExceptionWindow(ex);
	}

	@Override
	public void onKontiError(IndbetalingskortKontiRequest request, MobileBankServiceException ex) {
		callExceptionWindow(ex);
	}

	@Override
	public void onKontiResponse(IndbetalingskortKontiRequest request, IndbetalingskortKontiResponse response) {
		// Adds each account and picks the default: the account flagged as standard or, when there
		// is only one account, that one.
		for (MobileBankAccount mba : response.getAccountsFrom()) {
			fromAccounts.add(mba);
			if (mba.isStd() || response.getAccountsFrom().size() == 1) {
				if (stdAccountFrom == null) {
					stdAccountFrom = new MobileBankAccount();
				}
				stdAccountFrom.setAccountId(mba.getAccountId());
				stdAccountFrom.setAccountName(mba.getAccountName());

				// We only store the standard payment on the singleton
				MobilbankUtils mbu = MobilbankUtils.getInstance(getApplicationContext());
				// The default account is also kept on the shared MobilbankUtils instance.
				mbu.setStdFromAccount(stdAccountFrom);
				accountFrom = new MobileBankAccount();
				accountFrom.setAccountId(stdAccountFrom.getAccountId());
				accountFrom.setAccountName(stdAccountFrom.getAccountName());
				// After this stdAccountFrom and accountFrom are the same object.
				stdAccountFrom = accountFrom;
			}
		}
		// The adapter gets the full list and the spinner moves to the default account, or to
		// whatever stdAccountFrom held before if none was flagged.
		accountFromAdapter.setAccounts(fromAccounts);
		accountFromSpinner.focusItem(stdAccountFrom);

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void getStdPayments() {
		// Starts from the first page; later pages are requested through the adapter callback.
		getStdPaymentsSet(null);
	}

	public void getStdPaymentsSet(String nextStdPaymentPageId) {

		StandardPaymentSlipService sps = MobilbankUtils.getServices(this).getStandardPaymentSlipService(this);

		// While the service is loading the call is skipped and stdPaymentPageId is left unchanged.
		if (!sps.isLoading()) {
			stdPaymentPageId = nextStdPaymentPageId;

			StandardPaymentSlipRequest request = new StandardPaymentSlipRequest();
			// A null page id is sent as an empty browse id, which asks for the first page.
			request.setBrowseId(stdPaymentPageId == null ? "" : stdPaymentPageId);
			// Page size comes from the "searchNoOfRecordsDefault" setting, read as a string and
			// parsed to an int.
			request.setNoOfRecords(Integer.valueOf((String) MobilbankUtils.getSettings(this).get("searchNoOfRecordsDefault")).intValue());
			request.setPaymentType("02");
			sps.getStandardPayments(request, new StandardPaymentSlipDelegate() {
				@Override
				public void onStandardPaymentsResponse(StandardPaymentSlipRequest request, StandardPaymentSlipResponse response) {
					// An empty page changes nothing, and any fetch-more callback already set on
					// the adapter stays in place.
					if (!response.getStdPayments().isEmpty()) {
						stdPaymentPageId = response.getNextPageId();
						// stdPayments is refilled with this page only before being passed to the
						// adapter.
						stdPayments.clear();
						Iterator<StandardPaymentDetailsRequest> i = response.getStdPayments().iterator();
						while (i.hasNext()) {
							stdPayments.add(i.next());
						}
						accountFromAdapter.addStdPayments(stdPayments);
						// A non-empty next page id keeps a callback that loads that page when the
						// adapter asks for more; an empty id removes it.
						if (!stdPaymentPageId.equals("")) {
							// There are more std payments to be fetched. Set callback
							accountFromAdapter.setFetchMoreCallback(new AccountsAndStdPaymentsArrayAdapter.RequestMore() {
								@Override
								public void requestMoreToBeRead() {
									// There are more std payments to be fetched
									getStdPaymentsSet(stdPaymentPageId);

								}
							});
						} else {
							// There are no more std payments to be fetched. Remove callback
							accountFromAdapter.setFetchMoreCallback(null);
						}
					}
				}

				// Load errors for standard payments are dropped without a message.
				@Override
				public void onStandardPaymentsError(StandardPaymentSlipRequest request, MobileBankServiceException ex) {
				}
			});
		}
	}

	private void setStdPayment(StandardPaymentSlipDetails std) {
		// Stored before the posted UI update runs, so the runnable and the button check both see
		// the new value.
		lstStdresponse = std;
		// Posted to the UI thread so it can be called from service callbacks; null hides the
		// descriptor row.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (lstStdresponse != null) {
					stdDescriptor.setVisibility(View.VISIBLE);
					((TextView) stdDescriptor.findViewById(R.id.standard_desc)).setText(lstStdresponse.getStdpaymentName());
				} else {
					stdDescriptor.setVisibility(View.GONE);
				}
			}
		});
		// Re-evaluates save versus delete for the newly set standard payment.
		updateStandardPaymentButton();
	}

	private void updateStandardPaymentButton() {
		// Shows delete only when the form still equals the loaded standard payment, and save in
		// every other case, including when none is loaded.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Determine if current, and last loaded std payments are different
				if (lstStdresponse == null) {
					deleteStandard.setVisibility(View.GONE);
					saveAsStandard.setVisibility(View.VISIBLE);
				} else {
					// The stored amount loses its dots before comparing, so "1.000,00" matches a
					// typed "1000,00".
					boolean amountMatch = amount.getText().toString().equals(lstStdresponse.getAmountTxt().toString().replace(".", ""));
					// A stored account that is no longer loaded compares as "", as does a null
					// accountFrom, so both missing counts as a match.
					MobileBankAccount accountFromStd = getBankAccount(lstStdresponse.getAccountFrom(), fromAccounts);

					String accountIdFromCurrent = accountFrom == null ? "" : accountFrom.getAccountId();
					String accountIdFromStd = (accountFromStd != null && accountFromStd.getAccountId() != null) ? accountFromStd.getAccountId() : "";

					boolean accountFromMatch = accountIdFromCurrent.equals(accountIdFromStd);
					// Card type, payment id and creditor are compared as one '/'-joined string,
					// such as "71/123/456".
					String paymentEditStr = spinnercart.getSelectedItem().toString() + "/" + paymentId.getText().toString() + "/" + creditor.getText().toString();
					String paymentLastStr = lstStdresponse.getCardType() + "/" + lstStdresponse.getPaymentId() + "/" + lstStdresponse.getCreditor();
					boolean paymentIdMatch = paymentEditStr.equals(paymentLastStr);
					boolean textOwnMatch = textOwn.getText().toString().equals(lstStdresponse.getTextOwn());

					// Payee name and receiver text are not part of the comparison.
					if (amountMatch && accountFromMatch && paymentIdMatch && textOwnMatch) {
						deleteStandard.setVisibility(View.VISIBLE);
						saveAsStandard.setVisibility(View.GONE);
					} else {
						deleteStandard.setVisibility(View.GONE);
						saveAsStandard.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
}
