/*
 * Drives a mobile payment form that is gated by a per-user limit profile. On start it checks
 * authorization, then either restores a saved form or fetches the user's limit profiles. It then
 * shows one profile directly, lets the user pick among several, or offers enrollment when there
 * are none. setLimits draws the chosen profile's limit on a barometer and stores the amount
 * ceiling that getRequestFromForm enforces. nextClicked validates the form on the server and
 * either opens the approval screen or offers to text an invitation. Results from the picker,
 * enrollment, payment and details screens come back through onActivityResult, which reloads or
 * reapplies the limits.
 */
package dk.weldabex.android.mb1.swipp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import dk.weldabex.android.mb1.MobilBankAmountHelper;
import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.MoneyValueFilter;
import dk.weldabex.android.mb1.PickPhoneNumberActivity;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.swipp.SwippLimitsArrayResponse;
import dk.weldabex.android.mb1.dao.swipp.SwippLimitsRequest;
import dk.weldabex.android.mb1.dao.swipp.SwippLimitsResponse;
import dk.weldabex.android.mb1.dao.swipp.ValiderSwippRequest;
import dk.weldabex.android.mb1.dao.swipp.ValiderSwippResponse;
import dk.weldabex.android.mb1.dao.transfer.TransferAccountsDelegate;
import dk.weldabex.android.mb1.dao.transfer.TransferAccountsRequest;
import dk.weldabex.android.mb1.dao.transfer.TransferAccountsResponse;
import dk.weldabex.android.mb1.dao.transfer.TransferService;
import dk.weldabex.android.view.BECBarometer;
import dk.weldabex.android.view.BECHorizontalScrollView;
import dk.weldabex.android.view.BECPagingView;
import dk.weldabex.android.view.OnPageChangedListener;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the currently shown profile in swippLimits and the full server answer in swippLimitsArray.
 * Later steps depend on both: the request's proxy id, the detail screen and re-matching after a
 * payment.
 */
public class SwippPaymentActivity extends StandardActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the four flows apart only
     * by these distinct values.
     */
    public static final int ENROLL_USER_RESULT = 111;
    public static final int PICK_PHONENUMBER_RESULT = 110;
    public static final int SWIPP_PAYMENT_RESULT = 112;
    public static final int SWIPP_INFO_RESULT = 113;
    // initializing fields

    protected BECBarometer barometer;
    /**
     * Created in onCreate only after the authorization check passes, so hentKeyData must not run
     * before that.
     */
    protected BECGenericService<SwippLimitsRequest,SwippLimitsArrayResponse> limitsService;
    protected BECGenericService<ValiderSwippRequest,ValiderSwippResponse> validerSwippService;
    protected EditText phoneNumberEditText;
    protected EditText amountEditText;
    protected EditText textForRecieverEditText;
    protected View fieldsTableView;
    protected CheckBox adviceRecipientCheckBox;

    private LinearLayout reservedHint;
    private LinearLayout availableHint;
    private LinearLayout currentHint;

    private TextView limitUsed;
    private TextView limitRemaining;
    private TextView limitAccountThing;
    private TextView limitHeadLine;
    private TextView monthlyAvailableTv;
    private TextView dailyAvailableTv;
    private TextView dailyTv;
    private TextView monthlyTv;
    private TextView accountTv;

    /**
     * Whole profile list from the last limits fetch, forwarded to the details and enrollment
     * screens.
     */
    private SwippLimitsArrayResponse swippLimitsArray;
    /**
     * Profile currently displayed; its proxy id goes into every payment request and is used to
     * find the same profile again after a refresh.
     */
    private SwippLimitsResponse swippLimits;

    /**
     * Stays false until setLimits runs, so onPrepareOptionsMenu hides reset and account items
     * while no profile is shown.
     */
    private boolean createOptionsMenu;

    /**
     * Upper bound for the entered amount, taken from whichever limit setLimits displays;
     * maxTransferAmountTxt is the same value preformatted for the error message.
     */
    private Number maxTransferAmount;
    private String maxTransferAmountTxt;

    private boolean newUserMode;

    private BECHorizontalScrollView horiz;

    private String swippSMSRequestPhoneNumber;

    /**
     * Set when the shown profile has nothing available, hiding the reset item because the input
     * fields are hidden too.
     */
    private boolean hideReset;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_swipp);

        // The numeric argument is an authorization code whose meaning is defined in
        // MobilbankUtils; the same code guards the profile display in hentKeyData.
        if(MobilbankUtils.isAuthorized(this, 19)){
            limitsService = new BECGenericService<SwippLimitsRequest, SwippLimitsArrayResponse>(this);
            validerSwippService = new BECGenericService<ValiderSwippRequest, ValiderSwippResponse>(this);
            // Restore the form from the saved state, otherwise load the limits
            if(savedInstanceState!=null && savedInstanceState.containsKey("LIMITS_OBJ")){
                // The layout must be set and initViewVariables run before setLimits, because
                // setLimits writes to the views those lookups fill.
                setContentView(R.layout.swipp_payment);
                initViewVariables();
                swippLimits = (SwippLimitsResponse)savedInstanceState.getSerializable("LIMITS_OBJ");
                swippLimitsArray = (SwippLimitsArrayResponse)savedInstanceState.getSerializable("LIMITS_ARRAY_OBJ");
                setLimits(swippLimits);
                fillFormFromRequest((ValiderSwippRequest)savedInstanceState.getSerializable("FORM_OBJ"));
                // Clearing the bundle after use stops the base class from seeing these keys again.
                savedInstanceState.clear();
            } else {
                // With no saved profile, the limits are fetched and the layout is built when the
                // answer arrives.
                hentKeyData(true);
            }
        }
        else {
            //No Access
            this.setContentView(R.layout.no_access_error);
            TextView tv = (TextView)findViewById(R.id.amount_label);
            tv.setText(getString(R.string.swipp_not_authorized));
        }
    }

    /**
     * Fetches the user's limit profiles and branches on how many came back. updateUI true rebuilds
     * the layout (or asks which profile to use). False keeps the current views and only refreshes
     * the profile whose proxy id matches swippLimits; that path needs swippLimits to be already
     * set.
     */
    private void hentKeyData(final boolean updateUI) {
        limitsService.executeGet(new SwippLimitsRequest(),  new TypeToken<SwippLimitsArrayResponse>(){}.getType(), new BECGenericDelegate<SwippLimitsRequest, SwippLimitsArrayResponse>() {
                @SuppressLint("NewApi")
                @Override
                public void onResponse(SwippLimitsRequest swippLimitsRequest, final SwippLimitsArrayResponse swippLimitsArrayResponse) {

                    // The array is stored before any branch, so the details and enrollment screens
                    // always get the latest list even when no profile ends up displayed.
                    final SwippLimitsResponse[] keydata = swippLimitsArrayResponse.getKeydata();
                    swippLimitsArray = swippLimitsArrayResponse;
                    if (keydata!=null&&keydata.length!=0) {


                        // Brugeren har allerede en eller flere profiler
                        if(keydata.length==1){
                            // Kun en profil, viser alt direkte..
                            if(MobilbankUtils.isAuthorized(SwippPaymentActivity.this, 19)) {
                                if(updateUI) {
                                    setContentView(R.layout.swipp_payment);
                                    initViewVariables();
                                }
                                // Reads index 0 again from the response; with length 1 this is the
                                // same object as keydata[0].
                                setLimits(swippLimitsArrayResponse.getKeydata()[0]);


                            } else {
                                callMessageWindow(getString(R.string.auth_failed_message));
                            }
                        } else {
                            // Flere profiler.
                            if(MobilbankUtils.isAuthorized(SwippPaymentActivity.this, 19)) {
                                if(updateUI) {
                                    // Each dialog row is the profile's name or alias and its phone
                                    // number separated by two spaces; the row index maps straight
                                    // back into keydata.
                                    String[] nameArray = new String[keydata.length];

                                    for(int i=0;i<keydata.length;i++) {
                                        nameArray[i] = keydata[i].getNameOrAlias() + "  " + keydata[i].getPhoneNumber();
                                    }

                                    AlertDialog.Builder builder = new AlertDialog.Builder(SwippPaymentActivity.this);
                                    builder.setTitle(R.string.swipp_choose_account_title);
                                    // The layout is only built once the user picks, so nothing
                                    // behind the dialog shows form fields yet.
                                    builder.setItems(nameArray, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int item) {
                                            // Init
                                            setContentView(R.layout.swipp_payment);
                                            initViewVariables();

                                            // Display selected
                                            setLimits(keydata[item]);
                                            dialog.dismiss();
                                        }
                                    });
                                    // Not cancelable, so the user cannot leave the dialog without
                                    // choosing a profile and the screen never stays without a
                                    // layout.
                                    builder.setCancelable(false);
                                    builder.create();
                                    builder.show();
                                } else {
                                    // Refresh without UI: every profile whose proxy id equals the
                                    // current one is reapplied, so the values shown update after a
                                    // payment. If no proxy id matches, the screen keeps the old
                                    // numbers.
                                    for(SwippLimitsResponse kd:keydata) {
                                        if(kd.getProxyId().equals(swippLimits.getProxyId())) {
                                            setLimits(kd);
                                        }
                                    }
                                }
                            } else {
                                callMessageWindow(getString(R.string.auth_failed_message));
                            }
                        }
                    }
                    // No profiles yet: offer enrollment
                    else {
                        // Enrollment needs a different authorization code than the payment
                        // display.
                        if(MobilbankUtils.isAuthorized(SwippPaymentActivity.this, 21)) {
                            setContentView(R.layout.swipp_no_accounts_layout);
                            TransferAccountsRequest request = new TransferAccountsRequest();
                            // The payment type code is passed to the account service as is; only
                            // the accounts it returns decide whether enrollment is offered.
                            request.setPaymentType("03");
                            TransferService service = getServices().getTransferService(SwippPaymentActivity.this);
                            hideDialog = true;
                            final Button knap = (Button) findViewById(R.id.newuserbutton);
                            final View nemidView = findViewById(R.id.textView4);
                            final TextView textView = (TextView) findViewById(R.id.textView2);
                            // Button, help text and the view looked up as textView4 stay invisible
                            // until the account list arrives, so the user cannot start enrollment
                            // before the accounts are known.
                            knap.setVisibility(View.INVISIBLE);
                            nemidView.setVisibility(View.INVISIBLE);
                            textView.setVisibility(View.INVISIBLE);
                            service.getAccounts(request, new TransferAccountsDelegate() {
                                @Override
                                public void onAccountsResponse(TransferAccountsRequest request, final TransferAccountsResponse response) {
                                    // Zero source accounts disables enrollment and shows an
                                    // explanation. Any positive count wires the button to pass
                                    // this response on to the enrollment screen.
                                    int accountsNumber = response.getAccountFrom().size();
                                    if (accountsNumber == 0) {
                                        knap.setEnabled(false);
                                        knap.setVisibility(View.INVISIBLE);
                                        textView.setText(getString(R.string.swipp_no_accounts));
                                        nemidView.setVisibility(View.INVISIBLE);
                                        textView.setVisibility(View.VISIBLE);
                                    } else {
                                        knap.setEnabled(true);
                                        knap.setVisibility(View.VISIBLE);
                                        nemidView.setVisibility(View.VISIBLE);
                                        textView.setText(getString(R.string.swipp_enroll_helptext));
                                        textView.setVisibility(View.VISIBLE);
                                        knap.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The response captured here becomes the account
                                                // list the enrollment screen offers.
                                                createNewAccount(v, response);
                                            }
                                        });
                                    }

                                }

                                @Override
                                public void onAccountsError(TransferAccountsRequest request, MobileBankServiceException ex) {
                                    callExceptionWindow(ex);
                                }
                            });
                            newUserMode = true;

                        } else {
                            //No Access
                            SwippPaymentActivity.this.setContentView(R.layout.no_access_error);
                            TextView tv = (TextView)findViewById(R.id.amount_label);
                            tv.setText(getString(R.string.swipp_not_authorized));
                        }
                    }
                }

            @Override
            public void onError(SwippLimitsRequest request, MobileBankServiceException ex) {
                // Fetch failures go to the shared exception window and leave whatever layout was
                // already shown.
                callExceptionWindow(ex);
            }


        });
    }

    @SuppressLint("NewApi")
    private void setLimits(SwippLimitsResponse limits) {
        swippLimits = limits;


        // A status of 1 opens the account details screen and finishes this activity.
        if (limits.getStatus() == 1) {
            infoView(null);
            SwippPaymentActivity.this.finish();
        }

        String headerText = "";
        String used = "";
        String remaining = "";
        String middleText = "";
        boolean noMoney = false;

        switch(swippLimits.getShowLimit()) {
            case 0:
                headerText = this.getResources().getString(R.string.swipp_monthly);
                used = swippLimits.getMonthlyUsedTxt();
                remaining = swippLimits.getMonthlyAvailableTxt();
                middleText = "";
                float left = limits.getMonthlyLimit().floatValue();
                // Barometer gets the limit and the used part, e.g. limit 3000 with 1200 used draws
                // 1200 of 3000, while the label shows the server's own formatted texts.
                barometer.setData(limits.getMonthlyLimit().doubleValue(), limits.getMonthlyUsed().doubleValue(), 0);
                // The form is closed when the available amount is zero or negative, e.g. monthly
                // available 0,00 gives noMoney true.
                noMoney = swippLimits.getMonthlyAvailable().floatValue() <= 0;
                maxTransferAmount = swippLimits.getMonthlyAvailable();
                maxTransferAmountTxt = swippLimits.getMonthlyAvailableTxt();
                this.reservedHint.setVisibility(View.VISIBLE);
                break;
            case 1:
                headerText = this.getResources().getString(R.string.swipp_daily);
                used = swippLimits.getDailyUsedTxt();
                remaining = swippLimits.getDailyAvailableTxt();
                middleText = "";
                float daily = limits.getDailyLimit().floatValue();
                barometer.setData(limits.getDailyLimit().doubleValue(), limits.getDailyUsed().doubleValue(), 0);
                noMoney = swippLimits.getDailyAvailable().floatValue() <= 0;
                maxTransferAmount = swippLimits.getDailyAvailable();
                maxTransferAmountTxt = swippLimits.getDailyAvailableTxt();
                this.reservedHint.setVisibility(View.VISIBLE);
                break;
            case 2:
                headerText = this.getResources().getString(R.string.swipp_account_available_short);
                middleText = "";
                // Account mode has no used part, so the used label is hidden and its text fixed to
                // zero.
                used = "0,00";
                this.limitUsed.setVisibility(View.INVISIBLE);
                this.reservedHint.setVisibility(View.INVISIBLE);
                float availAccount = swippLimits.getAccountTotal().floatValue();
                remaining = swippLimits.getAccountTotalTxt();
                // Used is passed as 0, so the barometer shows only the account total.
                barometer.setData(limits.getAccountTotal().doubleValue(), 0, 0);
                noMoney = swippLimits.getAccountTotal().floatValue() <= 0;
                maxTransferAmount = swippLimits.getAccountTotal();
                maxTransferAmountTxt = swippLimits.getAccountTotalTxt();
        }

        this.limitHeadLine.setText(headerText);
        this.limitUsed.setText(used);
        this.limitRemaining.setText(remaining);
        this.limitAccountThing.setText(middleText);
        this.currentHint.setVisibility(View.INVISIBLE);
        // Re-initialized and invalidated after setData so the barometer redraws with the new
        // values.
        barometer.init();
        barometer.invalidate();

        if (dailyTv != null) {
            // Limits are formatted here from numbers, while the available amounts and account
            // total use the server's text fields.
            dailyTv.setText(MobilBankAmountHelper.formatNumberToAmountWithSeperator(Double.valueOf(limits.getDailyLimit().doubleValue())));
        }
        if (monthlyTv != null) {
            monthlyTv.setText(MobilBankAmountHelper.formatNumberToAmountWithSeperator(Double.valueOf(limits.getMonthlyLimit().doubleValue())));
        }
        if (accountTv != null) {
            accountTv.setText(limits.getAccountTotalTxt());
        }
        if (monthlyAvailableTv != null) {
            monthlyAvailableTv.setText(limits.getMonthlyAvailableTxt());
        }
        if (dailyAvailableTv != null) {
            dailyAvailableTv.setText(limits.getDailyAvailableTxt());
        }

        // When nothing is available, the input fields are hidden and a message is shown. Reset is
        // then hidden from the menu until a profile with funds is shown again.
        if (noMoney) {
            fieldsTableView.setVisibility(View.GONE);
            findViewById(R.id.LinearLayout2).setVisibility(View.GONE);
            TextView tv = (TextView)findViewById(R.id.error_msg);
            if(swippLimits.getShowLimit() ==2){
                // Account mode uses its own message; both messages embed the header text of the
                // limit that ran out.
                tv.setText(getString(R.string.swipp_limit_exited_account,headerText));
            } else {
                tv.setText(getString(R.string.swipp_limit_exited,headerText));
            }
            tv.setVisibility(View.VISIBLE);

            hideReset = true;
        } else {
            fieldsTableView.setVisibility(View.VISIBLE);
            findViewById(R.id.LinearLayout2).setVisibility(View.VISIBLE);
            findViewById(R.id.error_msg).setVisibility(View.GONE);
            hideReset = false;
        }

        // Enables the menu items. On API 11 and later the menu is invalidated so
        // onPrepareOptionsMenu runs again with the new hideReset value; older versions re-prepare
        // the menu each time it opens.
        createOptionsMenu = true;

        if(Build.VERSION.SDK_INT>=11) {
            invalidateOptionsMenu();
        }

    }

    @Override
    protected void onLogout() {
        // On logout the activity registered for the payment menu entry is started again, if one is
        // found.
        Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_swipp, this);

        if(i!=null) {
            startActivity(i);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    // initializing views
    private void initViewVariables() {
        fieldsTableView = findViewById(R.id.TableLayout1);
        View tempView = findViewById(R.id.horiz);

        if (tempView!=null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // Every page's minimum width is set to the display width in pixels, so each swipe
            // moves exactly one page.
            int width = outMetrics.widthPixels;
            this.horiz = (BECHorizontalScrollView)tempView;
            this.horiz.setHorizontalFadingEdgeEnabled(false);
            this.horiz.setHorizontalScrollBarEnabled(false);

            // Inflate drawing view
            View master = getLayoutInflater().inflate(R.layout.swipp_barometer_view,null);
            master.setMinimumWidth(width);
            this.barometer = (BECBarometer)master.findViewById(R.id.bECBarometer1);
            barometer.setMinimumWidth(width);

            master.findViewById(R.id.swipp_state).setMinimumWidth(width);

            master.findViewById(R.id.swipp_legend).setMinimumWidth(width);

            this.limitAccountThing = ((TextView)master.findViewById(R.id.reserved));
            this.limitHeadLine = ((TextView)master.findViewById(R.id.headLine));
            this.limitRemaining = ((TextView)master.findViewById(R.id.left));
            this.limitUsed = ((TextView)master.findViewById(R.id.used));
            this.reservedHint = ((LinearLayout)master.findViewById(R.id.brugt_hint));
            this.availableHint = ((LinearLayout)master.findViewById(R.id.available_hint));
            this.currentHint = ((LinearLayout)master.findViewById(R.id.reserved_hint));

            View labelIncludeView = getLayoutInflater().inflate(R.layout.swipp_limit_label_view, null);
            labelIncludeView.setMinimumWidth(width);

            View availableIncludeView = getLayoutInflater().inflate(R.layout.swipp_available_view, null);
            availableIncludeView.setMinimumWidth(width);

            //need to inflate every page to set width because we dont know the order of swiping

            this.dailyAvailableTv = ((TextView)availableIncludeView.findViewById(R.id.swipp_daily_limit_available));

            this.monthlyAvailableTv = ((TextView)availableIncludeView.findViewById(R.id.swipp_monthly_limit_available));

            // Page order: barometer first, then the limits page, then the available-amounts page;
            // the indicator is sized from this list.
            ArrayList<View> views = new ArrayList<View>();
            views.add(master);
            views.add(labelIncludeView);
            views.add(availableIncludeView);
            horiz.setFeatureItems(views);
            final BECPagingView finalPaging = (BECPagingView) findViewById(R.id.pagingView);
            horiz.setOnPageChangedListener(new OnPageChangedListener() {

                @Override
                public void onPageChanged(int newCurrentPage) {
                    // Keeps the dot indicator in step with the page the user swiped to.
                    if (finalPaging!=null) {
                        finalPaging.setCurrentPage(newCurrentPage);
                    }
                }

            });
            finalPaging.setPageCount(views.size(), getResources().getColor(R.color.page_active_indicator_color), getResources().getColor(R.color.page_inactive_indicator_color));
        } else {
            barometer = (BECBarometer)findViewById(R.id.bECBarometer1);
        }

        // Limit TextViews exist only in some layouts

        View tempView1 = findViewById(R.id.swipp_daily_limit);
        // Found only if the layout contains them; setLimits skips any of these that stayed null.
        if(tempView1!=null)
            dailyTv = (TextView)tempView1;

        View tempView2 = findViewById(R.id.swipp_monthly_limit);
        if(tempView2!=null)
            monthlyTv = (TextView)tempView2;

        View tempView3 = findViewById(R.id.swipp_account_limit);
        if(tempView3!=null)
            accountTv = (TextView)tempView3;

        // initializing edittexts
        this.phoneNumberEditText = (EditText) findViewById(R.id.phone_number_et);
        this.amountEditText = (EditText) findViewById(R.id.amount_et);
        // MoneyValueFilter is the key listener, so the filter decides which characters can be
        // typed into the amount field.
        this.amountEditText.setKeyListener(new MoneyValueFilter());
        this.textForRecieverEditText = (EditText) findViewById(R.id.tekst_et);

        // initializing checkbox
        this.adviceRecipientCheckBox = (CheckBox) findViewById(R.id.advise_cb);
    }

    // ----- Fields functionality -----

    /*
    * Extracts request object from the form
    */
    private ValiderSwippRequest getRequestFromForm() throws Exception{
        String phone = this.phoneNumberEditText.getText().toString();

        if(phone.length() == 0){
            throw new Exception(getString(R.string.swipp_empty_mobile));
        }

        // Validation and normalizing happen in SwippPhoneNumberHelper, which throws with the field
        // label on failure.
        phone = getValidPhoneNumber(phone);
        // Comma becomes a dot so Float.valueOf can parse Danish-style input such as "12,5".
        String amount = this.amountEditText.getText().toString().replace(",",".");
        if (amount==null||amount.equals("")) {
            throw new IllegalArgumentException(getString(R.string.swipp_validation_enter_amount));
        }
        String text = this.textForRecieverEditText.getText().toString();
        boolean advise = adviceRecipientCheckBox.isChecked();

        try {
            float value =Float.valueOf(amount);
            // Compares against the limit chosen in setLimits, e.g. 500 entered with 400 available
            // fails and shows the formatted limit. This IllegalArgumentException is not a
            // NumberFormatException, so it passes the catch below unchanged.
            if(value > this.maxTransferAmount.floatValue()) {
                throw new IllegalArgumentException(getString(R.string.swipp_payment_amount_largerthanlimit,maxTransferAmountTxt));
            }
        }catch(NumberFormatException e) {
            // Text that does not parse, e.g. "1a", is reported as an unfilled amount field.
            throw new Exception(getString(R.string.swipp_field_notfilled,getString(R.string.swipp_amount)));
        }

        // Pad the amount to two decimals
        amount = amount.replace(".", ",");
        String[] amountSplit = amount.split(",");

        // Examples: "12,5" becomes "12,50", "12" becomes "12,00", "12,50" stays as it is.
        if(amountSplit.length>1&&amountSplit[1]!=null&&amountSplit[1].length()==1) {
            amount += "0";
        } else if(amountSplit.length == 1) {
            amount += ",00";
        }

        ValiderSwippRequest request = new ValiderSwippRequest();
        request.setPhoneNumber(phone);
        request.setAmount(amount);
        request.setTextStatement(text);
        request.setAdviceRecipient(advise);
        // Ties the payment to the profile currently shown.
        request.setProxyId(swippLimits.getProxyId());

        return request;
    }

    /**
     * Writes back phone, amount and text from a saved request; called after initViewVariables so
     * the fields exist.
     */
    private void fillFormFromRequest(ValiderSwippRequest request) {

        this.phoneNumberEditText.setText(request.getPhoneNumber());
        this.amountEditText.setText(request.getAmount());
        this.textForRecieverEditText.setText(request.getTextStatement());

    }

    /*
     * Validates the form and, if the recipient is enrolled,
     * starts SwippApproveActivity with the data
     */
    public void nextClicked(View sourceView) {

        try {


            final ValiderSwippRequest request = getRequestFromForm();
            BECGenericService<ValiderSwippRequest, ValiderSwippResponse> service = new BECGenericService<ValiderSwippRequest, ValiderSwippResponse>(this);

            service.executePost(request, new TypeToken<ValiderSwippResponse>(){}.getType(), new BECGenericDelegate<ValiderSwippRequest, ValiderSwippResponse>() {

                @Override
                public void onResponse(ValiderSwippRequest validerSwippRequest, ValiderSwippResponse validerSwippResponse) {
                    // A name or alias in the answer is read as the recipient being enrolled.
                    if(validerSwippResponse.getNameOrAlias() != null){//then the user is already enrolled
                        Intent i = new Intent();
                        i.setClass(SwippPaymentActivity.this, SwippApproveActivity.class);
                        i.putExtra("NAME", validerSwippResponse.getNameOrAlias());//navn
                        i.putExtra("LIMITS_OBJ", swippLimits);//limits
                        i.putExtra("AMOUNT_STRING", validerSwippRequest.getAmount());
                        // Under the TEXT_TO_REC key this passes the advice-recipient flag, not the
                        // statement text.
                        i.putExtra("TEXT_TO_REC", validerSwippRequest.getAdviceRecipient());
                        // Prefers the phone number the server returned and falls back to the one
                        // that was sent.
                        i.putExtra("PHONE", validerSwippResponse.getPhoneNumber() != null ? validerSwippResponse.getPhoneNumber() : validerSwippRequest.getPhoneNumber());
                        startActivityForResult(i, SWIPP_PAYMENT_RESULT);
                    }else{
                        //user is not enrolled, we should send an SMS

                        swippSMSRequestPhoneNumber = validerSwippRequest.getPhoneNumber();
                        boolean sendSMS = false;

                        // Invitations are offered only if the settings map holds a Boolean true
                        // under this key; a missing or non-Boolean value counts as false.
                        final Object res = MobilbankUtils.getSettings(SwippPaymentActivity.this).get("swippUseInviteRecepient");
                        if (res!=null&&res instanceof Boolean) {
                            sendSMS = ((Boolean)res).booleanValue();
                        }

                        if (swippSMSRequestPhoneNumber != null) {
                            // Numbers shorter than eight characters, or a disabled invite setting,
                            // get a plain not-enrolled message instead of the dialog.
                            if (sendSMS&&swippSMSRequestPhoneNumber.length() >=8){
                                showDialog(19);

                            } else {
                                callMessageWindow(getString(R.string.swipp_rec_not_enrolled, validerSwippRequest.getPhoneNumber()));
                            }
                        } else {
                            callMessageWindow(getString(R.string.swipp_empty_mobile));
                        }
                    }

                }

                @Override
                public void onError(ValiderSwippRequest validerSwippRequest, MobileBankServiceException e) {
                    callExceptionWindow(e);
                }

            });


        } catch (Exception e) {
            // Shows the message of any exception from building the request, including validation
            // failures from the phone helper.
            callMessageWindow(e.getMessage());
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {

            case 19:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder
                        .setMessage(getString(R.string.swipp_notify, swippSMSRequestPhoneNumber))
                        .setCancelable(true)
                        .setPositiveButton(getText(android.R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String smsTxt = (String) MobilbankUtils.getSettings(SwippPaymentActivity.this).get("swippInviteRecepientTxt");
                                Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
                                // The SMS intent uses the MMS/SMS directory MIME type with the
                                // "address" and "sms_body" extras; "exit_on_sent" asks the
                                // messaging app to close after sending.
                                smsIntent.setType("vnd.android-dir/mms-sms");
                                smsIntent.putExtra("address", swippSMSRequestPhoneNumber);
                                smsIntent.putExtra("sms_body", smsTxt);
                                smsIntent.putExtra("exit_on_sent", true);
                                startActivity(smsIntent);
                                dismissDialog(19);
                            }
                        })
                        .setNegativeButton(getText(android.R.string.cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismissDialog(19);
                            }

                        });
                AlertDialog alert = builder.create();
                dialog = alert;
                break;

            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {

            case 19:
                AlertDialog alertDialog = (AlertDialog)dialog;
                alertDialog.setMessage(getString(R.string.swipp_notify, swippSMSRequestPhoneNumber));
                break;

            default:
                break;
        }
    }



    /**
     * The field is cleared before the picker opens; if no number comes back it stays empty.
     */
    public void phoneBookClicked(View sourceView) {
        phoneNumberEditText.setText("");
        Intent i = new Intent();
        i.setClass(this, PickPhoneNumberActivity.class);
        startActivityForResult(i, PICK_PHONENUMBER_RESULT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.swipp_form_menu, menu);
        inflater.inflate(R.menu.logoff_only_menu, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_reset).setVisible(createOptionsMenu&&!this.hideReset);
        menu.findItem(R.id.menu_account).setVisible(createOptionsMenu);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == PICK_PHONENUMBER_RESULT && data != null) {
                String result = data.getExtras().getString("PHONENUMBER");
                // Keeps only digits and plus signs, e.g. "+45 12 34-56 78" becomes "+4512345678".
                result = result.replaceAll("[^+0-9]", "");
                phoneNumberEditText.setText(result);
            } else if(requestCode == ENROLL_USER_RESULT) {
                // After enrollment the profiles are fetched again with a full rebuild, since the
                // screen may still show the enrollment layout.
                hentKeyData(true);
            } else if(requestCode == SWIPP_PAYMENT_RESULT) {
                if(resultCode==RESULT_OK) {
                    resetView(null);
                    // After a completed payment the form is cleared and the profiles are refreshed
                    // without rebuilding views, so the updated used and available amounts show.
                    hentKeyData(false);
                }
            } else if (requestCode == SWIPP_INFO_RESULT) {
                if(resultCode==RESULT_OK) {
                    Serializable limitsSer = data.getSerializableExtra("LIMITS_OBJ");

                    if(limitsSer !=null) {
                        // The details screen may return a different profile, which is then shown
                        // directly without a server call.
                        setLimits((SwippLimitsResponse)limitsSer);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed retrieving phone number");
            e.printStackTrace();
        }
    }

    private String getValidPhoneNumber(String number) throws Exception {
        // Delegates to the helper, passing the localized field name for its error text.
        return SwippPhoneNumberHelper.validatePhone(number, getString(R.string.swipp_phone_number),this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.menu_reset) {
            resetView(item);
        } else if(item.getItemId()==R.id.menu_account) {
            infoView(item);
        }



        // The base class always gets the item afterwards, so shared menu items such as logoff keep
        // working.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears phone, amount and text and puts focus on the phone field; the advice checkbox keeps
     * its state.
     */
    public void resetView(MenuItem v) {
        phoneNumberEditText.setText("");
        amountEditText.setText("");
        textForRecieverEditText.setText("");
        phoneNumberEditText.requestFocus();
    }

    /**
     * Opens the details screen with the shown profile and the full list; a profile it returns
     * comes back through SWIPP_INFO_RESULT.
     */
    public void infoView(MenuItem v) {
        Intent intent = new Intent();
        intent.setClass(this, SwippAccountDetails.class);
        intent.putExtra("LIMITS", swippLimits);
        intent.putExtra("LIMITSARRAY", swippLimitsArray);
        startActivityForResult(intent, SWIPP_INFO_RESULT);

    }


    /**
     * Starts enrollment with the source accounts just fetched and the current profile list; its
     * result reloads the profiles in onActivityResult.
     */
    public void createNewAccount(View v,TransferAccountsResponse fromAccounts) {
        // START ENROLL ACTIVITY
        Intent intent = new Intent();
        intent.setClass(this, SwippEditAccountActivity.class);
        intent.putExtra("ACCOUNTSRESPONSE", fromAccounts);
        intent.putExtra("LIMITSARRAY",swippLimitsArray);

        startActivityForResult(intent, ENROLL_USER_RESULT);
    }

}
