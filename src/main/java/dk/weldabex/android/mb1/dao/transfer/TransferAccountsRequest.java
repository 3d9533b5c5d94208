package dk.weldabex.android.mb1.dao.transfer;

import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontiRequest;

/**
 * Query for the accounts to transfer from; the same query as the payment slip one.
 */
public class TransferAccountsRequest extends IndbetalingskortKontiRequest {
}
