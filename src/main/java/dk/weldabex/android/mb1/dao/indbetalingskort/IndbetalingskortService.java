/*
 * Payment-card service API for three operations: account list, card creation and account-holder
 * lookup. Each comes in two forms: a blocking one that returns the response or throws, and one
 * that returns a cancelable task and reports through a delegate. Card creation yields a challenge
 * response rather than a finished result.
 */
package dk.weldabex.android.mb1.dao.indbetalingskort;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;

public interface IndbetalingskortService extends MobileBankService {
	IndbetalingskortKontiResponse getKonti(IndbetalingskortKontiRequest request) throws MobileBankServiceException;
	CancelableTask getKonti(IndbetalingskortKontiRequest request, IndbetalingskortKontiDelegate delegate);
	NemidChallengeResponse createIndbetalingskort(IndbetalingskortCreateRequest request) throws MobileBankServiceException;
	CancelableTask createIndbetalingskort(IndbetalingskortCreateRequest request, IndbetalingskortCreateDelegate delegate);
	IndbetalingskortKontohaverResponse getKontohaver(IndbetalingskortKontohaverRequest request)throws MobileBankServiceException;
	CancelableTask getKontohaver(IndbetalingskortKontohaverRequest request, IndbetalingskortKontiDelegate delegate);
}
