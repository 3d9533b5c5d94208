/*
 * Backs a list of scheduled future payments for one account, fetched page by page from the payment
 * service. getPayments builds a search request and passes the adapter itself as the callback.
 * onFuturePaymentsSearchResponse then appends the returned payments as MobileBankItem rows and
 * stores the next page id, which the next getPayments call sends as the browse id. The fields
 * pageId and frstRun together decide whether another page is requested, and reloadList resets both
 * before starting again. getView binds each FuturePayment into a recycled row view.
 */
package dk.weldabex.android.mb1.adapters;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.PaymentsFutureActivity;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.payment.FuturePayment;
import dk.weldabex.android.mb1.dao.payment.FuturePaymentsSearchDelegate;
import dk.weldabex.android.mb1.dao.payment.FuturePaymentsSearchRequest;
import dk.weldabex.android.mb1.dao.payment.FuturePaymentsSearchResponse;
import dk.weldabex.android.mb1.dao.payment.MobileBankPaymentService;

import java.util.ArrayList;

public class PaymentsFutureArrayAdapter extends ArrayAdapter<MobileBankItem> implements FuturePaymentsSearchDelegate, AdapterDelegate {

	private static final String LOG_TAG = PaymentsFutureArrayAdapter.class.getSimpleName();
    public String urlMatch;
	/**
	 * Browse id of the next page to fetch. It is empty both before the first page and after the
	 * last one, and frstRun tells those two cases apart.
	 */
	private String pageId = "";
    /**
     * Stays true until the first response or error arrives, so that getPayments still lets through
     * the first request, whose pageId is empty.
     */
    private boolean frstRun = true;
	private String accountId = "";
    /**
     * This is the same list handed to the ArrayAdapter superclass, so clearing it here also
     * empties what the adapter shows.
     */
    public ArrayList<MobileBankItem> items;
	private final StandardActivity ctxt;
	private final MobileBankPaymentService paymentService;

	public PaymentsFutureArrayAdapter(StandardActivity context, ArrayList<MobileBankItem> items, String accountId) {
		super(context, 0, items);
		this.items = items;
		this.accountId = accountId;
        this.ctxt = context;
        this.paymentService=MobilbankUtils.getServices(context).getPaymentService(context);
	}

	/**
	 * Does nothing while a request is in progress. Otherwise it clears the rows and resets paging
	 * so getPayments fetches from the first page again, then notifies the view so the emptied list
	 * is drawn.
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

	@Override
	public boolean isFrstRun() {
		return frstRun;
	}

	public void setFrstRun(boolean frstRun) {
		this.frstRun = frstRun;
	}

	@Override
	public MobileBankPaymentService getService() {
		return paymentService;
	}

	/**
	 * Sends a request only when the service is idle and either a next page id is known or the
	 * first page has not yet loaded. Once a response has cleared frstRun and left pageId empty,
	 * calls do nothing until reloadList.
	 */
	public void getPayments() {
		if (!paymentService.isLoading()) {
			FuturePaymentsSearchRequest request = new FuturePaymentsSearchRequest();
			request.setAccountId(accountId);
			request.setBrowseId(pageId);
			// The page size is read from the settings map as a string and parsed here; a missing
			// or non-numeric value throws NumberFormatException.
			request.setNoOfRecords(Integer.valueOf((String) MobilbankUtils.getSettings(getContext()).get("searchNoOfRecordsDefault")).intValue());
			if (!pageId.equals("")) {
				paymentService.searchFuturePayments(request, this);
			} else if (frstRun) {
				paymentService.searchFuturePayments(request, this);
			}
		}
	}

	@Override
	public void onFuturePaymentsSearchResponse(FuturePaymentsSearchRequest request, FuturePaymentsSearchResponse response) {
		Log.d(LOG_TAG, "Downloaded  " + response.getPayments().size() + " payments: " + response.getPayments());
		// setHolder is called on the host only when it is a PaymentsFutureActivity, and it runs
		// before any rows are added.
		if (ctxt instanceof PaymentsFutureActivity) {
			((PaymentsFutureActivity)ctxt).setHolder();	
		}		
		if (!response.getPayments().isEmpty()) {
			for (FuturePayment i : response.getPayments()) {					
				add(new MobileBankItem(i));
				Log.d(LOG_TAG,i.toString());
			}
			// The next page id is taken only when the page held rows; an empty page leaves pageId
			// as it was.
			pageId = response.getNextPageId();
		}
		notifyDataSetChanged();
		// With frstRun cleared, a later getPayments call with an empty pageId sends nothing.
		frstRun = false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		try {
			FuturePayment fp=getItem(position).getFbp();
			// A recycled loading row carries no ViewHolder tag, so it is handled like a missing
			// view and a payment row is inflated in its place.
			if (convertView == null || convertView.getId() == R.id.loading) {
				convertView = ctxt.getLayoutInflater().inflate(R.layout.payments_future_row, null);
				holder = new ViewHolder();
				holder.textReciever = (TextView) convertView.findViewById(R.id.payment_text_reciever);
				holder.date = (TextView) convertView.findViewById(R.id.payment_date);
				holder.icon = (ImageView) convertView.findViewById(R.id.payment_icon);
				holder.amountText = (TextView) convertView.findViewById(R.id.payment_amount_txt);
				holder.accountTo = (TextView) convertView.findViewById(R.id.payment_account_to);
				holder.statusText = (TextView) convertView.findViewById(R.id.payment_status_text);
				holder.arrow = (ImageView)convertView.findViewById(R.id.arrow);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			String urlString = fp.getUrlDetail();
			// The arrow is shown only when the payment has a non-empty detail URL. INVISIBLE keeps
			// the arrow's layout space when it is hidden.
			if (urlString != null && !urlString.equals("")) {
				holder.arrow.setVisibility(View.VISIBLE);
			}else{
				holder.arrow.setVisibility(View.INVISIBLE);
			}
			
			holder.textReciever.setText(fp.getTextReceiver());
			
			holder.date.setText(StandardActivity.format(fp.getDate()));
			
			holder.icon.setImageResource(getTransferResourse(Integer.valueOf(fp.getIconId())));
			
			holder.amountText.setText(fp.getAmountTxt());
			holder.accountTo.setText(fp.getAccountTo());
			holder.statusText.setText(fp.getStatusText());
			// Backgrounds alternate by position: rows 0, 2 and 4 use list_cell, while rows 1, 3
			// and 5 use list_cell_odd.
			convertView.findViewById(R.id.payment_row).setBackgroundResource(position % 2 == 0 ? R.drawable.list_cell : R.drawable.list_cell_odd);
		} catch (IndexOutOfBoundsException ex) {
			convertView = ctxt.getLayoutInflater().inflate(R.layout.loading_row, null);
		}
		return convertView;
	}

	/**
	 * Maps a payment icon id to a drawable. Ids 4, 6 and anything outside 0 to 9 fall to the
	 * default, which logs the id and returns transfer_icon_empty; for example, iconId 6 yields the
	 * empty icon.
	 */
	private int getTransferResourse(int iconId) {
		int transfer_icon_00;
		switch (iconId) {
		case 0: {transfer_icon_00 = R.drawable.transfer_icon_00;break;}
		case 1: {transfer_icon_00 = R.drawable.transfer_icon_01;break;}
		case 2: {transfer_icon_00 = R.drawable.transfer_icon_02;break;}
		case 3: {transfer_icon_00 = R.drawable.transfer_icon_03;break;}
		case 5: {transfer_icon_00 = R.drawable.transfer_icon_05;break;} 
		case 7: {transfer_icon_00 = R.drawable.transfer_icon_07;break;}
		case 8: {transfer_icon_00 = R.drawable.transfer_icon_08;break;}
		case 9: {transfer_icon_00 = R.drawable.transfer_icon_09;break;}
		default:{Log.e(LOG_TAG, "iconId:"+iconId);transfer_icon_00 = R.drawable.transfer_icon_empty;}
		}
		return transfer_icon_00;
	}

	private static class ViewHolder {
		TextView textReciever;
		ImageView icon;
		TextView date;
		TextView amountText;
		TextView accountTo;
		ImageView arrow;
		TextView statusText;
	}

	@Override
	public void onFuturePaymentsSearchError(FuturePaymentsSearchRequest request, MobileBankServiceException ex) {
		Log.e(LOG_TAG, "Search payments failed: " + ex);
		// If the first page fails, clearing frstRun stops getPayments from retrying it, and only
		// reloadList starts over.
		frstRun = false;
		ctxt.callExceptionWindow(ex);
	}
}
