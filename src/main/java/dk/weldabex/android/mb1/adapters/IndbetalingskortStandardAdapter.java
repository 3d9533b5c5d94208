/*
 * Loads standard payment slips from the standard payment slip service one page at a time and shows
 * each one's name in a row. getPayments requests the page named by pageId.
 * onStandardPaymentsResponse appends the results and stores the next page id. getView shows a
 * please-wait row for any position not yet loaded. frstRun and pageId decide whether another
 * request goes out, reloadList resets both, and the service's loading flag keeps requests from
 * overlapping.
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
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipDelegate;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipRequest;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipResponse;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipService;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetailsRequest;

import java.util.ArrayList;

public class IndbetalingskortStandardAdapter extends ArrayAdapter<StandardPaymentDetailsRequest> implements StandardPaymentSlipDelegate, AdapterDelegate{

    public ArrayList<StandardPaymentDetailsRequest> items;
    private final Context ctxt;
    protected String pageId = "";
    public String urlMatch;
    private final StandardPaymentSlipService paymentService;
    private boolean frstRun = true;

    public boolean isFrstRun() {
        return frstRun;
    }

    public void setFrstRun(boolean frstRun) {
        this.frstRun = frstRun;
    }
    
    /**
     * A request is sent only while the service is idle, and then only if a next page id is known
     * or, with an empty id, on the first run. After a response leaves pageId empty, calls do
     * nothing. The page size is parsed from the settings string searchNoOfRecordsDefault, so a
     * non-numeric value throws.
     */
    public void getPayments() {
        if (!paymentService.isLoading()) {
            StandardPaymentSlipRequest req  = new StandardPaymentSlipRequest(); 
            req.setBrowseId(pageId);
            req.setNoOfRecords(Integer.valueOf((String) MobilbankUtils.getSettings(getContext()).get("searchNoOfRecordsDefault")));
            req.setPaymentType("02");
            if (!pageId.equals("")) { 
                paymentService.getStandardPayments(req, this);
            } else if (frstRun) {
                paymentService.getStandardPayments(req, this);
            }
        }
    }

    public IndbetalingskortStandardAdapter(StandardActivity context, ArrayList<StandardPaymentDetailsRequest> items) {
        super(context, 0, items);
        this.items = items;
        ctxt = context;
        paymentService = MobilbankUtils.getServices(context).getStandardPaymentSlipService(context);
     }

    @Override
    public void onStandardPaymentsResponse(StandardPaymentSlipRequest request, StandardPaymentSlipResponse content) {
        // An empty batch keeps the old pageId. A non-empty batch is appended through add, and its
        // next page id becomes the one for the next request.
        if (!content.getStdPayments().isEmpty()) { 
            for (StandardPaymentDetailsRequest i : content.getStdPayments()) {
                add(i);
            }
            pageId = content.getNextPageId();
        }
        // Cleared for every response, including an empty one, so an empty page id ends paging.
        frstRun = false;
        notifyDataSetChanged();
    }

    /**
     * The constructor takes a StandardActivity, so the cast holds. The error message goes to that
     * activity's callMessageWindowAndFinish.
     */
    @Override
    public void onStandardPaymentsError(StandardPaymentSlipRequest request, MobileBankServiceException ex) {
        ((StandardActivity) ctxt).callMessageWindowAndFinish(ex.getMessage(), true);
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView paymentName;
    }

    public View getView(int pos, View view, ViewGroup viewgroup) {
        ViewHolder viewholder = new ViewHolder();
        try {
            // Positions past the loaded payments throw IndexOutOfBoundsException here, and the
            // catch then shows a please-wait row.
            StandardPaymentDetailsRequest pmt = getItem(pos);
            // A recycled view with id loading is replaced by a freshly inflated row rather than
            // reused.
            if (view == null || view.getId() == R.id.loading) {
                view = ((Activity) ctxt).getLayoutInflater().inflate(
                        R.layout.transfer_standard_account_row, null);
                viewholder.paymentName = (TextView) view
                        .findViewById(R.id.payment_name);
                view.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) view.getTag();
            }
            viewholder.paymentName.setText(pmt.getName());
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
     * Does nothing during a request. items is the list backing the superclass, so clearing it
     * empties the adapter. The reset page id and first-run flag make getPayments fetch the first
     * page again.
     */
    public void reloadList() {
        if (!paymentService.isLoading()) {
            items.clear();
            pageId = "";
            frstRun = true;
            getPayments();
            notifyDataSetChanged();
        }
    }

    /**
     * This is the service whose isLoading flag gates getPayments and reloadList.
     */
    @Override
    public MobileBankService getService() {
        return paymentService;
    }
}
