/*
 * Declares two bank searches, by criteria and by ids. Each comes in a blocking form that returns
 * the response or throws, and a delegate form that returns a CancelableTask and reports through
 * callbacks.
 */
package dk.weldabex.android.mb1.dao.banks;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.ads.SearchAdsResponse;

public interface SearchBanksService extends MobileBankService
{

	SearchAdsResponse<BankDetails> searchBanks(SearchBanksRequest request)
			throws MobileBankServiceException;

	CancelableTask searchBanks(SearchBanksRequest request,
			SearchBanksDelegate delegate);

	SearchAdsResponse<BankDetails> searchBankIds(SearchBankIdsRequest request) throws MobileBankServiceException;

    CancelableTask searchBankIds(SearchBankIdsRequest request, SearchBankIdsDelegate listener);


}
