/*
 * Exposes four deposit read operations, each as a small GET invocation subclass plus service
 * methods that build a fresh invocation for every call. The accounts, paper list and paper details
 * operations each come in two forms. invoke returns the result, or throws
 * MobileBankServiceException, on the calling thread. execute takes a delegate and returns a
 * CancelableTask, and the outcome reaches the delegate through the op's onSuccess or onFailure
 * override. The boersordrer operation has only the delegate form. Request paths are fixed strings
 * for accounts and boersordrer, and come from the request object for paper list and paper details.
 */
package dk.weldabex.android.mb1.dao.deposits.impl;

import android.content.Context;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.deposits.BoersordrerDelegate;
import dk.weldabex.android.mb1.dao.deposits.DMDepositRequest;
import dk.weldabex.android.mb1.dao.deposits.DMDepositsAndStockorders;
import dk.weldabex.android.mb1.dao.deposits.DMStockorder;
import dk.weldabex.android.mb1.dao.deposits.DepositAccountsDelegate;
import dk.weldabex.android.mb1.dao.deposits.DepositPaperDetails;
import dk.weldabex.android.mb1.dao.deposits.DepositPaperDetailsDelegate;
import dk.weldabex.android.mb1.dao.deposits.DepositPaperDetailsRequest;
import dk.weldabex.android.mb1.dao.deposits.DepositPaperList;
import dk.weldabex.android.mb1.dao.deposits.DepositPapersDelegate;
import dk.weldabex.android.mb1.dao.deposits.DepositPapersRequest;
import dk.weldabex.android.mb1.dao.deposits.DepositService;
import dk.weldabex.android.mb1.dao.impl.MobileBankGetInvocation;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureService;

import java.util.List;

/**
 * The constructor arguments and the context field come from MobileBankSecureService, and the
 * service passes itself as the first argument of every execute call below.
 */
public class DepositServiceStub extends MobileBankSecureService implements DepositService {
    
    /**
     * Typed by request, response and delegate; onSuccess hands the DMDepositsAndStockorders on
     * unchanged and onFailure hands on the exception, and neither passes the request.
     */
    public static class DepositAccountsOp extends MobileBankGetInvocation<DMDepositRequest, DMDepositsAndStockorders, DepositAccountsDelegate> {
        public DepositAccountsOp(Context context) {
            super(context);
        }
        
        @Override
        protected String getPath(DMDepositRequest param) {
            // The request argument is ignored when building the path, so every accounts call asks
            // for the same path.
            return "/mobilbank/depot/oversigt";
        }

        @Override
        public void onSuccess(DepositAccountsDelegate delegate, DMDepositRequest param, DMDepositsAndStockorders response) {
            delegate.onAccountsResponse(response);
        }

        @Override
        public void onFailure(DepositAccountsDelegate delegate, DMDepositRequest param, MobileBankServiceException e) {
            delegate.onAccountsError(e);
        }

    }

    public DepositServiceStub(MobileBankServiceDelegate delegate, Context context) {
        super(delegate, context);
    }

    /**
     * Each of these accessors returns a new op built with the inherited context, so no op instance
     * is shared between calls.
     */
    private DepositAccountsOp accountsOp() {
        return new DepositAccountsOp(context);
    }

    private DepositPaperListOp depositPaperListOp() {
        return new DepositPaperListOp(context);
    }

    
    private DepositPaperDetailsOp depositPaperDetailsOp() {
        return new DepositPaperDetailsOp(context);
    }

    private BoersordrerOp boersordrerOp() {
        return new BoersordrerOp(context);
    }

    @Override
    public DMDepositsAndStockorders getDepositAccounts(DMDepositRequest request) throws MobileBankServiceException {
        // Synchronous form: the result comes straight back from invoke, and failures surface as
        // the declared MobileBankServiceException instead of reaching a delegate.
        return accountsOp().invoke(request);
    }

    @Override
    public CancelableTask getDepositAccounts(DMDepositRequest request, DepositAccountsDelegate delegate) {
        // Asynchronous form: results reach delegate.onAccountsResponse or onAccountsError through
        // the op overrides, and the caller keeps the returned CancelableTask.
        return accountsOp().execute(this, delegate, request);
    }

    
    public static class DepositPaperListOp extends MobileBankGetInvocation<DepositPapersRequest, List<DepositPaperList>, DepositPapersDelegate> {

        public DepositPaperListOp(Context context) {
            super(context);
        }

        @Override
        protected String getPath(DepositPapersRequest param) {
            // The path is whatever getUrlDetails returns, so a list request must carry its URL
            // before invoke or execute is called.
            return param.getUrlDetails();
        }

        @Override
        public void onSuccess(DepositPapersDelegate delegate, DepositPapersRequest param,
                List<DepositPaperList> response) {
            delegate.onDepositPapersResponse(response);
        }

        @Override
        public void onFailure(DepositPapersDelegate delegate, DepositPapersRequest param,
                MobileBankServiceException e) {
            delegate.onDepositPapersError(e);
        }
    }
    
    @Override
    public CancelableTask getDepositPapers(DepositPapersRequest request, DepositPapersDelegate delegate) {
        return depositPaperListOp().execute(this, delegate, request);
    }
    
    @Override
    public List<DepositPaperList> getDepositPapers(DepositPapersRequest request) throws MobileBankServiceException {
        return depositPaperListOp().invoke(request);
    }

    
    public static class DepositPaperDetailsOp extends MobileBankGetInvocation<DepositPaperDetailsRequest, DepositPaperDetails, DepositPaperDetailsDelegate> {

        public DepositPaperDetailsOp(Context context) {
            super(context);
        }

        @Override
        protected String getPath(DepositPaperDetailsRequest param) {
            return param.getUrlDetails();
        }

        @Override
        public void onSuccess(DepositPaperDetailsDelegate delegate, DepositPaperDetailsRequest param,
                DepositPaperDetails response) {
            // Unlike the other ops, both callbacks pass the request along, so one delegate can
            // match responses to the papers that were asked for.
            delegate.onDepositPaperDetailsResponse(param, response);
        }

        @Override
        public void onFailure(DepositPaperDetailsDelegate delegate, DepositPaperDetailsRequest param,
                MobileBankServiceException e) {
            delegate.onDepositPaperDetailsError(param, e);
            
        }
    }


    @Override
    public CancelableTask getDepositPaperDetails(DepositPaperDetailsRequest request, DepositPaperDetailsDelegate delegate) {
        return depositPaperDetailsOp().execute(this, delegate, request);
    }

    @Override
    public DepositPaperDetails getDepositPaperDetails(DepositPaperDetailsRequest request) throws MobileBankServiceException {
        return depositPaperDetailsOp().invoke(request);
    }

    /**
     * The request type is Void, so there is no request object and getPath ignores its argument.
     */
    public static class BoersordrerOp extends MobileBankGetInvocation<Void, List<DMStockorder>, BoersordrerDelegate> {

        public BoersordrerOp(Context context) {
            super(context);
        }
        
        @Override
        protected String getPath(Void param) {
            return "/mobilbank/depot/boersordrer";
        }

        @Override
        public void onFailure(BoersordrerDelegate delegate, Void param, MobileBankServiceException e) {
            delegate.onBoersordrerError(e);
        }

        @Override
        public void onSuccess(BoersordrerDelegate delegate, Void param, List<DMStockorder> response) {
            delegate.onBoersordrerResponse(response);
        }
    }

    @Override
    public CancelableTask getBoersordrer(BoersordrerDelegate delegate) {
        // Only the delegate form exists for boersordrer; execute gets no request argument because
        // the op's request type is Void.
        return boersordrerOp().execute(this, delegate);
    }
}
