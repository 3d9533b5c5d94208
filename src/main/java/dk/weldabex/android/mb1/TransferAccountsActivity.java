/*
 * Runs a bank transfer form: it loads source and destination accounts and saved standard payments,
 * lets the user pick accounts, date, amount and texts, then submits a transfer or saves or deletes
 * a standard payment. Each service reply comes back through one of the delegate interfaces this
 * class implements, and most screen changes are posted with runOnUiThread. The selected accounts,
 * the loaded standard payment, the chosen time/fee type and the last fee request that succeeded
 * are shared fields read by several callbacks. The receive time/fee options are fetched again
 * whenever the account pair or date changes, and a transfer is only sent when they match the
 * current form. onCreate must assign the services before resetFields, which starts the account and
 * standard payment loads.
 */
package dk.weldabex.android.mb1;

import android.app.Activity;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import dk.weldabex.android.mb1.adapters.AccountsAndStdPaymentsArrayAdapter;
import dk.weldabex.android.mb1.adapters.AccountsAndStdPaymentsArrayAdapter.RequestMore;
import dk.weldabex.android.mb1.adapters.TransfersStandardAdapter;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.impl.MobileBankDateUtil;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.mb1.dao.standardaccount.StandardAccountDelegate;
import dk.weldabex.android.mb1.dao.standardaccount.StandardAccountRequest;
import dk.weldabex.android.mb1.dao.standardaccount.StandardAccountResponse;
import dk.weldabex.android.mb1.dao.standardaccount.StandardAccountService;
import dk.weldabex.android.mb1.dao.transfer.CreateTransferDelegate;
import dk.weldabex.android.mb1.dao.transfer.CreateTransferRequest;
import dk.weldabex.android.mb1.dao.transfer.ReceiveTimeFeeType;
import dk.weldabex.android.mb1.dao.transfer.TransferAccountsDelegate;
import dk.weldabex.android.mb1.dao.transfer.TransferAccountsRequest;
import dk.weldabex.android.mb1.dao.transfer.TransferAccountsResponse;
import dk.weldabex.android.mb1.dao.transfer.TransferReceiveTimeFeeTypesDelegate;
import dk.weldabex.android.mb1.dao.transfer.TransferReceiveTimeFeeTypesRequest;
import dk.weldabex.android.mb1.dao.transfer.TransferReceiveTimeFeeTypesResponse;
import dk.weldabex.android.mb1.dao.transfer.TransferService;
import dk.weldabex.android.mb1.dao.transfer.standard.DeleteStandardPaymentDelegate;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetails;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetailsDelegate;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetailsRequest;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentService;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentsDelegate;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentsRequest;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentsResponse;
import dk.weldabex.android.mb1.dao.transfer.standard.UpdateStandardPaymentDelegate;
import dk.weldabex.android.mb1.dao.transfer.standard.UpdateStandardPaymentRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TransferAccountsActivity extends StandardListActivity<StandardPaymentDetailsRequest, TransfersStandardAdapter>
					implements StandardPaymentDetailsDelegate, UpdateStandardPaymentDelegate, CreateTransferDelegate,
					StandardAccountDelegate, TransferAccountsDelegate, TransferReceiveTimeFeeTypesDelegate {

	/**
	 * Tag used for every debug log line in this activity.
	 */
	private static final String LOG_TAG = TransferAccountsActivity.class.getSimpleName();

	/**
	 * Leaving this screen finishes it and opens the menu activity, but only when the lookup
	 * returns an intent for it.
	 */
	@Override public void onBackPressed() {
		this.finish();
		Intent menu = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_menu, this);
		if (menu != null) {
			this.startActivity(menu);
		}
	}

	/**
	 * Source accounts from the latest accounts response. They are cleared and refilled on each
	 * response and searched by getBankAccount.
	 */
	private final ArrayList<MobileBankAccount> fromAccounts = new ArrayList<MobileBankAccount>();

	/**
	 * Holds only the current page of standard payments. It is cleared before each non-empty page
	 * is handed to the from-adapter.
	 */
	private final ArrayList<StandardPaymentDetailsRequest> stdPayments = new ArrayList<StandardPaymentDetailsRequest>();

	/**
	 * Recreated on every resetFields, so old entries and any fetch-more callback go away with it.
	 */
	private AccountsAndStdPaymentsArrayAdapter<MobileBankAccount> accountFromAdapter;

	private AccountAndStandardPaymentSpinner accountFromSpinner;

	/**
	 * Selected source account. It may be an entry of fromAccounts or a new object copied from
	 * standard-account data, and it is null after a reset.
	 */
	private MobileBankAccount accountFrom;

	private EditText accountFromTxtField;

	private AccountsAndStdPaymentsArrayAdapter<MobileBankAccount> accountToAdapter;

	private AccountAndStandardPaymentSpinner accountToSpinner;

	private final ArrayList<MobileBankAccount> toAccounts = new ArrayList<MobileBankAccount>();

	private EditText accountToField;

	/**
	 * Set from the typed account number by the text watcher; it is null when the text matches no
	 * known destination account.
	 */
	private MobileBankAccount accountTo;

	private EditText ammountField;

	/**
	 * Null means no date was picked; the transfer request then carries an empty date.
	 */
	private Date dateTransfer = null;

	private EditText dateField;

	/**
	 * Date the picker opens on. It is set to today by resetFields and onCreateDialog, and to the
	 * picked day by dateSetListener.
	 */
	private int myYear;
	private int myMonth;
	private int myDay;

	private TransferService service;

	private StandardPaymentService sps;

	/**
	 * Standard payment currently loaded into the form. When non-null it supplies the name and id
	 * for saving and decides whether delete or save is shown.
	 */
	StandardPaymentDetails lstStdresponse;

	Button saveAsStandard;

	Button deleteStandard;

	Button createTransaction;

	/**
	 * Default source account, filled from the accounts response or from the standard account
	 * service.
	 */
	private MobileBankAccount stdAccountFrom = null;

	private StandardAccountService stdAccountService;

	private TableRow stdDescriptor;

	private EditText accountToTxtField;

	private LinearLayout focusPlaceholder;

	/**
	 * Browse id of the next page of standard payments; an empty value from the server means there
	 * are no more pages.
	 */
	private String stdPaymentPageId = "";

	private RadioGroup timeFeeRadioGroup;
	/**
	 * The radio button at index i has view id i, and that id indexes timeFeeTypes to find its fee
	 * type code.
	 */
	private RadioButton[] timeFeeRadioButtons;
	/**
	 * Fee type code sent with a transfer; it is null when no fee types are loaded.
	 */
	private String selectedTimeFeeType;
	private String[] timeFeeTypes;

	private TextView timeFeeTextView;
	/**
	 * Request whose fee types are on screen now; isTimeFeeTypeSelectionValid compares the current
	 * form against it.
	 */
	private TransferReceiveTimeFeeTypesRequest lastSuccesfulTimeFeeRequest;


	/**
	 * Builds the transfer request from the form fields. A missing source account or date is sent
	 * as an empty string.
	 */
	protected CreateTransferRequest getRequestForCreateTransfer() {
		CreateTransferRequest res = new CreateTransferRequest();
		res.setAccountFrom(accountFrom == null ? "" : accountFrom.getAccountId());
		res.setAccountTo(accountToField.getText().toString());
		if (dateTransfer != null)
			res.setDate(MobileBankDateUtil.jsonDate(dateTransfer));
		else
			res.setDate("");
		// Dots become commas, so an amount typed as "12.50" is sent as "12,50".
		res.setAmount(ammountField.getText().toString().replace('.', ','));
		res.setTextOwn(accountFromTxtField.getText().toString());
		res.setTextReceiver(accountToTxtField.getText().toString());
		// Can be null when no fee types were loaded or the last fee request failed.
		res.setFeeType(selectedTimeFeeType);
		return res;
	}

	/**
	 * Builds the request for saving the form as a standard payment. With no loaded standard
	 * payment, its name and id are sent empty. Unlike the transfer request, the amount is sent
	 * exactly as typed.
	 */
	protected UpdateStandardPaymentRequest getRequestForSaveAsStandard() {
		UpdateStandardPaymentRequest res = new UpdateStandardPaymentRequest();
		res.setAccountFrom(accountFrom == null ? "" : accountFrom.getAccountId());
		res.setAccountTo(accountToField.getText().toString());
		res.setAmount(ammountField.getText().toString());
		res.setTextOwn(accountFromTxtField.getText().toString());
		res.setTextReceiver(accountToTxtField.getText().toString());
		if (lstStdresponse != null) {
			res.setStdpaymentName(lstStdresponse.getStdpaymentName());
			res.setStdpaymentId(lstStdresponse.getStdpaymentId());
		} else {
			res.setStdpaymentName("");
			res.setStdpaymentId("");
		}

		return res;
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Checks permission level 3. Without it a message is shown, the activity finishes, and no
		// view is set up, so later callbacks find the fields null.
		if (!MobilbankUtils.isAuthorized(this, 3)) {
			super.callMessageWindowAndFinish(getString(R.string.transfer_dialog_have_no_permission), false);
		} else {
			setContentView(R.layout.transfer_form);

			// One shared watcher for amount, destination account and both texts, so every edit
			// re-decides whether delete or save is shown.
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

			this.stdDescriptor = (TableRow) findViewById(R.id.standard_container);
			this.focusPlaceholder = (LinearLayout) findViewById(R.id.dummyFor4006);

			accountToField = (EditText) findViewById(R.id.toAccount);
			accountToField.addTextChangedListener(textFieldChangeObserver);

			accountFromSpinner = (AccountAndStandardPaymentSpinner) findViewById(R.id.transfer_account_from_spinner);
			accountToSpinner = (AccountAndStandardPaymentSpinner) findViewById(R.id.transfer_account_to_spinner);

			ammountField = (EditText) findViewById(R.id.ammount);
			ammountField.addTextChangedListener(textFieldChangeObserver);

			accountFromTxtField = (EditText) findViewById(R.id.fromEdit);
			accountFromTxtField.addTextChangedListener(textFieldChangeObserver);

			accountToTxtField = (EditText) findViewById(R.id.toEdit);
			accountToTxtField.addTextChangedListener(textFieldChangeObserver);

			createTransaction = (Button) findViewById(R.id.create_transaction);
			saveAsStandard = (Button) findViewById(R.id.save_as_standard);
			deleteStandard = (Button) findViewById(R.id.delete_standard);

			dateField = (EditText) findViewById(R.id.date);
			timeFeeRadioGroup = (RadioGroup) findViewById(R.id.timeFeeRadiogroup);
			timeFeeTextView = (TextView) findViewById(R.id.timeFeeTextView);

			// Leaving the destination field may have changed the account number, so the fee
			// options are fetched again.
			accountToField.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(v.getId() == R.id.toAccount && hasFocus == false)
						reloadReceiveTimeFeeTypes();
				}
			});

			createTransaction.setOnClickListener(onClick);
			saveAsStandard.setOnClickListener(onClick);
			deleteStandard.setOnClickListener(onClick);

			ButtonAction buttonAction = new ButtonAction();
			ammountField.setKeyListener(new MoneyValueFilter());
			// Resolves each edit of the destination number to a known account and moves the
			// destination spinner to it, or to null when nothing matches.
			accountToField.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					accountTo = getBankAccount(s.toString(), toAccounts);
					accountToSpinner.focusItem(accountTo);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// Both focus and click on the date field open picker dialog 9, so the field acts as a
			// button.
			dateField.setOnFocusChangeListener(buttonAction);
			dateField.setOnClickListener(buttonAction);

			// Focus moves to the placeholder layout, so the amount field does not hold focus when
			// the form opens.
			ammountField.clearFocus();
			focusPlaceholder.requestFocus();

			// Must run before resetFields, because resetFields calls getAccounts, which uses
			// service.
			this.service = getServices().getTransferService(this);
			this.sps = getServices().getStandardPaymentService(this);
			this.stdAccountService = getServices().getStandardAccountService(this);

			resetFields();
			updateStandardPaymentButton();
		}

		// Runs in both branches, so the title is set even when the activity is finishing for lack
		// of permission.
		setTitle(R.string.transfer_title);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers the unauthorized path, where onCreate never looked up these views.
        // Fee types are reloaded in case the form already names both accounts.
        if (ammountField != null && focusPlaceholder != null) {
            ammountField.clearFocus();
            focusPlaceholder.requestFocus();
            reloadReceiveTimeFeeTypes();
        }
    }

	/**
	 * After logout the transfers menu entry's activity is started, but only when the lookup
	 * returns one.
	 */
	@Override protected void onLogout() {
    		Intent menu = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_transfers, this);
    		if (menu != null)
    			this.startActivity(menu);
	}

	/**
	 * Requests accounts for payment type "01", the same code used for standard accounts and
	 * standard payments. The reply arrives in onAccountsResponse.
	 */
	private void getAccounts() {
		TransferAccountsRequest request = new TransferAccountsRequest();
		request.setPaymentType("01");
		service.getAccounts(request, this);
	}

	/**
	 * If a default source account with a non-empty id is already known, the spinner is told to
	 * select it once filled, and accountFrom becomes a copy of it. Otherwise the standard account
	 * service is asked, unless a request is already in flight.
	 */
	private void getStandardAccount() {
		if (stdAccountFrom != null && !("".equals(stdAccountFrom.getAccountId()))) {
			this.accountFromSpinner.focusAccountOncePopulated(stdAccountFrom);
  			accountFrom = new MobileBankAccount();
			accountFrom.setAccountId(stdAccountFrom.getAccountId());
			accountFrom.setAccountName(stdAccountFrom.getAccountName());
		}
		else {
			if (!stdAccountService.isLoading()) {
				StandardAccountRequest request = new StandardAccountRequest("01");
				stdAccountService.getStandardAccount(request, this);
			}
		}
	}

	/**
	 * The field is set at once, but the descriptor row showing the payment's name is shown or
	 * hidden on the UI thread.
	 */
	private void setStdPayment(StandardPaymentDetails std) {
		lstStdresponse = std;
		runOnUiThread(new Runnable() {
			public void run() {
				if (TransferAccountsActivity.this.lstStdresponse != null) {
					TransferAccountsActivity.this.stdDescriptor.setVisibility(View.VISIBLE);
					((TextView) TransferAccountsActivity.this.stdDescriptor.findViewById(R.id.standard_desc)).setText(lstStdresponse.getStdpaymentName());
				} else {
					TransferAccountsActivity.this.stdDescriptor.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Fills the form from a loaded standard payment. Accounts are resolved against the loaded
	 * lists so the spinners can select them; an account id not in a list gives null. setStdPayment
	 * runs first, so the text watchers fired by the setText calls already compare against the new
	 * payment. The final button update reflects the fully filled form.
	 */
	public void onStandardPaymentDetailsResponse(StandardPaymentDetailsRequest request, final StandardPaymentDetails response) {
		runOnUiThread(new Runnable() {
			public void run() {
				setStdPayment(response);
				String accntToString = response.getAccountTo();

				accountFrom = getBankAccount(response.getAccountFrom(), TransferAccountsActivity.this.fromAccounts);
				accountFromSpinner.focusItem(accountFrom);
				accountTo = getBankAccount(accntToString, TransferAccountsActivity.this.toAccounts);
				accountToSpinner.focusItem(accountTo);

				accountToField.setText(accntToString);
				String amounttxt = response.getAmountTxt();
				// Dots are removed from the stored amount, so "1.500" is shown as "1500".
				// updateStandardPaymentButton strips dots the same way.
				if (amounttxt != null && amounttxt.contains(".")) {
					amounttxt = amounttxt.replace(".", "");
				}
				ammountField.setText(amounttxt);
				accountFromTxtField.setText(response.getTextOwn());
				accountToTxtField.setText(response.getTextReceiver());
				updateStandardPaymentButton();
			}
		});
	}

	/**
	 * Linear search by account id that returns the first match. It returns null when the list is
	 * null or no id matches.
	 */
	protected MobileBankAccount getBankAccount(String accntTo, List<MobileBankAccount> accounts) {
		MobileBankAccount res = null;
		if (accounts != null)
			for (MobileBankAccount account : accounts) {
				if (account.getAccountId().equals(accntTo)) {
					res = account;
					break;
				}
			}
		return res;
	}

	/**
	 * Details errors only show the exception window; the form is left as it was.
	 */
	public void onStandardPaymentDetailsError(StandardPaymentDetailsRequest request, final MobileBankServiceException ex) {
		callExceptionWindow(ex);
	}

	/**
	 * A successful update is only logged; resetFields already ran when the update was sent.
	 */
	public void onUpdateStandardPaymentResponse(UpdateStandardPaymentRequest request) {
		Log.d(LOG_TAG, "Opdaterede standardbetaling");
	}

	public void onUpdateStandardPaymentError(UpdateStandardPaymentRequest request, MobileBankServiceException ex) {
		callExceptionWindow(ex);
	}

	/**
	 * The transfer is confirmed in DeleteFlowActivity, which receives the challenge and the
	 * original request under request code 2. The intent is excluded from the recent tasks list.
	 */
	public void onCreateTransferResponse(final CreateTransferRequest request, final NemidChallengeResponse response) {
		Intent i = new Intent();
		i.setClass(TransferAccountsActivity.this, DeleteFlowActivity.class);
		i.putExtra("NemidChallengeResponse", response);
		i.putExtra("TRANSACTION_REQUEST", request);
		i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		Log.d(LOG_TAG, "onCreateTransferResponse:" + response.toString());
		startActivityForResult(i, 2);
	}

	public void onCreateTransferError(CreateTransferRequest request, final MobileBankServiceException ex) {
		callExceptionWindow(ex);
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(LOG_TAG, "onActivityResult");
		// Request code 2 is the transfer confirmation flow, and request code 3 is
		// TransfersPickUpNameActivity, started from save-as-standard.
		switch (requestCode) {
		case 2:
			switch (resultCode) {
			case Activity.RESULT_OK:
				Log.d(LOG_TAG, "RESULT_OK");
				// A confirmed transfer clears the form for the next one.
				resetFields();
				break;
			case RESULT_NEW_CHALLENGE:
				Log.d(LOG_TAG, "RESULT NEW CHALLENGE");
				// A new challenge resends the same request, which leads back to
				// onCreateTransferResponse and a fresh confirmation screen.
				CreateTransferRequest rqst = (CreateTransferRequest) data.getSerializableExtra("TRANSACTION_REQUEST");
				this.service.createTransfer(rqst, this);
				break;
			case RESULT_TRANSACTION_FAILED:
				Log.d(LOG_TAG, "RESULT TRANSACTION FAILED");
				// A failed confirmation is reported through the same path as a service error on
				// creation.
				CreateTransferRequest rqstF = (CreateTransferRequest) data.getSerializableExtra("TRANSACTION_REQUEST");
				MobileBankServiceException ex = (MobileBankServiceException) data.getSerializableExtra("TRANSACTION_EX");
				onCreateTransferError(rqstF, ex);
				break;
			}
			break;
		case 3:
			Log.d(LOG_TAG, "PICKUP_ACTION Result=" + resultCode);
			switch (resultCode) {
			case 44:
				Log.d(LOG_TAG, "PICKUP_ACTION Got a FROM account");
				// The extra "accountId" gives the source account. A standard from-account with a
				// non-empty id then replaces it with a copy. Only when no standard account was
				// passed and the extra was null does a sole loaded source account get used.
				accountFrom = (MobileBankAccount) data.getSerializableExtra("accountId");
				MobileBankAccount stdFromAccount = (MobileBankAccount) data.getSerializableExtra("STDFROMACCOUNT");

				if (stdFromAccount != null && stdFromAccount.getAccountId() != null) {
					if (!"".equals(stdFromAccount.getAccountId())) {
						accountFrom = new MobileBankAccount();
						accountFrom.setAccountId(stdFromAccount.getAccountId());
						accountFrom.setAccountName(stdFromAccount.getAccountName());
					}
				} else if (accountFrom == null && this.fromAccounts.size() == 1) {
					accountFrom = this.fromAccounts.get(0);
				}

				Log.d(LOG_TAG, "accountFrom");
				break;
			case 45:
				// Result 45 reloads standard payments from the first page.
				getStdPayments();
				Log.d(LOG_TAG, "StandardPaymentDetailsRequest");
				break;
			case 47:
				// Result 47 hides the keyboard and sends the update request built in the name
				// activity. The form is then reset without waiting for the reply.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				UpdateStandardPaymentRequest request = (UpdateStandardPaymentRequest) data.getSerializableExtra("UpdateStandardPaymentRequest");
				sps.updateStandardPayment(request, this);
				resetFields();
				Log.d(LOG_TAG, "accountPickUpName");
				break;
			}
			break;
		}
	}

	/**
	 * Dialog 9 is the date picker. It is built starting at today, and onPrepareDialog then moves
	 * it to the stored date each time it is shown.
	 */
	@Override protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 9:
			final Calendar c = Calendar.getInstance();
			myYear = c.get(Calendar.YEAR);
			myMonth = c.get(Calendar.MONTH);
			myDay = c.get(Calendar.DAY_OF_MONTH);
			dialog = new DialogDatePicker(this, dateSetListener, myYear, myMonth, myDay);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Loads the first page; a null browse id is sent as an empty one.
	 */
	public void getStdPayments() {
		getStdPaymentsSet(null);
	}

	/**
	 * Fetches one page of standard payments and does nothing while the service is already loading.
	 * The page size comes from the "searchNoOfRecordsDefault" setting parsed as an integer.
	 */
	public void getStdPaymentsSet(String nextStdPaymentPageId) {
		StandardPaymentService sps = MobilbankUtils.getServices(this).getStandardPaymentService(this);
		if (!sps.isLoading()) {
			stdPaymentPageId = nextStdPaymentPageId;
			StandardPaymentsRequest request = new StandardPaymentsRequest();
			request.setBrowseId(this.stdPaymentPageId == null ? "" : this.stdPaymentPageId);
			request.setNoOfRecords(Integer.valueOf((String) MobilbankUtils.getSettings(this).get("searchNoOfRecordsDefault")));
			request.setPaymentType("01");
			sps.getStandardPayments(request, new StandardPaymentsDelegate() {
				public void onStandardPaymentsResponse(StandardPaymentsRequest request, StandardPaymentsResponse response) {
					// An empty page changes nothing, so the adapter keeps its entries and any
					// existing fetch-more callback.
					if (!(response.getStdPayments().isEmpty())) {
						stdPaymentPageId = response.getNextPageId();
						stdPayments.clear();
						for (StandardPaymentDetailsRequest i : response.getStdPayments()) {
							stdPayments.add(i);
						}
						accountFromAdapter.addStdPayments(stdPayments);
						// With a next page id, the adapter gets a callback that loads that page
						// when it needs more rows. With an empty id, the callback is removed.
						if (!stdPaymentPageId.equals("")) {
							accountFromAdapter.setFetchMoreCallback(new RequestMore() {
								public void requestMoreToBeRead() {
									getStdPaymentsSet(stdPaymentPageId);
								}
							});
						} else {
							accountFromAdapter.setFetchMoreCallback(null);
						}
					}
				}

				// Errors while loading standard payments are ignored.
				public void onStandardPaymentsError(StandardPaymentsRequest request, MobileBankServiceException ex) {
				}
			});
		}
	}

	/**
	 * Calendar.getInstance keeps the current time of day, so dateTransfer is the picked day at the
	 * current time. The stored year, month and day reopen the picker on that day. A new date can
	 * change the fee options, so they are reloaded.
	 */
	private final OnDateSetListener dateSetListener = new OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar c = Calendar.getInstance();
			c.set(year, monthOfYear, dayOfMonth);
			dateTransfer = c.getTime();
			myYear = c.get(Calendar.YEAR);
			myMonth = c.get(Calendar.MONTH);
			myDay = c.get(Calendar.DAY_OF_MONTH);
			dateField.setText(format(dateTransfer));
			Log.d(LOG_TAG, "Date:" + dateTransfer.toGMTString());
			updateStandardPaymentButton();
			reloadReceiveTimeFeeTypes();
		}
	};

	/**
	 * Returns the form to its empty state and reloads its data. The setText calls fire the
	 * watchers, and clearing the destination text sets accountTo to null through the lookup before
	 * it is cleared here anyway.
	 */
	private void resetFields() {

		ammountField.setText("");
		dateField.setText("");
		dateTransfer = null;
		accountFromTxtField.setText("");
		accountToField.setText("");
		accountToTxtField.setText("");

		removeTimeFeeTypes();

		setStdPayment(null);
		accountFrom = null;
		accountTo = null;

		ammountField.clearFocus();

		final Calendar c = Calendar.getInstance();
		myYear = c.get(Calendar.YEAR);
		myMonth = c.get(Calendar.MONTH);
		myDay = c.get(Calendar.DAY_OF_MONTH);

		// New adapters and listeners on each reset drop old spinner entries and fetch-more
		// callbacks.
		accountFromAdapter = new AccountsAndStdPaymentsArrayAdapter<MobileBankAccount>(this,
			getString(R.string.transfer_account_from_button));
		accountFromSpinner.setAdapter(accountFromAdapter);
		// Each row's view tag tells what it holds. A standard payment row starts a details request
		// that fills the form in onStandardPaymentDetailsResponse, and an account row becomes
		// accountFrom and refreshes the buttons and fee options.
		accountFromSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (view != null) {
					Object obj = view.getTag(R.id.key_account_list_object);
					if (obj != null) {
						if (obj instanceof StandardPaymentDetailsRequest) {
							sps.getStandardPaymentDetails((StandardPaymentDetailsRequest) obj, TransferAccountsActivity.this);
						}
						if (obj instanceof MobileBankAccount) {
							accountFrom = (MobileBankAccount) obj;
							updateStandardPaymentButton();
							reloadReceiveTimeFeeTypes();
						}
					}
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		accountToAdapter = new AccountsAndStdPaymentsArrayAdapter<MobileBankAccount>(this,
												getString(R.string.transfer_account_to_button));
		accountToSpinner.setAdapter(accountToAdapter);
		accountToSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (view != null) {
					Object obj = view.getTag(R.id.key_account_list_object);
					// Picking a destination also writes its id into the text field. That fires the
					// text watcher, which resolves the same account again.
					if (obj != null && obj instanceof MobileBankAccount) {
						accountTo = (MobileBankAccount) obj;
						accountToField.setText(accountTo.getAccountId());
						updateStandardPaymentButton();
						reloadReceiveTimeFeeTypes();
					}
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Both loads are asynchronous, so the order of their replies is not fixed.
		getAccounts();
		getStdPayments();
	}

	/**
	 * Opens the date picker on click or when the field gains focus. Losing focus asks the window
	 * to hide the soft keyboard.
	 */
	private class ButtonAction implements OnClickListener, OnFocusChangeListener {

		public void onClick(View arg0) {
			showDialog(9);
		}

		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				showDialog(9);
			} else {
				TransferAccountsActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			}
		}
	}

	/**
	 * Runs before every showing, so the picker opens on the last picked date, or on today after a
	 * reset.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 9:
			((DialogDatePicker) dialog).updateDate(myYear, myMonth, myDay);
			break;
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// The reset menu entry clears the form exactly like a finished transfer does.
		case R.id.menu_reset:
			resetFields();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Both menus are inflated into one options menu.
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.transfers_menu, menu);
		inflater.inflate(R.menu.logoff_menu, menu);
		return true;
	}

	/**
	 * Login/logout and invoice entries are hidden before the base class prepares the menu.
	 */
	@Override public boolean onPrepareOptionsMenu(Menu menu) {
		hideMenuLoginLogout(menu);
		hideMenuInvoice(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	private final OnClickListener onClick = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens the name activity with the current form and the loaded standard payment. Its
			// result 47 carries the request that is actually saved.
			case R.id.save_as_standard:
				Intent i = new Intent();
				Log.d(LOG_TAG, "Pick Dialog clicked");
				i.setClass(TransferAccountsActivity.this, TransfersPickUpNameActivity.class);
				UpdateStandardPaymentRequest request = getRequestForSaveAsStandard();
				i.putExtra("UpdateStandardPaymentRequest", request);
				i.putExtra("StandardPaymentDetails", lstStdresponse);
				startActivityForResult(i, 3);
				break;
			case R.id.create_transaction:
				// A transfer is only sent when the fee selection was loaded for the current
				// accounts and date. Otherwise a notice names the fee field and the fee options
				// are fetched again.
				if(isTimeFeeTypeSelectionValid() == true) {
					CreateTransferRequest rqst = getRequestForCreateTransfer();
					service.createTransfer(rqst, TransferAccountsActivity.this);
				}
				else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.transfer_account_time_fee_notificationpart1)
							+ " \"" + getResources().getString(R.string.transfer_account_time_fee_label) + "\" "
							+ getResources().getString(R.string.transfer_account_time_fee_notificationpart2), Toast.LENGTH_LONG).show();
					reloadReceiveTimeFeeTypes();
				}
				break;
			case R.id.delete_standard:
				// The delete is sent without waiting for its reply, and the form is cleared at
				// once. resetFields also clears the loaded payment.
				sps.deleteStandardPayment(lstStdresponse, deleteDelegate);
				lstStdresponse = null;
				updateStandardPaymentButton();
				resetFields();
				break;
			}
		}
	};

	/**
	 * A successful delete needs no action because the form was already cleared; only errors are
	 * shown.
	 */
	private final DeleteStandardPaymentDelegate deleteDelegate = new DeleteStandardPaymentDelegate() {

		public void onDeleteStandardPaymentResponse(StandardPaymentDetails request) {
		}

		public void onDeleteStandardPaymentError(StandardPaymentDetails request, MobileBankServiceException ex) {
			callExceptionWindow(ex);
		}
	};

	public void onStandardAccountError(StandardAccountRequest request, MobileBankServiceException ex) {
		callExceptionWindow(ex);
	}

	/**
	 * Always records the returned account as the default. accountFrom is only replaced when the
	 * returned name is non-empty, and the spinner is not moved here.
	 */
	public void onStandardAccountResponse(StandardAccountRequest rqst, final StandardAccountResponse res) {
		if (stdAccountFrom == null) {
			stdAccountFrom = new MobileBankAccount();
		}
		stdAccountFrom.setAccountId(res.getAccountId());
		stdAccountFrom.setAccountName(res.getAccountName());

		if (res.getAccountName() != null && !("".equals(res.getAccountName()))) {
			accountFrom = new MobileBankAccount();
			accountFrom.setAccountId(res.getAccountId());
			accountFrom.setAccountName(res.getAccountName());
		}

	}

	/**
	 * Rebuilds both account lists. A source account becomes the default when it is flagged
	 * standard or is the only one. With several flagged accounts the last one wins, and it is also
	 * stored in MobilbankUtils. getStandardAccount then selects that default or asks the service
	 * for one.
	 */
	public void onAccountsResponse(TransferAccountsRequest request, TransferAccountsResponse response) {
		this.fromAccounts.clear();
		for (MobileBankAccount mba : response.getAccountFrom()) {
			fromAccounts.add(mba);
			if (mba.isStd() || response.getAccountFrom().size() == 1) {
				if (stdAccountFrom == null) {
					stdAccountFrom = new MobileBankAccount();
				}
				stdAccountFrom.setAccountId(mba.getAccountId());
				stdAccountFrom.setAccountName(mba.getAccountName());

				MobilbankUtils mbu = MobilbankUtils.getInstance(getApplicationContext());
				mbu.setStdFromAccount(stdAccountFrom);

			}
		}
		accountFromAdapter.setAccounts(fromAccounts);

		this.toAccounts.clear();
		for (MobileBankAccount mba : response.getAccountsTo()) {
			toAccounts.add(mba);
		}
		accountToAdapter.setAccounts(toAccounts);

		getStandardAccount();
	}

	/**
	 * A failed account load is not reported, and the lists keep their previous content.
	 */
	public void onAccountsError(TransferAccountsRequest request, MobileBankServiceException ex) {
	}

	/**
	 * Shows delete instead of save only while a loaded standard payment matches the form. Amount,
	 * both account ids and both texts must match; the date is not compared. Stored accounts are
	 * resolved through the loaded lists, so an id not in them counts as empty. Example: a stored
	 * amount "1.500" matches a typed "1500".
	 */
	private void updateStandardPaymentButton() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (lstStdresponse == null) {
					deleteStandard.setVisibility(View.GONE);
					saveAsStandard.setVisibility(View.VISIBLE);
				} else {
					boolean amountMatch = ammountField.getText().toString().equals(lstStdresponse.getAmountTxt().toString().replace(".", ""));

					MobileBankAccount accountFromStd = getBankAccount(lstStdresponse.getAccountFrom(), fromAccounts);
					String accountIdFromCurrent = accountFrom == null ? "" : accountFrom.getAccountId();
					String accountIdFromStd = accountFromStd == null || accountFromStd.getAccountId() == null ? "" : accountFromStd.getAccountId();
					boolean accountFromMatch = accountIdFromCurrent.equals(accountIdFromStd);
					boolean accountFromTxtMatch = accountFromTxtField.getText().toString().equals(lstStdresponse.getTextOwn());

					MobileBankAccount accountToStd = getBankAccount(lstStdresponse.getAccountTo(), toAccounts);
					String accountIdToCurrent = accountTo == null ? "" : accountTo.getAccountId();
					String accountIdToStd = accountToStd == null || accountToStd.getAccountId() == null ? "" : accountToStd.getAccountId();
					boolean accountToMatch = accountIdToCurrent.equals(accountIdToStd);
					boolean accountToTxtMatch = accountToTxtField.getText().toString().equals(lstStdresponse.getTextReceiver());
					if (amountMatch && accountFromMatch && accountFromTxtMatch && accountToMatch && accountToTxtMatch) {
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

	/**
	 * Blocks the controls whose values feed the fee request while it is pending. The response and
	 * error handlers both re-enable them.
	 */
	private void disableGuiReceiveTimeFeeTypes() {
		runOnUiThread(new Runnable() {
			public void run() {
				createTransaction.setClickable(false);
	            accountToSpinner.setClickable(false);
	            accountFromSpinner.setClickable(false);
	            dateField.setClickable(false);
	            accountToField.setEnabled(false);

	            int children = timeFeeRadioGroup.getChildCount();
	            for (int i=0; i < children; ++i) {
	                View child = timeFeeRadioGroup.getChildAt(i);
	                if (child != null) {
	                	child.setEnabled(false);
	                }
	            }
			}
		});
    }

	/**
	 * Undoes disableGuiReceiveTimeFeeTypes for the same controls, including every fee radio
	 * button.
	 */
	private void enableGuiReceiveTimeFeeTypes() {
		runOnUiThread(new Runnable() {
			public void run() {
				createTransaction.setClickable(true);
				accountToSpinner.setClickable(true);
				accountFromSpinner.setClickable(true);
				dateField.setClickable(true);
				accountToField.setEnabled(true);

				int children = timeFeeRadioGroup.getChildCount();
				for (int i=0; i < children; ++i) {
					View child = timeFeeRadioGroup.getChildAt(i);
					if (child != null) {
						child.setEnabled(true);
					}
				}
			}
		});
	}

	/**
	 * Builds the fee request from the selected source, the typed destination and the date field.
	 * An empty date field leaves the date unset.
	 */
	private TransferReceiveTimeFeeTypesRequest getTransferReceiveTimeFeeTypesRequest() {
		TransferReceiveTimeFeeTypesRequest request = new TransferReceiveTimeFeeTypesRequest();
		request.setAccountFrom(accountFrom == null ? "" : accountFrom.getAccountId());
		request.setAccountTo(accountToField.getText().toString());

		String dateDDMMYYYY = dateField.getText().toString();
		if (dateDDMMYYYY != null && dateDDMMYYYY.length() > 0) {
			// Reads fixed positions from the field text: characters 0-1 as day, 3-4 as month and
			// 6-9 as year, giving YYYY-MM-DD.
			String dateYYYYMMDD = dateDDMMYYYY.substring(6, 10) + "-" + dateDDMMYYYY.substring(3, 5) + "-" + dateDDMMYYYY.substring(0, 2);
			request.setDate(dateYYYYMMDD);
		}

		return request;
	}

	/**
	 * Fees are only requested once both accounts are known. The form stays locked until
	 * onReceiveTimeFeeTypesResponse or onReceiveTimeFeeTypesError runs.
	 */
	private void reloadReceiveTimeFeeTypes() {
		TransferReceiveTimeFeeTypesRequest request = getTransferReceiveTimeFeeTypesRequest();
		if (request.getAccountFrom() != null && request.getAccountFrom().length() > 0
			&& request.getAccountTo() != null && request.getAccountTo().length() > 0) {
			disableGuiReceiveTimeFeeTypes();
			service.getReceiveTimeFeeTypes(request, this);
		}
	}

	/**
	 * A null list changes nothing, and an empty list clears the choices. Otherwise one radio
	 * button is built per entry, with its index as view id. The previous selection is kept when it
	 * is still offered, compared ignoring case. If it is not, the last entry flagged default is
	 * checked, or the first entry. Example: with [A, B(default)] and no previous choice, B is
	 * checked and becomes selectedTimeFeeType.
	 */
	private void updateTimeFeeTypes(List<ReceiveTimeFeeType> timeFeeTypeList) {
		if (timeFeeTypeList != null && timeFeeTypeList.isEmpty()) {
			removeTimeFeeTypes();
		} else if (timeFeeTypeList != null) {

			timeFeeRadioButtons = new RadioButton[timeFeeTypeList.size()+1];
			timeFeeRadioGroup.clearCheck();
			timeFeeRadioGroup.removeAllViews();
			boolean checked = false;
			int defaultRadio = 0;
			String defaultFeeType = null;
			timeFeeTypes = new String[timeFeeTypeList.size()];
			for (int i = 0; i < timeFeeTypeList.size(); ++i) {
				ReceiveTimeFeeType timeFeeType = timeFeeTypeList.get(i);
				if(timeFeeType != null) {
					timeFeeRadioButtons[i] = new RadioButton(this);
					timeFeeRadioGroup.addView(timeFeeRadioButtons[i]);

					timeFeeRadioButtons[i].setText(timeFeeType.getFeeTxt());
					timeFeeRadioButtons[i].setId(i);
					timeFeeRadioButtons[i].setOnClickListener(radioButtonListener);
					timeFeeTypes[i] = timeFeeType.getFeeType();

					if(timeFeeType.isDefault() == true) {
						defaultRadio = i;
						defaultFeeType = timeFeeType.getFeeType();
					}

					if(checked == false && selectedTimeFeeType != null && timeFeeType.getFeeType() != null) {
						if(selectedTimeFeeType.equalsIgnoreCase(timeFeeType.getFeeType()) == true) {
							timeFeeRadioButtons[i].setChecked(true);
							selectedTimeFeeType = timeFeeType.getFeeType();
							checked = true;
						}
					}
				}
			}
			if(checked == false) {
				timeFeeRadioButtons[defaultRadio].setChecked(true);
				if(defaultFeeType != null) {
					selectedTimeFeeType = defaultFeeType;
				}
				else {
					selectedTimeFeeType = timeFeeTypeList.get(defaultRadio).getFeeType();
				}
			}

			// With one choice the radio group is hidden, and the text view shows that option's
			// text instead.
			final boolean isOneChoiceOnly = timeFeeTypeList.size() == 1 ? true : false;
			timeFeeTextView.setText(timeFeeTypeList.get(defaultRadio).getFeeTxt());

			runOnUiThread(new Runnable() {
				public void run() {
					timeFeeRadioGroup.invalidate();

					if(isOneChoiceOnly == true) {
						timeFeeRadioGroup.setVisibility(View.GONE);
						timeFeeTextView.setVisibility(View.VISIBLE);
					} else {
						timeFeeRadioGroup.setVisibility(View.VISIBLE);
						timeFeeTextView.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Clears the fee choice so transfers carry no fee type. The text view then shows the "not
	 * selectable" message in place of the empty radio group.
	 */
	private void removeTimeFeeTypes() {
		timeFeeTypes = null;
		selectedTimeFeeType = null;
		timeFeeTextView.setText(getResources().getString(R.string.transfer_account_time_fee_notselectable));

		runOnUiThread(new Runnable() {
			public void run() {
				// Clean up radio buttons
				timeFeeRadioGroup.clearCheck();
				timeFeeRadioGroup.removeAllViews();
				timeFeeRadioGroup.invalidate();

				timeFeeRadioGroup.setVisibility(View.GONE);
				timeFeeTextView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * True when either account is empty, or when both accounts equal those of the last successful
	 * fee request and the dates are equal. When either date is missing, the accounts alone decide.
	 * It is false before any fee load has succeeded.
	 */
	private boolean isTimeFeeTypeSelectionValid() {
		boolean isValid = false;
		TransferReceiveTimeFeeTypesRequest currentRequest = getTransferReceiveTimeFeeTypesRequest();

		if(currentRequest.getAccountFrom() == null || currentRequest.getAccountFrom().length() == 0
				|| currentRequest.getAccountTo() == null || currentRequest.getAccountTo().length() == 0) {
			isValid = true;
		}
		else if(lastSuccesfulTimeFeeRequest != null && currentRequest != null
				&& currentRequest.getAccountFrom() != null && lastSuccesfulTimeFeeRequest.getAccountFrom() != null
				&& currentRequest.getAccountTo() != null && lastSuccesfulTimeFeeRequest.getAccountTo() != null
				&& currentRequest.getAccountFrom().equals(lastSuccesfulTimeFeeRequest.getAccountFrom()) == true
				&& currentRequest.getAccountTo().equals(lastSuccesfulTimeFeeRequest.getAccountTo()) == true) {
			if(currentRequest.getDate() != null && lastSuccesfulTimeFeeRequest.getDate() != null) {
				if(currentRequest.getAccountFrom().equals(lastSuccesfulTimeFeeRequest.getAccountFrom()) == true
					&& currentRequest.getAccountTo().equals(lastSuccesfulTimeFeeRequest.getAccountTo()) == true
					&& currentRequest.getDate().equals(lastSuccesfulTimeFeeRequest.getDate()) == true) {
					isValid = true;
				}
			}
			else if(currentRequest.getAccountFrom().equals(lastSuccesfulTimeFeeRequest.getAccountFrom()) == true
					&& currentRequest.getAccountTo().equals(lastSuccesfulTimeFeeRequest.getAccountTo()) == true) {
				isValid = true;
			}
		}

		return isValid;
	}

	public void onReceiveTimeFeeTypesResponse(TransferReceiveTimeFeeTypesRequest request, TransferReceiveTimeFeeTypesResponse response) {
		updateTimeFeeTypes(response.getFees());
		// Recorded after the choices are rebuilt, so the validity check compares against the
		// options now on screen.
		lastSuccesfulTimeFeeRequest = request;
		enableGuiReceiveTimeFeeTypes();
	}

	public void onReceiveTimeFeeTypesError(TransferReceiveTimeFeeTypesRequest request, MobileBankServiceException ex) {
		// On error the old choices are removed, so a stale fee type is never sent.
		removeTimeFeeTypes();
		callExceptionWindow(ex);
		enableGuiReceiveTimeFeeTypes();
	}

	/**
	 * Copies the checked button's fee type into selectedTimeFeeType. The bounds check guards
	 * against ids outside the current timeFeeTypes.
	 */
	private final OnClickListener radioButtonListener = new OnClickListener() {
		public void onClick(View v) {
			// Radio button ids are the indexes into timeFeeTypes
			boolean checked = ((RadioButton) v).isChecked();
			int timeFeeDummyId = Integer.valueOf(String.valueOf(v.getId()));
			if (checked == true) {
				if (timeFeeTypes != null && timeFeeDummyId >= 0 && timeFeeDummyId < timeFeeTypes.length) {
					selectedTimeFeeType = timeFeeTypes[timeFeeDummyId];
				}
			}
		}
	};
}
