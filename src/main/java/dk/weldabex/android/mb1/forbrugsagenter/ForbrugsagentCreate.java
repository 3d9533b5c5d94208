/*
 * Provides the screen for creating a Forbrugsagent, or for editing one passed in the intent extra
 * "agent", by binding its amounts, alarms, period, account and category to form controls. onCreate
 * fills the widgets from the agent, installs input filters and listeners, and starts asynchronous
 * loads of the info-service fees, the accounts, the account groups and the categories. User edits
 * made through those listeners funnel into prepareToSave, which copies the form into the shared
 * agent object, recomputes readyToSave and refreshes visibilities; onCreateOptionsMenu dims the
 * save icon from that flag. Saving runs saveAgent, which may ask for confirmation, then
 * sendSaveAgent, which posts the request and finishes with RESULT_OK on success.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.adapters.AccountsAndStdPaymentsArrayAdapter;
import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.forbrugsagenter.AccountGroup;
import dk.weldabex.android.mb1.dao.forbrugsagenter.Category;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsAccountGroupsRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsAccountGroupsResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsAccountsRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsInfoServiceResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.Forbrugsagent;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsagentRedigerRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsagentRedigerResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.SubCategory;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.view.BECAgentProgressBar;
import dk.weldabex.android.view.BECAgentProgressBarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the progress bar's listener in onCreate, so dragging the bar comes back
 * through onAgentChanged.
 */
public class ForbrugsagentCreate extends StandardActivity implements BECAgentProgressBarListener {
    /**
     * The model object that the listeners write into through prepareToSave; sendSaveAgent builds
     * the request from it and returns it in the result intent.
     */
    private Forbrugsagent agent;

    private CheckBox sharedCheckbox;
    private TextView sharedWithName;
    private CheckBox cbNotifyMax;
    private CheckBox cbNotifyWarning;

    private TextView infoMissingWarning;
    private RadioButton rbAnnual;

    private BECAgentProgressBar progressBar;

    private EditText editName;
    private Spinner editCategory;
    private CategoryAdapter categoryAdapter;
    private Spinner editAccount;
    private AccountsAndStdPaymentsArrayAdapter<MobileBankAccount> accountFromAdapter;
    private EditText editMax;
    private EditText editAmount;

    /**
     * Cached result of isReadyToSave; onCreateOptionsMenu reads it to draw the save icon at alpha
     * 255 or 50, and sendSaveAgent clears it while a post is pending.
     */
    private boolean readyToSave = false;

    private ScrollView scrollview;
    private LinearLayout feeContainer;

    /**
     * Stays null until the info-service callback arrives; saveAgent treats null the same as an
     * inactive info service.
     */
    private ForbrugsInfoServiceResponse infoservice;
    private LinearLayout fees;

    private AdapterView.OnItemSelectedListener categoryClickListener;

    private LinearLayout sharedContainer;
    /**
     * True for a new agent and false when an agent arrives through the intent; false hides the
     * shared checkbox and disables the account spinner once updateAccount finds a match.
     */
    private boolean canEditSelected = true;

    /**
     * Amounts whose absolute value is below this count as zero in isReadyToSave; it is a float
     * literal widened to double, so only about 0.001.
     */
    private double LOWER_DOUBLE_THRESHOLD = 0.001f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forbrugsagent_create);

        scrollview = (ScrollView) findViewById(R.id.scrollview);
        autoHideKeyboardWhenClickingOutsideEditTexts(scrollview);

        editMax = (EditText) findViewById(R.id.forbrugsdetails_edit_max);
        editAmount = (EditText) findViewById(R.id.forbrugsdetails_edit_amount);
        cbNotifyMax = (CheckBox) findViewById(R.id.forbrugsdetails_edit_notification_max);
        cbNotifyWarning = (CheckBox) findViewById(R.id.forbrugsdetails_edit_notification_amount);
        editName = (EditText) findViewById(R.id.forbrugsdetails_edit_name);
        editAccount = (Spinner) findViewById(R.id.forbrugsdetails_edit_account);
        rbAnnual = (RadioButton) findViewById(R.id.forbrugsdetails_edit_timeframe_year);
        progressBar = (BECAgentProgressBar) findViewById(R.id.progress_bar);
        fees = (LinearLayout) findViewById(R.id.forbrugsdetails_fees);
        feeContainer = (LinearLayout) findViewById(R.id.forbrugsdetails_fee_container);
        infoMissingWarning = (TextView) findViewById(R.id.forbrugsdetails_infoservice_missing);

        sharedContainer = (LinearLayout) findViewById(R.id.forbrugsdetails_shared);
        sharedCheckbox = (CheckBox) findViewById(R.id.forbrugsdetails_shared_checkbox);
        sharedWithName = (TextView) findViewById(R.id.forbrugsdetails_shared_with_name);

        // An incoming agent means editing, so account and shared choices are locked through
        // canEditSelected.
        if (getIntent().hasExtra("agent")) {
            agent = (Forbrugsagent) getIntent().getSerializableExtra("agent");
            canEditSelected = false;
        }

        // A new agent, or a null extra, gets a fresh Forbrugsagent linked to whatever account or
        // account group MyEconomyHelper currently holds, so updateAccount can preselect it once
        // the lists load.
        if (agent == null) {
            agent = new Forbrugsagent();
            if (MyEconomyHelper.account != null) {
                agent.setAccountId(MyEconomyHelper.account.getAccountId());
            }
            if (MyEconomyHelper.accountGroup != null) {
                agent.setAccountGroupId(MyEconomyHelper.accountGroup.getAccountGroupId());
            }
        }

        // A zero amount leaves the field empty; a non-zero one is shown through intValue, so a
        // fractional amount such as 1500.75 appears as 1500.
        if (agent.getMaximumAmount().intValue() != 0) {
            editMax.setText(Integer.toString(agent.getMaximumAmount().intValue()));
        }
        if (agent.getWarningAmount().intValue() != 0) {
            editAmount.setText(Integer.toString(agent.getWarningAmount().intValue()));
        }
        cbNotifyMax.setChecked(agent.isUseMaxAlarm());
        cbNotifyWarning.setChecked(agent.isUseWarningAlarm());
        editName.setText(agent.getAgentName());

        // Only type "A" checks this button; prepareToSave writes the type back from the month
        // button instead.
        rbAnnual.setChecked(agent.getAgentType().equals("A"));

        // The bar receives maximum, actual usage and warning amounts plus both alarm flags, so it
        // can draw usage against both limits.
        progressBar.setData(agent.getMaximumAmount().floatValue(),
                agent.getActualUsage().floatValue(),
                agent.getWarningAmount().floatValue(),
                agent.isUseWarningAlarm(),
                agent.isUseMaxAlarm());

        progressBar.setDraggable(true);
        progressBar.setListener(this);

        // setProgressBarWarning also runs updateVisibilities, so the first visibility state of the
        // checkboxes, amount field, fees and bar is derived here from the loaded agent.
        setProgressBarWarning(agent.isUseWarningAlarm());
        progressBar.setHasMax(agent.isUseMaxAlarm());

        if (agent.getCategoryColor() != null) {
            progressBar.setCategoryForColors(agent.getCategoryColor());
        }

        updateShared();

        // Accepts a keystroke only when the existing text with the new characters appended parses
        // to 1 through 9999999; returning null keeps the input and returning "" drops it. For
        // example typing 5 after 12 tests 125 and is kept, while typing 0 into an empty field
        // tests 0 and is dropped.
        InputFilter[] inputfilterMax = new InputFilter[1];
        inputfilterMax[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                try {
                    int input = Integer.parseInt(dest.toString() + source.toString());
                    if (isInRange(1, 9999999, input))
                        return null;
                } catch (NumberFormatException nfe) {
                }
                return "";
            }

            // Inclusive range test that accepts the bounds in either order, so (1, 10, 10) and
            // (10, 1, 10) are both true.
            private boolean isInRange(int a, int b, int c) {
                return b > a ? c >= a && c <= b : c >= b && c <= a;
            }
        };

        // Same scheme, but the upper bound is one below the current maximum text, so a maximum of
        // 1000 allows warnings of 1 to 999. With a maximum of 1 the bounds become 1 and 0 and swap
        // to 0..1. An empty or non-numeric maximum makes parseInt throw, which is caught, so the
        // keystroke is dropped.
        InputFilter[] inputfilterWarning = new InputFilter[1];
        inputfilterWarning[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                try {
                    int input = Integer.parseInt(dest.toString() + source.toString());
                    if (isInRange(1, (editMax.getText() != null ? Integer.parseInt(editMax.getText().toString()) - 1 : 1), input))
                        return null;
                } catch (NumberFormatException nfe) {
                }
                return "";
            }

            private boolean isInRange(int a, int b, int c) {
                return b > a ? c >= a && c <= b : c >= b && c <= a;
            }
        };

        editMax.setFilters(inputfilterMax);
        editAmount.setFilters(inputfilterWarning);

        // Each fee becomes one TextView reading the media text, a colon, and either the free-text
        // amount or currency plus amount. The missing-info warning is shown only when the info
        // service reports itself inactive.
        MyEconomyHelper.getInstance().getInfoService(this, new GenericCallback() {
            @Override
            public void callback(Object obj) {
                infoservice = (ForbrugsInfoServiceResponse) obj;
                if (infoservice != null && infoservice.getExpenditureAgentsInfoServiceFee() != null) {
                    LinearLayout container = (LinearLayout) findViewById(R.id.forbrugsdetails_fee_container);
                    for (int i = 0; i < infoservice.getExpenditureAgentsInfoServiceFee().size(); i++) {
                        ExpenditureAgentsInfoServiceFee fee = infoservice.getExpenditureAgentsInfoServiceFee().get(i);
                        TextView t = new TextView(ForbrugsagentCreate.this);
                        t.setText(fee.getMediaTypeText() +
                                ": " +
                                (fee.getAmountFreeTx() != null ? fee.getAmountFreeTx() : (fee.getCurrency() + " " + fee.getAmountTxt())));
                        container.addView(t);
                    }

                    infoMissingWarning.setVisibility(infoservice.getExpenditureAgentInfoService().isInfoService() ? View.GONE : View.VISIBLE);
                }
            }
        });

        // Runs before the checkbox listeners are attached, so setting the warning checkbox here
        // does not yet trigger prepareToSave.
        updateCheckBoxes();

        // Unchecking the max alarm disables the warning checkbox and amount field and hides the
        // warning marker; the warning flag passed here is the agent's stored value, because
        // prepareToSave updates the agent only afterwards.
        cbNotifyMax.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateCheckBoxes();
                progressBar.setHasMax(isChecked);
                setProgressBarWarning(isChecked && agent.isUseWarningAlarm());
                prepareToSave();
            }
        });
        // The warning marker follows this box directly, then the form is copied into the agent.
        cbNotifyWarning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setProgressBarWarning(isChecked);
                prepareToSave();
            }
        });

        // Each change first copies the form into the agent, then redraws the bar's total, with an
        // empty field counting as 0.
        editMax.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                prepareToSave();
                int val = 0;
                if (s.length() > 0)
                    val = Integer.parseInt(s.toString());
                progressBar.setTotal(s.length() > 0 ? Integer.parseInt(s.toString()) : 0.0F, true);
                // When the new maximum is at or below the stored warning amount, the warning field
                // is given the same text, which passes through its own input filter; e.g. lowering
                // the maximum to 200 with a warning of 300 hands "200" to the warning field.
                if (val <= agent.getWarningAmount().intValue()) {
                    editAmount.setText(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Moves the bar's warning marker, 0 when the field is empty, then copies the form into the
        // agent.
        editAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                progressBar.setWarning(s.length() > 0 ? Integer.parseInt(s.toString()) : 0.0F);
                prepareToSave();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Name edits only need prepareToSave, which also falls back to the category text when the
        // name is blank.
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                prepareToSave();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A single adapter holds both the expenditure accounts and the account groups added later
        // as standard payments; the two service callbacks below fill it.
        accountFromAdapter = new AccountsAndStdPaymentsArrayAdapter<MobileBankAccount>(ForbrugsagentCreate.this, getString(R.string.transfer_account_from_button));
        accountFromAdapter.setDefaultTextID(R.string.expenditure_account_groups);
        editAccount.setAdapter(accountFromAdapter);
        // Each row view carries its model under key_account_list_object. An AccountGroup copies
        // its id, shared-with name and shareability and clears the account id; a MobileBankAccount
        // clears the group id, so after a selection only one of the two ids is non-empty.
        editAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A null row view skips both the model update and prepareToSave.
                if (view != null) {
                    Object obj = view.getTag(R.id.key_account_list_object);
                    if (obj != null) {
                        if (obj instanceof AccountGroup) {
                            agent.setAccountGroupId(((AccountGroup) obj).getAccountGroupId());
                            agent.setSharedWithName(((AccountGroup) obj).getAccountSharedName());
                            agent.canBeShared(((AccountGroup) obj).isAccountShared());
                            agent.setAccountId("");
                        } else if (obj instanceof MobileBankAccount) {
                            agent.setAccountGroupId("");
                            agent.setAccountId(((MobileBankAccount) obj).getAccountId());
                        }
                        updateShared();
                    }

                    prepareToSave();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                prepareToSave();
            }
        });

        // Accounts and account groups load independently and both callbacks end in updateAccount,
        // so the preselection is retried whichever response arrives last.
        ForbrugsAccountsRequest request = new ForbrugsAccountsRequest();

        new BECGenericService<ForbrugsAccountsRequest, List<MobileBankAccount>>(ForbrugsagentCreate.this)
                .executeGet(
                        request,
                        new TypeToken<List<MobileBankAccount>>() {
                        }.getType(),
                        new BECGenericDelegate<ForbrugsAccountsRequest, List<MobileBankAccount>>() {
                            @Override
                            public void onResponse(
                                    ForbrugsAccountsRequest req, List<MobileBankAccount> accountList) {

                                ArrayList<MobileBankAccount> fromAccounts = new ArrayList<MobileBankAccount>();

                                // Only accounts flagged with an expenditure overview are offered,
                                // so an agent linked to any other account cannot be preselected by
                                // updateAccount.
                                for (MobileBankAccount a : accountList) {
                                    if (a.isHasExpenditureOverview()) {
                                        fromAccounts.add(a);
                                    }
                                }

                                accountFromAdapter.setAccounts(fromAccounts);

                                updateAccount();
                            }

                            @Override
                            public void onError(
                                    ForbrugsAccountsRequest req,
                                    MobileBankServiceException exception) {

                                // A failed account load shows the error window and leaves the
                                // adapter without accounts.
                                callExceptionWindow(exception);
                            }
                        });

        new BECGenericService<ForbrugsAccountGroupsRequest, ForbrugsAccountGroupsResponse>(ForbrugsagentCreate.this)
                .executeGet(
                        new ForbrugsAccountGroupsRequest(),
                        ForbrugsAccountGroupsResponse.class,
                        new BECGenericDelegate<ForbrugsAccountGroupsRequest, ForbrugsAccountGroupsResponse>() {
                            @Override
                            public void onResponse(ForbrugsAccountGroupsRequest request, ForbrugsAccountGroupsResponse response) {
                                // A response without a group list adds nothing but still retries
                                // the preselection below.
                                if (response.getGroups() != null) {
                                    accountFromAdapter.addStdPayments(response.getGroups());
                                    // A stored group id that the response lacks is replaced by the
                                    // first group's id; with an empty list the stored id is kept.
                                    // An empty group id skips this check entirely.
                                    if (agent.getAccountGroupId() != null && agent.getAccountGroupId().length() > 0) {
                                        List<AccountGroup> ag = response.getGroups();
                                        boolean foundGroupId = false;
                                        for (int i = 0; i < ag.size(); i++) {
                                            if (ag.get(i).getAccountGroupId().equals(agent.getAccountGroupId())) {
                                                foundGroupId = true;
                                                break;
                                            }
                                        }
                                        if (!foundGroupId && ag.size() > 0) {
                                            agent.setAccountGroupId(ag.get(0).getAccountGroupId());
                                        }
                                    }
                                }

                                updateAccount();

                            }

                            @Override
                            public void onError(ForbrugsAccountGroupsRequest request, MobileBankServiceException exception) {
                                callExceptionWindow(exception);
                            }

                        });

        // Reads the model from the selected view's tag: a SubCategory supplies its text and color,
        // and any other tag is cast to Category. That text becomes the name hint and is also what
        // prepareToSave uses as the name when the field is blank.
        categoryClickListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                View v = editCategory.getSelectedView();
                if (v != null && v.getTag() != null) {
                    Object obj = v.getTag();
                    if (obj instanceof SubCategory) {
                        editName.setHint(((SubCategory) obj).getSubCategoryTxt());
                        progressBar.setCategoryForColors(((SubCategory) obj).getSubCategoryColor());
                    } else {
                        editName.setHint(((Category) obj).getMainCategoryTxt());
                        progressBar.setCategoryForColors(((Category) obj).getCategoryColor());
                    }
                }
                prepareToSave();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                prepareToSave();
            }
        };

        // The spinner gets its listener now but no adapter until the categories callback runs.
        editCategory = (Spinner) findViewById(R.id.forbrugsdetails_edit_category);
        editCategory.setOnItemSelectedListener(categoryClickListener);
        // The adapter is built only when the categories arrive, after which updateCategory selects
        // the agent's category.
        MyEconomyHelper.getInstance().getCategories(this, new GenericCallback() {
            @Override
            public void callback(Object obj) {
                categoryAdapter = new CategoryAdapter((List) obj, ForbrugsagentCreate.this);
                editCategory.setAdapter(categoryAdapter);
                updateCategory();
            }
        }, false, false);
    }

    /**
     * Every warning toggle also reruns updateVisibilities, since the bar's visibility depends on
     * its warning flag.
     */
    private void setProgressBarWarning(boolean enabled) {
        progressBar.setHasWarning(enabled);
        updateVisibilities();
    }

    /**
     * A shared agent shows the container with the shared-with name. An unshared one shows it only
     * when it belongs to an account group, is being created and reports that it can be shared. The
     * checkbox itself is visible only while creating, and prepareToSave copies its state only when
     * visible, so an edited agent keeps its shared flag.
     */
    private void updateShared() {
        if (agent.isShared()) {
            sharedContainer.setVisibility(View.VISIBLE);
            sharedWithName.setText(getResources().getString(R.string.expenditure_shared_with) + " " + agent.getSharedWithName());
        } else {
            if (agent.getAccountGroupId() == null || agent.getAccountGroupId().length() == 0 || !canEditSelected || !agent.canBeShared()) {
                sharedContainer.setVisibility(View.GONE);
            } else {
                sharedContainer.setVisibility(View.VISIBLE);
                sharedWithName.setText(getResources().getString(R.string.expenditure_shared_with) + " " + agent.getSharedWithName());
            }
        }

        sharedCheckbox.setVisibility(canEditSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * The dragged value is truncated and clamped to 1 through maximum minus 1; e.g. with a maximum
     * of 1000, a drag to 1200.6 gives 999 and a drag to 0.4 gives 1. Rewriting both fields then
     * fires their watchers, which call prepareToSave.
     */
    @Override
    public void onAgentChanged(float newValue) {
        agent.setWarningAmount(Math.min(Math.max((int) newValue, 1), agent.getMaximumAmount().floatValue() - 1.0F));
        editAmount.setText(agent.getWarningAmount() == null ? "1" : Integer.toString(agent.getWarningAmount().intValue()));
        editMax.setText(agent.getMaximumAmount() == null ? "1" : Integer.toString(agent.getMaximumAmount().intValue()));
    }

    /**
     * The account id is looked up first and the group id second, so a non-empty group id wins when
     * both are set. With no match (-1) the selection and enabled state stay as they were; with
     * one, the spinner is locked when editing an existing agent.
     */
    private void updateAccount() {
        int accountIndex = -1;
        if (agent.getAccountId() != null && agent.getAccountId().length() > 0) {
            accountIndex = accountFromAdapter.getIndexWithId(agent.getAccountId(), -1);
        }
        if (agent.getAccountGroupId() != null && agent.getAccountGroupId().length() > 0) {
            accountIndex = accountFromAdapter.getIndexWithId(agent.getAccountGroupId(), -1);
        }
        if (accountIndex != -1) {
            editAccount.setSelection(accountIndex);
            editAccount.setEnabled(canEditSelected);
        }
    }

    /**
     * A match for the agent's category and sub-category pair selects it and disables the spinner,
     * so a matched category cannot be changed; without a match (-1) the spinner stays usable.
     */
    private void updateCategory() {
        int index = categoryAdapter.getIndexWithId(agent.getCategoryId(), agent.getSubCategoryId());
        if (index != -1) {
            editCategory.setSelection(index);
            editCategory.setEnabled(false);
        }
    }

    /**
     * The warning box is checked only when both stored alarms are on, and it and the warning field
     * are usable only while the max box is checked; changing its checked state once its listener
     * is attached also fires that listener.
     */
    private void updateCheckBoxes() {
        cbNotifyWarning.setChecked(agent.isUseWarningAlarm() && agent.isUseMaxAlarm());
        cbNotifyWarning.setEnabled(cbNotifyMax.isChecked());
        editAmount.setEnabled(cbNotifyMax.isChecked());
    }

    /**
     * The edit item is hidden each time the menu is built; from API 11 on, the save icon is drawn
     * at alpha 255 when readyToSave holds and 50 otherwise.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.forbrugsagent_create_menu, menu);
        menu.findItem(R.id.menu_edit).setVisible(false);
        if (Build.VERSION.SDK_INT >= 11) {
            menu.findItem(R.id.menu_save).getIcon().setAlpha(readyToSave ? 255 : 50);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Save first pulls the latest form state into the agent so saveAgent validates current input;
     * every item still reaches the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            prepareToSave();
            saveAgent();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The max box appears once the maximum is positive; the warning box, warning field and fee
     * list additionally need the max alarm on, and the bar also needs its warning flag. For
     * example a maximum of 0 hides everything from the max box down.
     */
    private void updateVisibilities() {
        cbNotifyMax.setVisibility(agent.getMaximumAmount() == null || agent.getMaximumAmount().intValue() <= 0 ? View.GONE : View.VISIBLE);
        cbNotifyWarning.setVisibility(cbNotifyMax.getVisibility() != View.VISIBLE || !agent.isUseMaxAlarm() ? View.GONE : View.VISIBLE);
        editAmount.setVisibility(cbNotifyWarning.getVisibility());
        // This enabled state follows the stored warning alarm and overrides what updateCheckBoxes
        // set.
        editAmount.setEnabled(agent.isUseWarningAlarm());
        fees.setVisibility(cbNotifyMax.getVisibility() != View.VISIBLE || !agent.isUseMaxAlarm() ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(cbNotifyWarning.getVisibility() != View.VISIBLE || !progressBar.isHasWarning() ? View.GONE : View.VISIBLE);
    }

    /**
     * Called from every listener and before saving, so the agent mirrors the form whenever
     * saveAgent checks it.
     */
    private void prepareToSave() {

        // An empty maximum is stored as 0, which isReadyToSave rejects. The warning is stored as 0
        // unless both alarm boxes are checked and its field has text.
        agent.setMaximumAmount(editMax.getText().toString().trim().length() == 0 ? 0 : Float.parseFloat(editMax.getText().toString()));
        agent.setWarningAmount(editAmount.getText().toString().trim().length() == 0 || !cbNotifyWarning.isChecked() || !cbNotifyMax.isChecked() ?
                0 :
                Float.parseFloat(editAmount.getText().toString()));
        agent.setUseMaxAlarm(cbNotifyMax.isChecked());
        // The non-short-circuit & on two booleans gives the same result as &&.
        agent.setUseWarningAlarm(cbNotifyWarning.isChecked() & cbNotifyMax.isChecked());
        if (sharedCheckbox.getVisibility() == View.VISIBLE)
        {
            agent.setShared(sharedCheckbox.isChecked());
        }

        // The month button yields "M"; any other state, including the annual button, yields "A".
        agent.setAgentType(((RadioButton) findViewById(R.id.forbrugsdetails_edit_timeframe_month)).isChecked() ? "M" : "A");

        // catName stays null when no category row with a tag is selected, so a blank name then
        // leaves the agent nameless and unsavable.
        String catName = null;
        View v = editCategory.getSelectedView();
        if (v != null && v.getTag() != null) {
            Object obj = v.getTag();
            if (obj instanceof SubCategory) {
                agent.setCategoryId(((SubCategory) obj).getMainCategoryId());
                agent.setGetSubCategoryId(((SubCategory) obj).getSubCategoryId());
                catName = ((SubCategory) obj).getSubCategoryTxt();
            } else {
                agent.setCategoryId(((Category) obj).getMainCategoryId());
                agent.setGetSubCategoryId("");
                catName = ((Category) obj).getMainCategoryTxt();
            }
        }

        // A blank name falls back to the category text; e.g. leaving the name empty under a
        // sub-category stores that sub-category's text as the name.
        if (editName.getText().toString().trim().length() != 0) {
            agent.setAgentName(editName.getText().toString());
        } else {
            agent.setAgentName(catName);
        }

        // The cached flag is what onCreateOptionsMenu uses for the icon alpha.
        readyToSave = isReadyToSave();

        updateVisibilities();

        super.refreshActionBarMenu();
    }

    /**
     * All must hold: an account id or account group id is non-empty; the maximum is non-null and
     * at least 0.001 in magnitude; when both alarms are on, the warning is also non-zero; the name
     * is non-blank; the category id is non-empty. For example a maximum of 500 with the max alarm
     * on and the warning alarm off passes without any warning amount.
     */
    protected boolean isReadyToSave() {
        return ((agent.getAccountId() != null && agent.getAccountId().length() != 0) ||
                (agent.getAccountGroupId() != null && agent.getAccountGroupId().length() != 0)) &&
                        (agent.getMaximumAmount() != null &&
                                !(Math.abs(agent.getMaximumAmount().doubleValue()) < LOWER_DOUBLE_THRESHOLD)) &&
                        (!agent.isUseWarningAlarm() || !agent.isUseMaxAlarm() ||
                                (agent.getWarningAmount() != null &&
                                        !(Math.abs(agent.getWarningAmount().doubleValue()) < LOWER_DOUBLE_THRESHOLD))) &&
                        (agent.getAgentName() != null &&
                                agent.getAgentName().toString().trim().length() != 0) &&
                        agent.getCategoryId().toString().length() != 0;
    }

    /**
     * Null ids become empty strings and null amounts "0", with other amounts sent through
     * toString.
     */
    protected void sendSaveAgent() {
        ForbrugsagentRedigerRequest req = new ForbrugsagentRedigerRequest();

        req.setAgentId(agent.getAgentId() == null ? "" : agent.getAgentId());
        req.setAccountId(agent.getAccountId() == null ? "" : agent.getAccountId());
        req.setAccountGroupId(agent.getAccountGroupId() == null ? "" : agent.getAccountGroupId());
        req.setMaximumAmount(agent.getMaximumAmount() == null ? "0" : agent.getMaximumAmount().toString());
        req.setWarningAmount(agent.getWarningAmount() == null ? "0" : agent.getWarningAmount().toString());
        req.setUseWarningAlarm(agent.isUseWarningAlarm());
        req.setUseMaxAlarm(agent.isUseMaxAlarm());
        req.setAgentName(agent.getAgentName());
        req.setAgentType(agent.getAgentType());
        req.setCategoryId(agent.getCategoryId());
        req.setSubCategoryId(agent.getSubCategoryId());
        req.setShared(agent.isShared());

        // The flag is cleared and the menu refreshed before posting, dimming the save icon while
        // the request is pending.
        readyToSave = false;

        super.refreshActionBarMenu();

        new BECGenericService<ForbrugsagentRedigerRequest, ForbrugsagentRedigerResponse>(ForbrugsagentCreate.this)
                .executePost(
                        req,
                        ForbrugsagentRedigerResponse.class,
                        new BECGenericDelegate<ForbrugsagentRedigerRequest, ForbrugsagentRedigerResponse>() {
                            // The result goes to this activity, or to the parent when hosted in
                            // one. setResult keeps this same Intent object, so the agent extra
                            // added afterwards is still delivered under "agent" when finish runs.
                            @Override
                            public void onResponse(ForbrugsagentRedigerRequest request, ForbrugsagentRedigerResponse response) {
                                Intent data = new Intent();
                                if (getParent() == null) {
                                    setResult(Activity.RESULT_OK, data);
                                } else {
                                    getParent().setResult(Activity.RESULT_OK, data);
                                }

                                data.putExtra("agent", agent);

                                finish();

                            }

                            // On failure the flag is recomputed so the save icon regains its
                            // state, then the error window is shown and the screen stays open.
                            @Override
                            public void onError(
                                    ForbrugsagentRedigerRequest request,
                                    MobileBankServiceException exception) {

                                readyToSave = isReadyToSave();
                                ForbrugsagentCreate.super.refreshActionBarMenu();

                                callExceptionWindow(exception);
                            }

                        });
    }


    // Saves the agent, asking for confirmation first when a max alarm is used without the info service
    protected void saveAgent() {
        // Does nothing when the form is incomplete; onOptionsItemSelected has just run
        // prepareToSave, so this check sees current input.
        if (isReadyToSave()) {
            // The dialog appears only when the info service is inactive or not yet known and a max
            // alarm is set. "No" closes the dialog without sending.
            if ((infoservice == null || !infoservice.getExpenditureAgentInfoService().isInfoService()) && agent.isUseMaxAlarm()) {
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.expenditure_create_without_infoservice_header)
                        .setMessage(R.string.expenditure_create_without_infoservice)
                        .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button alone posts, so the request is built from
                                // whatever the agent holds when the button is pressed.
                                sendSaveAgent();
                            }

                        })
                        .setNegativeButton(R.string.dialog_no, null)
                        .show();
            } else {
                sendSaveAgent();
            }
        }
    }
}
