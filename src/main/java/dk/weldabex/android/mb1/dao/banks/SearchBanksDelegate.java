/*
 * Callback pair for an asynchronous bank search: it receives either the decoded response of bank
 * ads or the service error, together with the request that started it.
 */
package dk.weldabex.android.mb1.dao.banks;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.ads.SearchAdsResponse;

public interface SearchBanksDelegate {

    void onSearchBanksResponse(SearchBanksRequest request, SearchAdsResponse<BankDetails> response);

    void onSearchBanksError(SearchBanksRequest request, MobileBankServiceException ex);
}
