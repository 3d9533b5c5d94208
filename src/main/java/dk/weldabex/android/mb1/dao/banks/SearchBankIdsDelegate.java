/*
 * Callback pair for an asynchronous bank search by ids: one receives the decoded bank ad response,
 * the other the service error, each with the originating request.
 */
package dk.weldabex.android.mb1.dao.banks;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.ads.SearchAdsResponse;

public interface SearchBankIdsDelegate {

    void onSearchBankIdsResponse(SearchBankIdsRequest request, SearchAdsResponse<BankDetails> response);

    void onSearchBankIdsError(SearchBankIdsRequest request, MobileBankServiceException ex);
}
