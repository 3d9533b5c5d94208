/*
 * Backs ShareTradingsService with two GET operations: ShareTradingsListsOp fetches the overview of
 * share trading lists and stock orders from a fixed path, and ShareTradingsOp fetches one detail
 * list from a path the caller supplies. Every public method builds a new op from the inherited
 * context, then either calls invoke for a blocking result or execute with a delegate for a
 * CancelableTask. The ops' onSuccess and onFailure overrides forward only the result or exception
 * to the delegate. A detail call therefore depends on a urlDetails value taken from an earlier
 * overview response.
 */
package dk.weldabex.android.mb1.dao.sharetradings.impl;

import android.content.Context;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.impl.MobileBankGetInvocation;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureService;
import dk.weldabex.android.mb1.dao.sharetradings.DMSharetradingAndStockorders;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradings;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradingsDelegate;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradingsListDelegate;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradingsListsRequest;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradingsRequest;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradingsService;

import java.util.List;

public class ShareTradingsServiceStub extends MobileBankSecureService implements ShareTradingsService {

    public ShareTradingsServiceStub(MobileBankServiceDelegate delegate, Context context) {
        super(delegate, context);
    }

    private ShareTradingsListsOp shareTradingsListsOp() {
        return new ShareTradingsListsOp(context);
    }

    private ShareTradingsOp shareTradingsOp() {
        return new ShareTradingsOp(context);
    }

    @Override
    public DMSharetradingAndStockorders getShareTradingsLists() throws MobileBankServiceException {
        // REQUEST_BANKS only fills the op's request slot; ShareTradingsListsOp.getPath does not
        // read it.
        return shareTradingsListsOp().invoke(ShareTradingsListsRequest.REQUEST_BANKS);
    }

    @Override
    public CancelableTask getShareTradingsLists(ShareTradingsListDelegate delegate) {
        return shareTradingsListsOp().execute(this, delegate, ShareTradingsListsRequest.REQUEST_BANKS);
    }

    @Override
    public List<ShareTradings> getShareTradings(ShareTradingsRequest request) throws MobileBankServiceException {
        return shareTradingsOp().invoke(request);
    }

    @Override
    public CancelableTask getShareTradings(ShareTradingsRequest request, ShareTradingsDelegate delegate) {
        return shareTradingsOp().execute(this, delegate, request);
    }

    public static class ShareTradingsOp extends MobileBankGetInvocation<ShareTradingsRequest, List<ShareTradings>, ShareTradingsDelegate> {
        public ShareTradingsOp(Context context) {
            super(context);
        }

        @Override
        protected String getPath(final ShareTradingsRequest requestType) {
            // The whole path comes from urlDetails, so it has to be set before the call; an unset
            // request passes a null path to the base invocation.
            return requestType.getUrlDetails();
        }

        @Override
        public void onFailure(ShareTradingsDelegate delegate, ShareTradingsRequest requestType, MobileBankServiceException ex) {
            // The request is dropped here, so a delegate shared by several detail calls cannot
            // tell which one failed or succeeded.
            delegate.onError(ex);
        }

        @Override
        public void onSuccess(ShareTradingsDelegate delegate, ShareTradingsRequest requestType, List<ShareTradings> response) {
            delegate.onResponse(response);
        }
    }

    public static class ShareTradingsListsOp extends MobileBankGetInvocation<ShareTradingsListsRequest, DMSharetradingAndStockorders, ShareTradingsListDelegate> {
        public ShareTradingsListsOp(Context context) {
            super(context);
        }

        @Override
        protected String getPath(final ShareTradingsListsRequest requestType) {
            // A fixed path with its query parameters built in; every overview call hits this same
            // URL.
            return "/mobilbank/kursliste/oversigt?type=0&version=v2";
        }

        @Override
        public void onSuccess(ShareTradingsListDelegate delegate, ShareTradingsListsRequest requestType, DMSharetradingAndStockorders response) {
            delegate.onResponse(response);
        }

        @Override
        public void onFailure(ShareTradingsListDelegate delegate, ShareTradingsListsRequest requestType, MobileBankServiceException ex) {
            delegate.onError(ex);
        }
    }

}
