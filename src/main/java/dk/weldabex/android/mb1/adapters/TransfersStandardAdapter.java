/*
 * Loads standard payments page by page into a list that shows one payment name per row.
 * getPayments sends a request carrying the current pageId, unless the service is already loading.
 * onStandardPaymentsResponse appends the results, keeps the next page id and clears frstRun.
 * Together, pageId and frstRun decide whether another fetch goes out: one goes out when a
 * next-page id is known, or when the list is still on its first run. reloadList empties the list
 * and resets both fields to start over, and getView shows a please-wait row for any position past
 * the loaded items.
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
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetailsRequest;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentService;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentsDelegate;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentsRequest;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentsResponse;

import java.util.ArrayList;

public class TransfersStandardAdapter extends ArrayAdapter<StandardPaymentDetailsRequest> implements StandardPaymentsDelegate, AdapterDelegate {
    /**
     * Browse id for the next request. While it is empty, a fetch only happens on the first run.
     */
    protected String pageId = "";
    /**
     * Stays true until the first response arrives, so an empty pageId means either "not loaded
     * yet" or "no further page".
     */
    private boolean frstRun = true;
    public ArrayList<StandardPaymentDetailsRequest> items;
    private final Context ctxt;
    private final StandardPaymentService paymentService;
    public String urlMatch;

    public TransfersStandardAdapter(StandardActivity context,
    ArrayList<StandardPaymentDetailsRequest> items) {
	super(context, 0, items);
	this.items = items;
	this.ctxt = context;
	this.paymentService = MobilbankUtils.getServices(context).getStandardPaymentService(context);
    }

    public boolean isFrstRun() {
	return frstRun;
    }

    public void setFrstRun(boolean frstRun) {
	this.frstRun = frstRun;
    }

    /**
     * Does nothing while a request is in flight, so repeated calls cannot send duplicate requests.
     */
    public void getPayments() {
	if (!this.paymentService.isLoading()) {
	    StandardPaymentsRequest request = new StandardPaymentsRequest();
	    request.setBrowseId(pageId);
	    // The record count comes from the settings map; a value there that is not a number makes
	    // Integer.valueOf throw.
	    request.setNoOfRecords(Integer.valueOf((String) MobilbankUtils.getSettings(getContext()).get(
		    "searchNoOfRecordsDefault")));
	    request.setPaymentType("01");
	    if (!pageId.equals("")) {
		// Fetch the next page
		this.paymentService.getStandardPayments(request, this);
	    } else {
		// pageId is empty and this is not the first run: the last response gave no next page, so
		// nothing more is fetched.
		if (frstRun) {
		    this.paymentService.getStandardPayments(request, this);
		}
	    }
	}
    }

    public void onStandardPaymentsResponse(StandardPaymentsRequest request,
	    StandardPaymentsResponse response) {
	// pageId is only replaced when the response has payments, so an empty page leaves the previous
	// id in place.
	if (!response.getStdPayments().isEmpty()) {
	    for (StandardPaymentDetailsRequest i : response.getStdPayments()) {
		add(i);
	    }
	    pageId = response.getNextPageId();
	}
	// Cleared even when nothing came back, so getPayments stops fetching with an empty pageId.
	frstRun = false;
	notifyDataSetChanged();
    }

    private static class ViewHolder {
	TextView paymentName;
    }

    /**
     * A position past the loaded items, e.g. an extra loading slot, makes getItem throw
     * IndexOutOfBoundsException, and the catch branch then returns a please-wait row.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder holder = new ViewHolder();
	View retView = null;
	try {
	    StandardPaymentDetailsRequest pmt = getItem(position);
	    // A recycled loading row has no ViewHolder tag, so it is inflated again rather than
	    // reused.
	    if (convertView == null || convertView.getId() == R.id.loading) {
		convertView = ((Activity) ctxt).getLayoutInflater().inflate(
			R.layout.transfer_standard_account_row, null);
		holder.paymentName = (TextView) convertView.findViewById(R.id.payment_name);
		convertView.setTag(holder);
	    } else {
		holder = (ViewHolder) convertView.getTag();
	    }
	    holder.paymentName.setText(pmt.getName());
	    retView = convertView;
	} catch (IndexOutOfBoundsException e) {
	    convertView = ((Activity) ctxt).getLayoutInflater().inflate(
		    R.layout.transfer_standard_account_row, null);
	    holder.paymentName = (TextView) convertView.findViewById(R.id.payment_name);
	    holder.paymentName.setText(ctxt.getText(R.string.please_wait_message));
	    retView = convertView;
	}
	return retView;
    }

    public void reloadList() {
	if (!this.paymentService.isLoading()) {
	    // items is the list given to the ArrayAdapter superclass, so clearing it empties the
	    // adapter before the first page is fetched again.
	    this.items.clear();
	    pageId = "";
	    this.frstRun = true;
	    getPayments();
	    notifyDataSetChanged();
	}
    }

    public void onStandardPaymentsError(StandardPaymentsRequest request,
	    MobileBankServiceException ex) {
	((StandardActivity) ctxt).callMessageWindowAndFinish(ex.getMessage(), true);
	notifyDataSetChanged();
    }

    @Override
    public MobileBankService getService() {
	return this.paymentService;
    }
}
