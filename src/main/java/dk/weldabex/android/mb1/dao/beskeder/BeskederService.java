/*
 * Message operations of the mobile bank service, each offered in two forms. The blocking form
 * returns the response or throws MobileBankServiceException. The other form takes a delegate and
 * returns a CancelableTask, and the delegate receives the outcome. Detail and
 * OpstartsvarselNetbankRef lookups share BeskedDetaljerRequest and BeskedDetaljerDelegate, so the
 * delegate's method names tell the two results apart.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;

public interface BeskederService extends MobileBankService {

    BeskedEmneResponse getBeskedEmner(BeskedEmneRequest request) throws MobileBankServiceException;

    CancelableTask getBeskedEmner(BeskedEmneRequest request, BeskedEmneDelegate delegate) throws MobileBankServiceException;


    BeskedDetaljerResponse getBeskedDetaljer(BeskedDetaljerRequest request) throws MobileBankServiceException;

    CancelableTask getBeskedDetaljer(BeskedDetaljerRequest request, BeskedDetaljerDelegate delegate) throws MobileBankServiceException;

    OpstartsvarselNetbankRefResponse getOpstartsvarselNetbankRef(BeskedDetaljerRequest request) throws MobileBankServiceException;

    CancelableTask getOpstartsvarselNetbankRef(BeskedDetaljerRequest request, BeskedDetaljerDelegate delegate) throws MobileBankServiceException;

    OpstartsvarselAfvisteResponse getOpstartsvarselAfviste(OpstartsvarselAfvisteRequest request) throws MobileBankServiceException;

    CancelableTask getOpstartsvarselAfviste(OpstartsvarselAfvisteRequest request, OpstartsvarselAfvisteDelegate delegate) throws MobileBankServiceException;

    BeskedSendResponse sendBesked(BeskedSendRequest request) throws MobileBankServiceException;

    CancelableTask sendBesked(BeskedSendRequest request, BeskedSendDelegate delegate) throws MobileBankServiceException;

    /**
     * Returns nothing even though the delete yields a BeskedSletResponse; only the delegate form
     * passes that object on.
     */
    void sletBesked(BeskedEmneSletRequest request) throws MobileBankServiceException;

    CancelableTask sletBesked(BeskedEmneSletRequest request, BeskedSletDelegate delegate) throws MobileBankServiceException;
}
