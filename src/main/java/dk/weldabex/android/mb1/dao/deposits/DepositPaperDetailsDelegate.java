/*
 * Receives the outcome of an asynchronous paper-details fetch, passing back the request that
 * produced either the details or the exception.
 */
package dk.weldabex.android.mb1.dao.deposits;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

/**
 * Delegates called by DepositService.
 *
 */
public interface DepositPaperDetailsDelegate {
    public void onDepositPaperDetailsResponse(DepositPaperDetailsRequest request, DepositPaperDetails response);

    public void onDepositPaperDetailsError(DepositPaperDetailsRequest request, MobileBankServiceException exception);
}
