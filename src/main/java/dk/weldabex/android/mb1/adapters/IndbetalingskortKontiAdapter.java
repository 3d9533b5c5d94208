/*
 * Loads the accounts offered for payment slips from the indbetalingskort service one page at a
 * time and shows each account's name in a row. getKonti requests the page named by pageId.
 * onKontiResponse appends the returned accounts and stores the next page id. getView shows a
 * please-wait row for any position not yet filled. frstRun and pageId together decide whether
 * another request goes out, reloadList resets both to start again at the first page, and the
 * service's loading flag keeps requests from overlapping.
 */
package dk.weldabex.android.mb1.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontiDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontiRequest;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontiResponse;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontohaverRequest;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontohaverResponse;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortService;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

import java.util.ArrayList;

public class IndbetalingskortKontiAdapter extends ArrayAdapter<MobileBankAccount> implements IndbetalingskortKontiDelegate, AdapterDelegate{

    public ArrayList<MobileBankAccount> items;
    private final Context ctxt;
    protected String pageId = "";
    public String urlMatch;
    private final IndbetalingskortService service;
    private boolean frstRun = true;

    public boolean isFrstRun() {
        return frstRun;
    }

    public void setFrstRun(boolean frstRun) {
        this.frstRun = frstRun;
    }
    
    /**
     * A request is sent only while the service is idle, and then only if a next page is known or,
     * with no page id, on the first run. Once a response has cleared frstRun and left pageId
     * empty, calls do nothing. The page size is read as a string from the setting
     * searchNoOfRecordsDefault and parsed, so a non-numeric value throws NumberFormatException.
     */
    public void getKonti() {
        if (!service.isLoading()) {
            IndbetalingskortKontiRequest req  = new IndbetalingskortKontiRequest(); 
            req.setBrowseId(pageId);
            req.setNoOfRecords(Integer.valueOf((String) MobilbankUtils.getSettings(getContext()).get("searchNoOfRecordsDefault")));
            req.setPaymentType("02");
            if (!pageId.equals("")) { 
                service.getKonti(req, this); 
            } else if (frstRun) {
                service.getKonti(req, this);
            }
        }
    }

    public IndbetalingskortKontiAdapter(StandardActivity context, ArrayList<MobileBankAccount> items) {
        super(context, 0, items);
        this.items = items;
        ctxt = context;
        service = MobilbankUtils.getServices(context).getIndbetalingskortService(context);
     }

    @Override
    public void onKontiResponse(IndbetalingskortKontiRequest request, IndbetalingskortKontiResponse content) {
        // An empty batch leaves pageId unchanged. A non-empty batch appends its accounts through
        // add and takes the response's next page id.
        if (!content.getAccountsFrom().isEmpty()) { 
            for (MobileBankAccount i : content.getAccountsFrom()) {
                add(i);
            }
            pageId = content.getNextPageId();
        }
        // frstRun is cleared even for an empty response, so with an empty page id no further
        // request follows.
        frstRun = false;
        notifyDataSetChanged();
    }

    /**
     * The constructor takes a StandardActivity, so the cast holds. The error message is passed to
     * that activity's callMessageWindowAndFinish.
     */
    @Override
    public void onKontiError(IndbetalingskortKontiRequest request, MobileBankServiceException ex) {
        ((StandardActivity) ctxt).callMessageWindowAndFinish(ex.getMessage(), true);
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView paymentName;
    }

    public View getView(int pos, View view, ViewGroup viewgroup) {
        ViewHolder viewholder = new ViewHolder();
        try {
            // getItem throws IndexOutOfBoundsException for a position past the loaded accounts,
            // which sends control to the placeholder branch below.
            MobileBankAccount account = getItem(pos);
            // A recycled view whose id is loading is not reused; a fresh row is inflated instead.
            if (view == null || view.getId() == R.id.loading) {
                view = ((Activity) ctxt).getLayoutInflater().inflate(
                        R.layout.transfer_standard_account_row, null);
                viewholder.paymentName = (TextView) view
                        .findViewById(R.id.payment_name);
                view.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) view.getTag();
            }
            viewholder.paymentName.setText(account.getAccountName());
            return view;
        } catch (IndexOutOfBoundsException indexoutofboundsexception) {
            // Show a placeholder row while the data is not there yet
            view = ((Activity) ctxt).getLayoutInflater().inflate(
                    R.layout.transfer_standard_account_row, null);
            viewholder.paymentName = (TextView) view
                    .findViewById(R.id.payment_name);
            viewholder.paymentName
                    .setText(ctxt.getText(R.string.please_wait_message));
            return view;
        }
    }

    /**
     * Ignored while a request is running. Clearing items also empties the adapter, because it is
     * the list handed to the superclass. Resetting pageId and frstRun lets getKonti fetch the
     * first page again.
     */
    public void reloadList() {
        if (!service.isLoading()) {
            items.clear();
            pageId = "";
            frstRun = true;
            getKonti();
            notifyDataSetChanged();
        }
    }

    /**
     * This is the same service whose isLoading flag gates getKonti and reloadList.
     */
    @Override
    public MobileBankService getService() {
        return service;
    }

    @Override
    public void onKontohaverResponse(IndbetalingskortKontohaverRequest request,
            IndbetalingskortKontohaverResponse content) {
    }

    @Override
    public void onKontohaverError(IndbetalingskortKontohaverRequest request,
            MobileBankServiceException ex) {
    }
}
