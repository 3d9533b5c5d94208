/*
 * Declares the deposit lookups: accounts with stock orders, the papers in a deposit, and one
 * paper's details. Each of these comes in a blocking form that throws MobileBankServiceException
 * and in a callback form that returns a CancelableTask. Stock orders are offered only in callback
 * form and take no request argument.
 */
package dk.weldabex.android.mb1.dao.deposits;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;

import java.util.List;

/**
 * Api for Depositaccounts.
 *
 *
 */
public interface DepositService extends MobileBankService {
    public DMDepositsAndStockorders getDepositAccounts(DMDepositRequest request) throws MobileBankServiceException;

    public CancelableTask getDepositAccounts(DMDepositRequest request, DepositAccountsDelegate delegate);

    public List<DepositPaperList> getDepositPapers(DepositPapersRequest request) throws MobileBankServiceException;

    public CancelableTask getDepositPapers(DepositPapersRequest request, DepositPapersDelegate delegate);

    public DepositPaperDetails getDepositPaperDetails(DepositPaperDetailsRequest request) throws MobileBankServiceException;

    public CancelableTask getDepositPaperDetails(DepositPaperDetailsRequest request,
                                                 DepositPaperDetailsDelegate delegate);

    public CancelableTask getBoersordrer(BoersordrerDelegate delegate);

}
