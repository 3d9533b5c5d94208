/*
 * Declares the share trading calls, each in two forms: blocking, which returns data or throws, and
 * delegate-based, which returns a CancelableTask. The overview needs no request; details need a
 * ShareTradingsRequest.
 */
package dk.weldabex.android.mb1.dao.sharetradings;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;

import java.util.List;

public interface ShareTradingsService extends MobileBankService {

    List<ShareTradings> getShareTradings(ShareTradingsRequest request) throws MobileBankServiceException;
    CancelableTask getShareTradings(ShareTradingsRequest request, ShareTradingsDelegate delegate);

    DMSharetradingAndStockorders getShareTradingsLists() throws MobileBankServiceException;
    CancelableTask getShareTradingsLists(ShareTradingsListDelegate delegate);

}
