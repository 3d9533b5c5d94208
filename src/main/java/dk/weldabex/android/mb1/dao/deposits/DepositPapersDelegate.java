/*
 * Receives the outcome of an asynchronous deposit-papers fetch: the papers grouped into
 * DepositPaperList items, or the exception that ended the fetch.
 */
package dk.weldabex.android.mb1.dao.deposits;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

import java.util.List;

/**
 * Delegates called by DepositService.
 *
 */
public interface DepositPapersDelegate {
    public void onDepositPapersResponse(List<DepositPaperList> resp);

    public void onDepositPapersError(MobileBankServiceException exception);
}
