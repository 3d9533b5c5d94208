/*
 * Runs a filtered payment search on top of the paging, row binding and match handling inherited
 * from PaymentsPastArrayAdapter. Only getPayments is replaced: each page request copies the
 * amount, date, text and skip-matched filters from the request given to the constructor. The
 * inherited response handler stores the next page id, which is sent with the following call.
 */
package dk.weldabex.android.mb1.adapters;

import android.util.Log;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.payment.PaymentsSearchRequest;

import java.util.ArrayList;

public class PaymentsSearchAdapter extends PaymentsPastArrayAdapter implements AdapterDelegate {

	private static final String LOG_TAG=PaymentsSearchAdapter.class.getSimpleName();
	/**
	 * Filter template: only its criteria are read, and a fresh request is built for each page.
	 */
	private final PaymentsSearchRequest rqst;

	public PaymentsSearchAdapter(StandardActivity context, ArrayList<MobileBankItem> items, String accountId, PaymentsSearchRequest rqst) {
		super(context, items, accountId, false);
		this.rqst=rqst;
	}

	@Override
	public void getPayments() {
		if (!getService().isLoading()) {
			PaymentsSearchRequest request = new PaymentsSearchRequest();
			request.setAccountId(accountId);
			request.setBrowseId(pageId);
			Log.d(LOG_TAG, "nextPageId:" + pageId);
			request.setNoOfRecords(Integer.valueOf((String) MobilbankUtils.getSettings(getContext()).get("searchNoOfRecordsDefault")).intValue());
			request.setSkipMatched(rqst.getSkipMatched());
			request.setSearchFromAmount(rqst.getSearchFromAmount());
			request.setSearchToAmount(rqst.getSearchToAmount());
			request.setSearchText(rqst.getSearchText());
			request.setSearchToDate(rqst.getSearchToDate());
			request.setSearchFromDate(rqst.getSearchFromDate());
			if (!pageId.equals("")) {
				getService().searchPayments(request, this);
			} else if (isFrstRun()) {
				getService().searchPayments(request, this);
			}
		}
	}
}
