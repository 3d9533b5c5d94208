/*
 * Backs the list of posted payments for one account, loaded page by page from the payment service,
 * and lets the user mark each payment as matched or unmatched. getPayments sends an unfiltered
 * search with the adapter as the callback. onPaymentsSearchResponse appends rows, keeps the next
 * page id and the match URL, and updates the balance or account-holder text on a
 * PaymentsPastActivity host. Each bound row gets a CheckClicked listener, which sends a match
 * request and, through its own callbacks, writes the result back into the shared items list.
 */
package dk.weldabex.android.mb1.adapters;

import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.PaymentsPastActivity;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.payment.MatchPaymentDelegate;
import dk.weldabex.android.mb1.dao.payment.MatchPaymentRequest;
import dk.weldabex.android.mb1.dao.payment.MobileBankPayment;
import dk.weldabex.android.mb1.dao.payment.MobileBankPaymentService;
import dk.weldabex.android.mb1.dao.payment.PaymentsSearchDelegate;
import dk.weldabex.android.mb1.dao.payment.PaymentsSearchRequest;
import dk.weldabex.android.mb1.dao.payment.PaymentsSearchResponse;

import java.util.ArrayList;

public class PaymentsPastArrayAdapter extends ArrayAdapter<MobileBankItem> implements PaymentsSearchDelegate,AdapterDelegate {

	private static final String LOG_TAG=PaymentsPastArrayAdapter.class.getSimpleName();
	/**
	 * Match URL from the latest non-empty page; every CheckClicked request is sent to it.
	 */
	public String urlMatch;
	/**
	 * Browse id of the next page. It is empty before the first page and after the last one, and
	 * frstRun tells those two cases apart.
	 */
	protected String pageId = "";
	protected boolean frstRun = true;
	protected String accountId = "";
	public ArrayList<MobileBankItem> items;
	private final StandardActivity ctxt;
	/**
	 * When true, the available balance is shown even for an account with no cards and no
	 * overdraft.
	 */
	private boolean hasMax;
	private final MobileBankPaymentService paymentService;

	public PaymentsPastArrayAdapter(StandardActivity context, ArrayList<MobileBankItem> items, String accountId, boolean hasMax) {

		super(context, 0, items);
		this.items = items;
		this.accountId = accountId;
		this.ctxt = context;
		this.hasMax = hasMax;
		this.paymentService=MobilbankUtils.getServices(context).getPaymentService(context);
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
	 * Sends a request only while the service is idle, and only if a next page id is known or the
	 * first page is still pending.
	 */
	public void getPayments() {
		if (!paymentService.isLoading()) {
			PaymentsSearchRequest request = new PaymentsSearchRequest();
			request.setAccountId(accountId);
			// Empty dates and search text leave the search unfiltered, and skipMatched false keeps
			// already matched payments in the results.
			request.setSearchFromDate("");
			request.setSearchToDate("");
			request.setSearchText("");
			request.setBrowseId(pageId);
			Log.d(LOG_TAG, "nextPageId:" + pageId);
			request.setNoOfRecords(Integer.valueOf((String) MobilbankUtils.getSettings(getContext()).get("searchNoOfRecordsDefault")).intValue());
			request.setSkipMatched(false);
			if (!pageId.equals("")) {
				paymentService.searchPayments(request, this);
			} else if (frstRun) {
				paymentService.searchPayments(request, this);
			}
		}

	}

	@Override
	public void onPaymentsSearchError(PaymentsSearchRequest request, MobileBankServiceException ex) {
		Log.e(LOG_TAG, "Search payments failed: " + ex);
		frstRun = false;
		ctxt.callExceptionWindow(ex);
	}

	@Override
	public void onPaymentsSearchResponse(PaymentsSearchRequest request, PaymentsSearchResponse response) {

		// Header updates happen only when the host is a PaymentsPastActivity.
		if (ctxt instanceof PaymentsPastActivity) {
			PaymentsPastActivity parent = (PaymentsPastActivity) ctxt;
			if (response.isHasCards())
				parent.placeReservationsTab();
			Number grantedOverdraft = response.getGrantedOverdraft();
			// The available balance is chosen when the account has cards or a positive granted
			// overdraft, or when hasMax is set, unless the response says to ignore the balance.
			// For example, an account with no cards, overdraft 0 and hasMax false shows the
			// account holder instead.
			if ((response.isHasCards() || (grantedOverdraft != null && grantedOverdraft.intValue() > 0) || hasMax) && !response.isIgnoreAvailableBalance()) {
				String availableTmp = response.getAvailableBalanceTxt();
				// Text that is null, the literal string "null" or empty is skipped, and nothing is
				// set on the activity.
				if (availableTmp != null && !"null".equals(availableTmp) && !"".equals(availableTmp))
					parent.setAvailable(availableTmp);
			} else {
				String holderTmp = response.getAccountHolder();
				if (holderTmp != null && !"null".equals(holderTmp) && !"".equals(holderTmp))
					parent.setAccountHolder(holderTmp);
			}
		}

		if (!response.getRecord().isEmpty()) {
			urlMatch = response.getUrlMatch();
			for (MobileBankPayment i : response.getRecord()) {
				add(new MobileBankItem(i));
			}
			pageId = response.getNextPageId();
			// When the activity is nested in a parent, the parent's action bar menu is refreshed
			// instead; the cast requires that parent to be a StandardActivity.
			StandardActivity tmpActivity = ctxt;
			if (ctxt.getParent() != null)
				tmpActivity = (StandardActivity) ctxt.getParent();
			tmpActivity.refreshActionBarMenu();
		}
		Log.d(LOG_TAG, "Downloaded  " + response.getRecord().size() + "\nTotalsize " + items.size());
		frstRun = false;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = new ViewHolder();
			MobileBankItem pmt = getItem(position);

			// check if reuse of holders
			if (convertView == null || convertView.getId() == R.id.loading) {
				// The loading row has no tag, so it is replaced by a freshly inflated payment row,
				// just like a missing view.
				convertView = ctxt.getLayoutInflater().inflate(R.layout.payments_past_row, null);
				holder.paymentName = (TextView) convertView.findViewById(R.id.payment_account);
				holder.paymentDate = (TextView) convertView.findViewById(R.id.payment_date);
				holder.paymentAmmount = (TextView) convertView.findViewById(R.id.payment_amount);
				holder.paymentCheckBox = (CheckBox) convertView.findViewById(R.id.match);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				StandardActivity.adjustColorsView(holder.paymentCheckBox, CheckBox.class, -1, getContext());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MobileBankPayment mbp = pmt.getMbp();
			holder.paymentName.setText(mbp.getText());
			holder.paymentDate.setText(DateFormat.format("dd.MM.yyyy", mbp.getDate()));
			holder.paymentAmmount.setText(mbp.getAmountTxt());
			// The checkbox shows the pending match state, which onClick sets before the server
			// answers.
			holder.paymentCheckBox.setChecked(pmt.getPendingMatch());
			// A new listener is attached on every bind, so a recycled row's checkbox acts on the
			// item it now shows.
			holder.paymentCheckBox.setOnClickListener(new CheckClicked(getItemId(position), pmt));

			if (mbp.getUrlDetail() == null || mbp.getUrlDetail().equals("")) {
				holder.arrow.setVisibility(View.INVISIBLE);
			} else {
				holder.arrow.setVisibility(View.VISIBLE);
			}

			String paramMatch = mbp.getParamMatch();
			String paramUnmatch = mbp.getParamUnmatch();
			boolean showMatchCheckbox;
			// The checkbox appears only when the payment carries both a match and an unmatch
			// parameter, because onClick needs one for each direction.
			if (isEmpty(paramMatch) || isEmpty(paramUnmatch)) {
				showMatchCheckbox = false;
			} else {
				showMatchCheckbox = true;
			}
			holder.paymentCheckBox.setVisibility(showMatchCheckbox ? View.VISIBLE : View.GONE);
			// An amount whose text contains a minus sign, such as "-250.00", gets the negative
			// colour list; every other amount gets the positive one.
			if (mbp.getAmountTxt().contains("-")) {
				holder.paymentAmmount.setTextColor(getContext().getResources().getColorStateList(R.drawable.list_cell_negative_numbers));
			} else {
				holder.paymentAmmount.setTextColor(getContext().getResources().getColorStateList(R.drawable.list_cell_positive_numbers));
			}
			convertView.findViewById(R.id.payment_row).setBackgroundResource(position % 2 == 0 ? R.drawable.list_cell : R.drawable.list_cell_odd);

		} catch (IndexOutOfBoundsException ex) {
			convertView = ctxt.getLayoutInflater().inflate(R.layout.loading_row, null);
		}
		return convertView;

	}

	/**
	 * Treats null and zero-length strings alike; a string of only spaces counts as non-empty.
	 */
	protected static boolean isEmpty(String param) {
		return param == null || param.length() == 0;
	}

	private static class ViewHolder {
		TextView paymentName;
		TextView paymentDate;
		TextView paymentAmmount;
		CheckBox paymentCheckBox;
		ImageView arrow;
	}

	/**
	 * Click listener and match callback for a single row. It keeps the item and its adapter id;
	 * ArrayAdapter returns the position as that id, and the callbacks use it to index items.
	 */
	private class CheckClicked implements MatchPaymentDelegate, View.OnClickListener {

		long id;
		boolean stateBefore;
		MobileBankItem mbi;

		public CheckClicked(long itemId, MobileBankItem mbi) {
			this.mbi = mbi;
			this.id = itemId;
		}

		@Override
		public void onMatchPaymentResponse(MatchPaymentRequest request) {
		    // The parameter that was sent is compared with the item's match parameter to tell
		    // whether this was a match or an unmatch request, and success stores the state that
		    // was asked for.
		    if (request.getParamMatch().equals(mbi.getMbp().getParamMatch())) {
                items.get((int) id).setMatch(true);
            } else {
                items.get((int) id).setMatch(false);
            }
			notifyDataSetChanged();
			Log.d(LOG_TAG, "Payment unmatched");
		}

		@Override
		public void onMatchPaymentError(MatchPaymentRequest request, MobileBankServiceException ex) {
            // On failure the opposite state is stored, undoing the requested change, before the
            // error window is shown.
            if (request.getParamMatch().equals(mbi.getMbp().getParamMatch())) {
                items.get((int) id).setMatch(false);
            } else {
                items.get((int) id).setMatch(true);
            }
			notifyDataSetChanged();
			ctxt.callExceptionWindow(ex);
		}

		@Override
		public void onClick(View v) {
			MatchPaymentRequest mpq = new MatchPaymentRequest();
			mpq.setUrlMatch(urlMatch);
			stateBefore = ((CheckBox) v).isChecked();
			// isChecked already reflects the click, so a checked box sends paramMatch and an
			// unchecked box sends paramUnmatch.
			if (((CheckBox) v).isChecked()) {
				mpq.setParamMatch(mbi.getMbp().getParamMatch());
				// The pending state is set before the request, so a rebind while waiting shows the
				// state the user chose.
				mbi.setPendingMatch(true);
				ctxt.customDialogText = ctxt.getResources().getString(R.string.match_mark);
			} else {
				mpq.setParamMatch(mbi.getMbp().getParamUnmatch());
				mbi.setPendingMatch(false);
				ctxt.customDialogText = ctxt.getResources().getString(R.string.match_unmark);
			}
			getService().matchPayment(mpq, this);
		}
	}

	/**
	 * Runs only when the service is idle. It clears the rows and paging state so getPayments
	 * restarts at the first page; in a PaymentsSearchAdapter that is the subclass's getPayments.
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
}
