/*
 * Loads, page by page, the postings that match one agent's account, account group, category,
 * subcategory and period, and shows them as list rows. The constructor stores the filters and
 * starts loading. Each loadItems call sends browseId and numberOfPosts, appends the returned
 * records to items and stores the next page id, and reloadItems clears both so loading starts
 * over. items is null before any response and an empty list after an empty one, which getCount and
 * getView turn into a single message row.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.BECGenericDelegate;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsPosteringerResponse;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsagentPosteringerRequest;
import dk.weldabex.android.mb1.dao.payment.MobileBankPayment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for loading posteringer
 */
public class ForbrugsagentPosteringsAdapter extends ArrayAdapter<MobileBankPayment> implements Serializable {
    private static final int DEFAULT_NO_POSTS = 20;
    /**
     * Paging cursor: null before the first request, empty while the first page is requested or
     * after a response with an empty next-page id, otherwise the next page's id.
     */
    private String browseId = null;
    private List<MobileBankPayment> items;
    /**
     * Page size sent with each request: 20 by default, or the number already loaded after a
     * partial reload.
     */
    private int numberOfPosts = DEFAULT_NO_POSTS;
    private String accountId;
    private String accountGroupId;
    private StandardActivity ctx;
    /**
     * Recreated by reloadItems; loadItems compares it with the instance that sent a request.
     */
    private BECGenericService<ForbrugsagentPosteringerRequest, ForbrugsPosteringerResponse> service;
    private String categoryId;
    private String subCategoryId;
    private String agentType;


    /**
     * Passes 0 as the layout resource because getView inflates its own rows; loading starts before
     * the constructor returns.
     */
    public ForbrugsagentPosteringsAdapter(StandardActivity ctx, String accountId, String accountGroupId, String categoryId, String subCategoryId, String agentType) {
        super(ctx, 0);
        this.ctx = ctx;
        this.accountId = accountId;
        this.accountGroupId = accountGroupId;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        this.agentType = agentType;
        loadItems();
    }

    /**
     * Only stores the new filters; nothing is loaded until reloadItems is called.
     */
    public void setAgent(String accountId, String accountGroupId, String categoryId, String subCategoryId, String agentType) {
        this.accountId = accountId;
        this.accountGroupId = accountGroupId;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        this.agentType = agentType;
    }

    /**
     * A loaded but empty list counts as one row for the no-posts message. Example: an empty list
     * gives 1, null gives 0, 7 items give 7.
     */
    @Override
    public int getCount() {
        return isListEmpty() ? 1 : (items == null ? 0 : items.size());
    }

    @Override
    public MobileBankPayment getItem(int i) {
        // Before loading, a new empty payment is returned for any index; once loaded, an index
        // outside the list gives null.
        return items == null ? new MobileBankPayment() : (items.size() > i && i >= 0) ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return getItem(i) != null ? getItem(i).hashCode() : 0;
    }


    /**
     * Works on this adapter's own items list, which holds all the data, so items must already be
     * loaded.
     */
    @Override
    public void remove(MobileBankPayment object) {
        items.remove(object);
        notifyDataSetChanged();
    }

    @Override
    public int getPosition(MobileBankPayment item) {
        return items.indexOf(item);
    }

    /**
     * Only flags the payment; getView then draws its row at 0.3 alpha.
     */
    public void markForRemoval(MobileBankPayment mbp) {
        mbp.markForRemoval();
        notifyDataSetChanged();
    }

    /**
     * @param mbp payment object
     * @return category name for a registered payment
     */
    private String getCategoryName(MobileBankPayment mbp) {
        // Main id "0" or "1041" shows the main category text, any other main id the subcategory
        // text, and no main id an empty string.
        if (mbp.getMainCategoryId() != null) {
            return (!mbp.getMainCategoryId().equals("0") && !mbp.getMainCategoryId().equals("1041")) ? mbp.getSubCategoryText() : mbp.getMainCategoryText();
        }

        return "";
    }


    /**
     * Draws one message row for a loaded empty list, otherwise a posting row. A recycled view with
     * the loading or noinfo id is replaced by a fresh payment row. The payment is tagged on the
     * row so it can be read back from the view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        try {
            View row;
            if (isListEmpty()) {
                row = LayoutInflater.from(ctx).inflate(R.layout.empty_row, null);
                ((TextView) row.findViewById(R.id.row_message)).setText(ctx.getResources().getString(R.string.no_posts_found));
            } else {

                final MobileBankPayment pmt = getItem(position);
                if (convertView == null || convertView.getId() == R.id.loading || convertView.getId() == R.id.noinfo) {
                    convertView = LayoutInflater.from(ctx).inflate(R.layout.payments_past_row, null);
                }
                row = convertView;
                row.setTag(R.id.markedfordeletionanimation, pmt);
                TextView paymentName = (TextView) row.findViewById(R.id.payment_account);
                TextView paymentDate = (TextView) row.findViewById(R.id.payment_date);
                TextView paymentAmount = (TextView) row.findViewById(R.id.payment_amount);
                CheckBox paymentCheckBox = (CheckBox) row.findViewById(R.id.match);
                ImageView type = (ImageView) row.findViewById(R.id.type);
                TextView accountName = (TextView) row.findViewById(R.id.payment_account_name);
                TextView accountId = (TextView) row.findViewById(R.id.payment_account_number);
                accountName.setText(getCategoryName(pmt));
                accountName.setVisibility(View.VISIBLE);

                // The account name line is shown only when the agent covers an account group.
                if(accountGroupId != null && accountGroupId.length() != 0) {
                    accountId.setText(pmt.getAccountName());
                    accountId.setVisibility(View.VISIBLE);
                } else {
                    accountId.setVisibility(View.GONE);
                }

                int typeDrawable;
                typeDrawable = ForbrugsagentHelper.getIconFromCategory(pmt.getMainCategoryId(), pmt.getSubCategoryId(), false);

                type.setImageResource(typeDrawable);
                paymentName.setText(pmt.getText());
                paymentDate.setText(android.text.format.DateFormat.format("dd.MM.yyyy", pmt.getDate()));
                paymentAmount.setText(pmt.isSplit() ? pmt.getSplitAmountTxt() : pmt.getAmountTxt());
                paymentCheckBox.setVisibility(View.GONE);
                // The colour follows a minus sign in getAmountTxt; for example "-125,00" gets the
                // negative colours.
                if (pmt.getAmountTxt().contains("-")) {
                    paymentAmount.setTextColor(getContext().getResources().getColorStateList(R.drawable.list_cell_negative_numbers));
                } else {
                    paymentAmount.setTextColor(getContext().getResources().getColorStateList(R.drawable.list_cell_positive_numbers));
                }
                // Even positions use list_cell and odd ones list_cell_odd, so the rows alternate.
                row.findViewById(R.id.payment_row).setBackgroundResource(position % 2 == 0 ? R.drawable.list_cell : R.drawable.list_cell_odd);
                MyEconomyHelper.setViewAlpha(row, pmt.isMarkedForRemoval() ? .3f : 1f);
            }

            return row;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }


    /**
     * Reloads the selected list
     *
     * @param reload If true, the # of records to load is reset to 20, otherwise it is equal to the # of records loaded previously
     */
    public void reloadItems(boolean reload) {
        if (reload) {
            //A full reload is required
            numberOfPosts = DEFAULT_NO_POSTS;
        } else {
            //A partial reload is required
            if (items != null && items.size() > 0) {
                numberOfPosts = items.size();
            }
        }
        // Clearing both makes getCount return 0 and the next request start from the first page.
        items = null;
        browseId = null;
        // A new service lets the reload start even while an older request is still running.
        service = null;
        loadItems();
    }

    /**
     * Service handler for loading payments in the given payment list
     */
    public void loadItems() {
        // Created lazily, both on first use and after reloadItems has cleared it.
        if (service == null) {
            service = new BECGenericService<ForbrugsagentPosteringerRequest, ForbrugsPosteringerResponse>(ctx);
        }
        // No request while one is running or while browseId is empty. An empty browseId covers
        // both a first page in flight and a last page already received.
        if (!service.isLoading() && (browseId == null || browseId.length() > 0)) {
            final ForbrugsagentPosteringerRequest req = getRequest();
            // An agent with neither an account nor a group id loads nothing, so items stays null
            // and the list shows no rows.
            if(req.getAccountId() != null || req.getAccountGroupId() != null) {
                final BECGenericService<ForbrugsagentPosteringerRequest, ForbrugsPosteringerResponse> current = service;
                service.executeGet(getRequest(), ForbrugsPosteringerResponse.class, new BECGenericDelegate<ForbrugsagentPosteringerRequest, ForbrugsPosteringerResponse>() {
                    @Override
                    public void onResponse(ForbrugsagentPosteringerRequest forbrugsagentPosteringerRequest, ForbrugsPosteringerResponse paymentsSearchResponse) {
                        // Responses from a service replaced by a reload are dropped.
                        if (current != service) return;
                        // The first response creates the list, so even zero records turn "not
                        // loaded" into "empty" and bring up the message row.
                        if (items == null) items = new ArrayList<MobileBankPayment>();
                        items.addAll(paymentsSearchResponse.getRecord());
                        ForbrugsagentPosteringsAdapter.this.notifyDataSetChanged();
                        // The next loadItems call sends this id.
                        browseId = paymentsSearchResponse.getNextPageId();
                    }

                    @Override
                    public void onError(ForbrugsagentPosteringerRequest paymentsSearchRequest, MobileBankServiceException e) {
                        // The error is shown. A failed first page puts browseId back to null, so
                        // the next load asks for the first page again.
                        Log.e(getClass().getSimpleName(), e.getMessage());
                        if (items == null) browseId = null;
                        ctx.callExceptionWindow(e);
                    }
                });
            }
        }
    }


    /**
     * @return True if the current list (linked to this object) is empty and no items should be shown in the given category
     */
    private boolean isListEmpty() {
        // Null means not loaded yet and does not count as empty.
        return (items != null && items.size() == 0);
    }

    /**
     * Gets a request object for loading payments
     *
     * @return new request
     */
    private ForbrugsagentPosteringerRequest getRequest() {
        // Turning null into an empty id marks the first page as requested, so loadItems will not
        // send it again. The agent type goes out as the time period.
        if (browseId == null) browseId = "";
        ForbrugsagentPosteringerRequest request = new ForbrugsagentPosteringerRequest(ctx);
        request.setAccountId(accountId);
        request.setBrowseId(browseId);
        request.setAccountGroupId(accountGroupId);
        request.setMainCategoryId(categoryId);
        request.setSubCategoryId(subCategoryId);
        request.setTimePeriod(agentType);
        request.setNoOfRecords(numberOfPosts);
        return request;
    }

}
