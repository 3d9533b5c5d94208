/*
 * Enrols a Swipp account, or edits an existing one, through a form with a source account, daily
 * and monthly limits, phone number, alias and secret code. onCreate reads three intent extras:
 * LIMITSARRAY gives the maximum limits; LIMITS, when present, holds an existing registration and
 * switches the form into edit mode; ACCOUNTSRESPONSE supplies the accounts, which are otherwise
 * fetched from TransferService. Each seekbar and its text field update each other through the
 * listener and text watcher set up in initForm. approve builds a validated request with getRequest
 * and posts it. A successful answer starts SMS verification with request code 2, and that screen's
 * result is passed back to this activity's caller. A non-null swippLimits marks edit mode
 * throughout.
 */
package dk.weldabex.android.mb1.swipp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.adapters.BECSpinnerAccountAdapter;
import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.mb1.dao.swipp.SwippEnrollRequest;
import dk.weldabex.android.mb1.dao.swipp.SwippEnrollResponse;
import dk.weldabex.android.mb1.dao.swipp.SwippLimitsArrayResponse;
import dk.weldabex.android.mb1.dao.swipp.SwippLimitsResponse;
import dk.weldabex.android.mb1.dao.transfer.TransferAccountsDelegate;
import dk.weldabex.android.mb1.dao.transfer.TransferAccountsRequest;
import dk.weldabex.android.mb1.dao.transfer.TransferAccountsResponse;
import dk.weldabex.android.mb1.dao.transfer.TransferService;

import java.io.Serializable;
import java.util.List;

public class SwippEditAccountActivity extends StandardActivity implements MobileBankServiceDelegate {
    private Spinner fromAccountSpinner;
    private SeekBar dailySeekbar;
    private SeekBar monthlySeekbar;
    private EditText dailySeekEditText;
    private EditText monthlySeekEditText;
    private EditText phoneEditText;
    private EditText aliasEditText;
    private EditText secretEditText;
    private Button submitButton;
    /**
     * Step sizes the seekbar listeners snap to: daily limits move in steps of 50 and monthly
     * limits in steps of 100.
     */
    private final static int DAILY_LIMIT_JUMPS = 50;
    private final static int MONTHLY_LIMIT_JUMPS = 100;
    private BECSpinnerAccountAdapter accountAdapter;
    private List<MobileBankAccount> fromAccounts;
    /**
     * Spinner position of the chosen account, which is one more than its index in fromAccounts,
     * because getRequest treats position 0 as no account chosen.
     */
    private int selectedAccountIndex;
    /**
     * Existing registration, or null when a new account is being enrolled.
     */
    private SwippLimitsResponse swippLimits;
    private SwippLimitsArrayResponse swippLimitsArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipp_edit_account_form);
        setTitle(R.string.swipp_account_header);
        // The view fields must be found before the extras are applied to them below.
        initForm();
        Intent data = getIntent();
        Serializable limits = data.getSerializableExtra("LIMITS");
        Serializable limitsArray = data.getSerializableExtra("LIMITSARRAY");
        Serializable accountsResponse = data.getSerializableExtra("ACCOUNTSRESPONSE");
        // The maxima set the seekbar ranges here and are also the upper bounds checked in
        // getRequest.
        swippLimitsArray = (SwippLimitsArrayResponse) limitsArray;
        dailySeekbar.setMax(swippLimitsArray.getMaxDailyLimit().intValue());
        monthlySeekbar.setMax(swippLimitsArray.getMaxMonthlyLimit().intValue());

        if (limits != null) {
            swippLimits = (SwippLimitsResponse) limits;
            fillWithLimits(swippLimits);
        } else {
            // A new enrolment starts at the maximum limits, with the alias taken from the user
            // name and the phone number read from the device where possible.
            dailySeekbar.setProgress(swippLimitsArray.getMaxDailyLimit().intValue());
            monthlySeekbar.setProgress(swippLimitsArray.getMaxMonthlyLimit().intValue());
            dailySeekEditText.setText(swippLimitsArray.getMaxDailyLimit().intValue() + "");
            monthlySeekEditText.setText(swippLimitsArray.getMaxMonthlyLimit().intValue() + "");
            aliasEditText.setText(MobilbankUtils.getInstance(this).getUserName());
            // Reading the line number can throw, for example without the phone-state permission;
            // the exception is only logged and the phone field stays empty.
            try {
                TelephonyManager tMgr = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                String mPhoneNumber = tMgr.getLine1Number();
                if(mPhoneNumber != null) {
                    phoneEditText.setText(mPhoneNumber);
                }
            } catch (Exception e) {
                Log.d("Swipp", "readstate", e);
            }
        }

        if (accountsResponse != null) {
            setAccountsFromResponse((TransferAccountsResponse) accountsResponse);
            // When setAccountsFromResponse found no accounts, it has already swapped in the
            // no-access layout and left accountAdapter null, so setup stops before it looks up
            // labels that layout does not contain.
            if (accountAdapter == null) {
                return;
            }
        } else {
            TransferAccountsRequest request = new TransferAccountsRequest();
            request.setPaymentType("03");
            TransferService transferService = getServices().getTransferService(this);

            // The accounts arrive asynchronously, so the help labels below are wired before the
            // spinner is filled.
            transferService.getAccounts(request, new TransferAccountsDelegate() {
                public void onAccountsResponse(TransferAccountsRequest request,
                                               TransferAccountsResponse response) {
                    setAccountsFromResponse(response);
                }

                public void onAccountsError(TransferAccountsRequest request, MobileBankServiceException ex) {
                    callExceptionWindow(ex);
                }
            });
        }
        TextView swippSecretLabel = (TextView) findViewById(R.id.secret_label);
        TextView swippAliasLabel = (TextView) findViewById(R.id.alias_label);
        // Both labels get a question-mark icon on the right, and tapping a label opens its help
        // text.
        swippAliasLabel.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.ic_question_dark_gray),null);
        swippSecretLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_question_dark_gray), null);
        Log.d("Swipp", "Black icons");

        swippSecretLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callMessageWindow(SwippEditAccountActivity.this.getString(R.string.swipp_help_enter_swippcode));
            }
        });
        swippAliasLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callMessageWindow(SwippEditAccountActivity.this.getString(R.string.swipp_help_enter_alias));
            }
        });


    }

    /**
     * Fills the account spinner and picks the initial selection. With no accounts, the whole
     * screen is replaced by the no-access layout showing the no-accounts message.
     */
    private void setAccountsFromResponse(TransferAccountsResponse response) {
        fromAccounts = response.getAccountFrom();
        if (fromAccounts == null || fromAccounts.size() == 0) {
            setContentView(R.layout.no_access_error);
            TextView tv = (TextView) findViewById(R.id.amount_label);
            tv.setText(getString(R.string.swipp_no_accounts));
            return;
        }
        accountAdapter = new BECSpinnerAccountAdapter(fromAccounts, this);
        // The spinner is active only for a new enrolment, because an existing registration keeps
        // its account.
        accountAdapter.setActive(swippLimits == null); // If editing, disabled account spinner
        fromAccountSpinner.setAdapter(accountAdapter);
        if (swippLimits != null) {
            // If the registered account id matches no listed account, selectedAccountIndex keeps
            // its earlier value, which starts at 0.
            String selectedAccount = swippLimits.getRegisteredAccount();
            for (int i = 0; i < fromAccounts.size(); i++) {
                if (selectedAccount != null && selectedAccount.equals(fromAccounts.get(i).getAccountId())) {
                    // One is added for the spinner's leading position, so the account at index 2
                    // is shown at position 3.
                    selectedAccountIndex = i + 1;
                    break;
                }
            }
            fromAccountSpinner.setSelection(selectedAccountIndex);
        } else {
            // A new enrolment preselects the first account flagged as the standard account.
            for (int i = 0; i < fromAccounts.size(); i++) {
                if (fromAccounts.get(i).isStd()) {
                    selectedAccountIndex = i + 1;
                    break;
                }
            }
            fromAccountSpinner.setSelection(selectedAccountIndex);
        }
    }

    /**
     * Shows an existing registration. The account spinner and phone field are disabled because
     * getRequest sends neither a new phone number nor a different account when editing.
     */
    private void fillWithLimits(SwippLimitsResponse limits) {
        aliasEditText.setText(limits.getNameOrAlias());
        dailySeekbar.setProgress(limits.getDailyLimit().intValue());
        dailySeekEditText.setText(limits.getDailyLimit().intValue() + "");
        monthlySeekbar.setProgress(limits.getMonthlyLimit().intValue());
        monthlySeekEditText.setText(limits.getMonthlyLimit().intValue() + "");
        phoneEditText.setText(limits.getPhoneNumber());
        secretEditText.setText(limits.getSecret());
        fromAccountSpinner.setEnabled(false);
        phoneEditText.setEnabled(false);
        submitButton.setText(R.string.swipp_save_changes);
    }

    /**
     * Looks up the form views and links each seekbar to its text field in both directions. The
     * tags hold the localised field names that stringFromEditText puts into its missing-field
     * message.
     */
    private void initForm() {
        fromAccountSpinner = (Spinner) findViewById(R.id.fra_konto_spinner);
        dailySeekbar = (SeekBar) findViewById(R.id.daily_seekbar);
        monthlySeekbar = (SeekBar) findViewById(R.id.monthly_seekbar);
        dailySeekEditText = (EditText) findViewById(R.id.daily_edittext);
        monthlySeekEditText = (EditText) findViewById(R.id.monthly_edittext);
        phoneEditText = (EditText) findViewById(R.id.phone_edittext);
        aliasEditText = (EditText) findViewById(R.id.alias_edittext);
        secretEditText = (EditText) findViewById(R.id.secret_edittext);
        dailySeekbar.setOnSeekBarChangeListener(new SwippOnSeekBarChangeListener(dailySeekEditText, DAILY_LIMIT_JUMPS));
        monthlySeekbar.setOnSeekBarChangeListener(new SwippOnSeekBarChangeListener(monthlySeekEditText, MONTHLY_LIMIT_JUMPS));
        dailySeekEditText.addTextChangedListener(new SwippTextWatcher(dailySeekbar, dailySeekEditText));
        monthlySeekEditText.addTextChangedListener(new SwippTextWatcher(monthlySeekbar, monthlySeekEditText));
        dailySeekEditText.setTag(getResources().getString(R.string.swipp_daily));
        monthlySeekEditText.setTag(getResources().getString(R.string.swipp_monthly));
        phoneEditText.setTag(getResources().getString(R.string.swipp_phone_number));
        aliasEditText.setTag(getResources().getString(R.string.swipp_alias));
        secretEditText.setTag(getResources().getString(R.string.swipp_secret));
        submitButton = (Button) findViewById(R.id.create_transaction);
    }

    public boolean onCreateOptionsMenu(Menu menu1) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.logoff_only_menu, menu1);
        return super.onCreateOptionsMenu(menu1);
    }

    /**
     * Called from the submit button. Any validation failure in getRequest is shown as a message
     * and nothing is posted.
     */
    public void approve(View item) {
        try {

            final SwippEnrollRequest request = getRequest();


          BECGenericService<SwippEnrollRequest, SwippEnrollResponse> service = new BECGenericService<SwippEnrollRequest, SwippEnrollResponse>(this);
          service.executePost(request, new TypeToken<SwippEnrollResponse>() {}.getType(), new BECGenericDelegate<SwippEnrollRequest, SwippEnrollResponse>() {
          @Override
          public void onResponse(SwippEnrollRequest request, SwippEnrollResponse response) {
            Intent i = new Intent();
            i.setClass(SwippEditAccountActivity.this, SwippVerifySMSActivity.class);
            i.putExtra("RESPONSE", response);
            // Request code 2 is the one onActivityResult forwards.
            startActivityForResult(i, 2);
          }
        @Override
          public void onError(SwippEnrollRequest request, MobileBankServiceException ex) {
            callExceptionWindow(ex);
          }
        });
        } catch (Exception ex) {
            callMessageWindow(ex.getMessage());
        }
    }

    @Override
    protected void onLogout() {
        // On logout, opens the activity registered for the Swipp menu item, if there is one.
        Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_swipp, this);
        if (i != null) {
            startActivity(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The verification screen's result code and data are passed unchanged to this screen's
        // caller, then this screen closes.
        if (requestCode == 2) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Validates the form in a fixed order and stops at the first error, throwing it with a
     * localised message for approve to show. Each limit must be present, parse as a float, be at
     * least zero and be no more than its maximum; for example, a daily limit of "600" against a
     * maximum of 500 is rejected.
     */
    private SwippEnrollRequest getRequest() throws Exception{
        SwippEnrollRequest request = new SwippEnrollRequest();
        // Position 0 is treated as no account chosen, which is why selected positions are offset
        // by one.
        if (fromAccountSpinner.getSelectedItemPosition() == 0) {
            throw new Exception(getString(R.string.swipp_choose_account));
        }
        request.setAccount(((MobileBankAccount) fromAccountSpinner.getSelectedItem()).getAccountId());
        String dailyLimit = stringFromEditText(dailySeekEditText);

        float theLimit = 0;
        try {
            theLimit = Float.valueOf(dailyLimit);
            if (theLimit < 0) {
                throw new IllegalArgumentException(getString(R.string.swipp_amount_largerthanzero, getString(R.string.swipp_daily)));
            }
            if (theLimit > swippLimitsArray.getMaxDailyLimit().floatValue()) {
                throw new IllegalArgumentException(getString(R.string.swipp_amount_largerthanlimit, getString(R.string.swipp_daily), swippLimitsArray.getMaxDailyLimitTxt()));
            }
        } catch ( NumberFormatException e) {
            // Only parse failures are caught and rewritten here; the range errors thrown inside
            // the try are plain IllegalArgumentExceptions and pass through unchanged.
            throw new NumberFormatException(getString(R.string.swipp_amount_notnum, getString(R.string.swipp_daily)));
        }

        request.setDailyLimit(dailyLimit);
        // An empty monthly field gets its own message before stringFromEditText's general one.
        if (monthlySeekEditText.getText().toString().length() == 0) {
            throw new Exception(getString(R.string.swipp_enter_monthly));
        }
        String monthlyLimit = stringFromEditText(monthlySeekEditText);
        try {
            theLimit = Float.valueOf(monthlyLimit);
            if (theLimit < 0) {
                throw new IllegalArgumentException(getString(R.string.swipp_amount_largerthanzero, getString(R.string.swipp_monthly)));
            }
            if (theLimit > swippLimitsArray.getMaxMonthlyLimit().floatValue()) {
                throw new IllegalArgumentException(getString(R.string.swipp_amount_largerthanlimit, getString(R.string.swipp_monthly), swippLimitsArray.getMaxMonthlyLimitTxt()));
            }
        } catch ( NumberFormatException e) {
            throw new NumberFormatException(getString(R.string.swipp_amount_notnum, getString(R.string.swipp_monthly)));
        }

        request.setMonthlyLimit(monthlyLimit);
        // Checked only after both limits are valid on their own, so a daily limit of 300 with a
        // monthly limit of 200 is rejected.
        if (Float.valueOf(dailyLimit) > Float.valueOf(monthlyLimit)) {
            throw new IllegalArgumentException(getString(R.string.swipp_daily_largerthan_monthly));
        }

        String nameOrAlias = aliasEditText.getText().toString();
        // An alias of only spaces counts as empty, but the 20-character limit is measured on the
        // untrimmed text.
        if (nameOrAlias == null || nameOrAlias.length() == 0 || nameOrAlias.trim().equals("") ) {
            throw new IllegalArgumentException(getString(R.string.swipp_validation_enter_alias));
        }
        if (nameOrAlias.length() > 20) {
            throw new IllegalArgumentException(getString(R.string.swipp_field_tolong, getString(R.string.swipp_alias), "20"));
        }
        request.setNameOrAlias(nameOrAlias);

        // A phone number is validated and sent only for a new enrolment; it is normalised by
        // SwippPhoneNumberHelper, so "12345678" is sent as "+4512345678".
        if (swippLimits == null){
            if (phoneEditText.getText().length() == 0) {
                throw new Exception(getString(R.string.swipp_empty_mobile));
            }
            request.setPhoneNumber(SwippPhoneNumberHelper.validatePhone(stringFromEditText(phoneEditText), getString(R.string.swipp_details_mobilnummer), SwippEditAccountActivity.this));
        }

        String swippCode = secretEditText.getText().toString();
        if (swippCode == null || swippCode.length() == 0 || swippCode.trim().equals("")) {
            throw new IllegalArgumentException(getString(R.string.swipp_validation_enter_swippcode));
        }
        if (swippCode.length() > 10) {
            throw new IllegalArgumentException(getString(R.string.swipp_field_tolong, getString(R.string.swipp_secret), "10"));
        }

        request.setSecret(swippCode);
        // An edit sends the existing registration's proxy id, and a new enrolment sends an empty
        // one.
        if (swippLimits != null) {
            request.setProxyId(swippLimits.getProxyId());
        } else {
            request.setProxyId("");
        }
        return request;
    }

    /**
     * Returns the field's text, or throws a message naming the field through the tag set in
     * initForm when the text is empty. Text made only of spaces passes this check.
     */
    private String stringFromEditText(EditText text) throws Exception {
        String theText = text.getText().toString();
        if (theText == null || theText.length() == 0) {
            throw new IllegalArgumentException(getResources().getString(R.string.swipp_field_notfilled, text.getTag().toString()));
        }
        return theText;
    }
}
