package dk.weldabex.android.mb1.dao.transfer.standard;

import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontiRequest;

/**
 * Query for a page of standard payments; the same query as the accounts one.
 */
public class StandardPaymentsRequest extends IndbetalingskortKontiRequest {
}
