/*
 * Shows one consumption agent taken from the launching intent. The screen has a header view of the
 * agent, then a block of label and text rows describing its limits, account, category and sharing.
 * Below that come the agent's postings, loaded page by page by ForbrugsagentPosteringsAdapter into
 * a list whose header is that block, and every part reads the shared agent field. The menu leads
 * to editing or to deletion: editing starts ForbrugsagentCreate and, on an OK result, fetches the
 * agent again and rebuilds header, rows and postings, while deletion confirms in a dialog and
 * posts a delete request.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilBankAmountHelper;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.forbrugsagenter.AccountGroup;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsAccountGroupsResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsInfoServiceResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.Forbrugsagent;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsagentDeleteRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsagentDeleteResponse;

/**
 * Activity for showing details of the expenditure
 */
public class ForbrugsagentDetailsActivity extends StandardActivity {
    /**
     * Forbrugsagent object to be passed to this activity
     */
    public static final String KEY_AGENT = "agent";

    /**
     * View which shows the agent inside the header
     */
    private ForbrugsAgentView agentView;
    /**
     * Container for module views of details
     */
    private LinearLayout detailsContainer;
    /**
     * View containing header
     */
    private LinearLayout detailsView;
    /**
     * Adapter for loading payments for this agent
     */
    private ForbrugsagentPosteringsAdapter adapter;
    /**
     * Agent object to display on this activity
     */
    private Forbrugsagent agent;


    /**
     * Builds the screen in a fixed order: the agent is read first because every later step uses
     * it, the rows are filled into detailsView before it becomes the list header, and the adapter
     * comes last with the agent's five filter values, starting its first load in its constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forbrugsagent_details);
        agent = (Forbrugsagent) getIntent().getSerializableExtra(KEY_AGENT);

        // A missing extra falls back to an empty agent, so the getter calls below run on an object
        // instead of null.
        if (agent == null) {
            agent = new Forbrugsagent();
        }

        // Forbrugsagent object data
        agentView = (ForbrugsAgentView) LayoutInflater.from(this).inflate(R.layout.forbrugsagent_view, null);
        agentView.setAgent(agent);
        ((LinearLayout)findViewById(R.id.agent)).addView(agentView);

        // The details block is inflated on its own and filled through detailsContainer; it is
        // attached only as a list header further down, so it scrolls together with the postings.
        detailsView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.forbrugsagent_details_view, null);
        detailsContainer = (LinearLayout) detailsView.findViewById(R.id.details_view_container);
        updateSliderArea();

        ForbrugsPosteringerListView posteringsList = (ForbrugsPosteringerListView) findViewById(R.id.posteringerListView);
        // The false flag makes the header unselectable, so taps on it are not handled as taps on a
        // posting.
        posteringsList.addHeaderView(detailsView, null, false);
        adjustColorsRecursivelyAll(detailsView);
        adapter = new ForbrugsagentPosteringsAdapter(this, agent.getAccountId(), agent.getAccountGroupId(), agent.getCategoryId(), agent.getSubCategoryId(), agent.getAgentType());
        posteringsList.setForbrugsAdapter(adapter);
    }

    /**
     * Adds a module with text below header
     *
     * @param head Header
     * @param text Text
     * @return View
     */
    private LinearLayout addTextToContainer(int head, String text) {
        // Delegates with a null icon, so no icon is set on the row.
        return addTextToContainer(head, text, null);
    }

    /**
     * Adds a module with text below header
     *
     * @param head Header
     * @param text Text
     * @param leadingIcon Icon shown in left side of view
     * @return View
     */
    private LinearLayout addTextToContainer(int head, String text, Integer leadingIcon) {
        // Each call inflates a fresh row and appends it to detailsContainer, so the order of calls
        // is the order on screen. The row is returned so a caller can change its text later, as
        // the account group lookup does.
        LinearLayout v = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.forbrugsagent_details_view_item, null);
        ((TextView) v.findViewById(R.id.head)).setText(head);
        // A null text hides the text view, leaving only the heading, as used for the plain alarm
        // message.
        if (text == null) {
            ((TextView) v.findViewById(R.id.text)).setVisibility(View.GONE);
        } else {
            ((TextView) v.findViewById(R.id.text)).setText(text);
        }
        if(leadingIcon != null) {
            ImageView imageView = ((ImageView) v.findViewById(R.id.leadingicon));
            imageView.setImageDrawable(getResources().getDrawable(leadingIcon));
            imageView.setVisibility(View.VISIBLE);
        }
        detailsContainer.addView(v);
        return v;
    }

    /**
     * Recreates the slider area if changed values
     */
    private void updateSliderArea() {
        // Clearing first lets this run again after an edit without doubling rows. The maximum
        // amount row is always added, while each alarm row needs both a positive amount and its
        // flag. Example: maximum 5000 with the max alarm on and warning 0 gives the amount row and
        // the max-alarm message but no warning row.
        detailsContainer.removeAllViews();
        addTextToContainer(R.string.expenditure_details_max_amount, formatValueToAmountWithCurrency(agent.getMaximumAmount()));

        if (agent.getMaximumAmount() != null && agent.getMaximumAmount().doubleValue() > 0) {
            // only show if max amount is set and you're using warnings
            if (agent.isUseMaxAlarm()) {
                addTextToContainer(R.string.expenditure_details_message_max_amount, null);
            }
        }

        if (agent.getWarningAmount() != null && agent.getWarningAmount().doubleValue() > 0) {
            // only show if warning amount is set and you want to be warned at this amount
            if (agent.isUseWarningAlarm()) {
                addTextToContainer(R.string.expenditure_details_also_message, formatValueToAmountWithCurrency(agent.getWarningAmount()));
            }
        }

        // With a non-empty group id the row first shows the group name; the callback then looks
        // for the group with the same id among the returned groups and, if it is shared, rewrites
        // the row to the group name followed by the shared-with phrase. An empty or null id shows
        // the account name instead.
        if (agent.getAccountGroupId() != null && agent.getAccountGroupId().length() != 0) {
            final LinearLayout v = addTextToContainer(R.string.expenditure_account_and_group, agent.getAccountGroupName());
            MyEconomyHelper.getInstance().getAccountGroups(this, new GenericCallback() {
                @Override
                public void callback(Object response) {
                    if (((ForbrugsAccountGroupsResponse) response).getGroups() != null) {
                        for (int i = 0; i < ((ForbrugsAccountGroupsResponse) response).getGroups().size(); i++) {
                            AccountGroup group = ((ForbrugsAccountGroupsResponse) response).getGroups().get(i);
                            if (group.getAccountGroupId().equals(agent.getAccountGroupId())) {
                                if (group.isAccountShared()) {
                                    TextView text = (TextView) v.findViewById(R.id.text);
                                    text.setText(agent.getAccountGroupName() + getString(R.string.payment_shared_with, group.getAccountSharedName()));
                                }
                            }
                        }
                    }
                }
            });
        } else {
            addTextToContainer(R.string.expenditure_account_and_group, agent.getAccountName());
        }
        addTextToContainer(R.string.expenditure_which_category, getCategoryName(agent));

        if (agent.isShared()) {
            addTextToContainer(R.string.expenditure_shared_with, agent.getSharedWithName());
        }

        // The missing-infoservice note is appended from the callback, so it lands after whatever
        // rows the container holds when the callback runs. It appears only with the max alarm on
        // and a response that is null, lacks the agent info part or reports the info service as
        // off.
        MyEconomyHelper.getInstance().getInfoService(this, new GenericCallback() {
            @Override
            public void callback(Object obj) {
                ForbrugsInfoServiceResponse infoservice = (ForbrugsInfoServiceResponse) obj;
                if (infoservice == null || infoservice.getExpenditureAgentInfoService() == null || !infoservice.getExpenditureAgentInfoService().isInfoService()) {
                    if(agent.isUseMaxAlarm()) {
                        addTextToContainer(R.string.expenditure_missing_infoservice, null, R.drawable.ic_help_dark_gray);
                    }
                }
            }
        });
    }

    private String formatValueToAmountWithCurrency(Number number) {
        return MobilBankAmountHelper.formatNumberToAmountWithSeperator(number);
    }

    /**
     * Checks run in order: a category id ending in 107, a subcategory id ending in 1019, or a
     * non-empty subcategory under a category ending in 105 or 106 gives "category - subcategory";
     * any other non-empty subcategory gives its name alone; otherwise the category name. Example:
     * category 101 with subcategory 1012 gives only the subcategory name, category 105 with
     * subcategory 1051 gives both joined.
     */
    private String getCategoryName(Forbrugsagent agent) {
        if (agent.getCategoryId().endsWith("107")) {
            return agent.getCategoryName() + " - " + agent.getSubCategoryName();
        } else if (agent.getSubCategoryId() != null && agent.getSubCategoryId().length() > 0 && agent.getSubCategoryId().endsWith("1019")) {
            return agent.getCategoryName() + " - " + agent.getSubCategoryName();
        } else if (agent.getSubCategoryId() != null && agent.getSubCategoryId().length() > 0 && (agent.getCategoryId().endsWith("105") || agent.getCategoryId().endsWith("106"))) {
            return agent.getCategoryName() + " - " + agent.getSubCategoryName();
        } else if (agent.getSubCategoryId() != null && agent.getSubCategoryId().length() > 0) {
            return agent.getSubCategoryName();
        } else {
            return agent.getCategoryName();
        }
    }

    /**
     * Inflates the details menu, then returns whatever the base class returns.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.forbrugsagent_details_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both checks run independently, and the item is passed on to the base class afterwards
     * whether or not it matched here.
     */
    @SuppressLint("NewApi")
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_edit) {
            switchToEditMode();
        }
        if (item.getItemId() == R.id.menu_delete) {
            deleteItem();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The agent goes under the same key as KEY_AGENT. The request code 100 is not checked in
     * onActivityResult, so any OK result triggers the refresh.
     */
    protected void switchToEditMode() {
        Intent i = new Intent();
        i.setClass(this, ForbrugsagentCreate.class);
        i.putExtra("agent", agent);
        startActivityForResult(i, 100);
    }

    /**
     * Only an OK result acts. The agent from the result, if present, is passed to
     * getExpenditureAgent, and a null fetch result keeps it. Header, rows and adapter filters are
     * then refreshed; reloadItems(true) is needed because setAgent only stores filters, and it
     * resets paging to 20 posts from the first page. RESULT_OK goes to the parent when there is
     * one, otherwise to this activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("agent")) {
                agent = (Forbrugsagent) data.getSerializableExtra("agent");
                //Remember to overwrite the forbrugsagent with a full object
            }
            MyEconomyHelper.getInstance().getExpenditureAgent(this, new GenericCallback() {
                @Override
                public void callback(Object obj) {
                    if (obj != null) {
                        agent = (Forbrugsagent) obj;
                    }
                    agentView.setAgent(agent);
                    updateSliderArea();
                    adapter.setAgent(agent.getAccountId(), agent.getAccountGroupId(), agent.getCategoryId(), agent.getSubCategoryId(), agent.getAgentType());
                    adapter.reloadItems(true);
                    Intent i = new Intent();
                    if (getParent() == null) {
                        setResult(Activity.RESULT_OK, i);
                    } else {
                        getParent().setResult(Activity.RESULT_OK, i);
                    }

                    // The refreshed agent is also written back into the intent that was handed in.
                    data.putExtra("agent", agent);
                }
            }, agent);
        }
    }

    /**
     * When the agent is shared, the confirmation names the person it is shared with. Only the yes
     * button acts: it posts a delete request carrying the agent id and, on a response, sets
     * RESULT_OK on this activity or its parent and finishes. The no button only closes the dialog.
     */
    private void deleteItem() {
        String s;
        if (agent.isShared()) {
            s = getResources().getString(R.string.expenditure_delete_shared_agent_confirmation, agent.getSharedWithName());
        } else {
            s = getResources().getString(R.string.expenditure_delete_agent_confirmation);
        }
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(agent.getAgentName())
                .setMessage(s)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BECGenericService<ForbrugsagentDeleteRequest, ForbrugsagentDeleteResponse> service = new BECGenericService<ForbrugsagentDeleteRequest, ForbrugsagentDeleteResponse>(ForbrugsagentDetailsActivity.this, ForbrugsagentDetailsActivity.this);
                        service.executePost(new ForbrugsagentDeleteRequest(agent.getAgentId()), ForbrugsagentDeleteResponse.class, new BECGenericDelegate<ForbrugsagentDeleteRequest, ForbrugsagentDeleteResponse>() {

                            @Override
                            public void onResponse(ForbrugsagentDeleteRequest forbrugsagentDeleteRequest, ForbrugsagentDeleteResponse forbrugsagentDeleteResponse) {
                                Intent i = new Intent();
                                if (getParent() == null) {
                                    setResult(RESULT_OK, i);
                                } else {
                                    getParent().setResult(RESULT_OK, i);
                                }
                                finish();
                            }

                            @Override
                            public void onError(ForbrugsagentDeleteRequest forbrugsagentDeleteRequest, MobileBankServiceException e) {

                            }
                        });
                    }
                })
                .setNegativeButton(R.string.dialog_no, null)
                .show();
    }


}
