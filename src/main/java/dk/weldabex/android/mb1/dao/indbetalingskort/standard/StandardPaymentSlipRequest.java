package dk.weldabex.android.mb1.dao.indbetalingskort.standard;

import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortKontiRequest;

/**
 * Query for a page of standard payment slips (payment type "02"); the same query as the
 * accounts one.
 */
public class StandardPaymentSlipRequest extends IndbetalingskortKontiRequest {
}
