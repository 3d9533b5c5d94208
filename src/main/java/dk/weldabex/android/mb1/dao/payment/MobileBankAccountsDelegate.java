/*
 * Callbacks for the asynchronous account list fetch; neither method receives a request, since
 * getAccounts takes none.
 */
package dk.weldabex.android.mb1.dao.payment;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

import java.util.List;

public interface MobileBankAccountsDelegate {
   void onAccountsResponse(List<MobileBankAccount> accounts);
   void onAccountsError(MobileBankServiceException exn);
}
