/*
 * Adds a per-customer list to the subject and text that every startup warning inherits, so each
 * rejected payment can be shown under its customer.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import java.util.List;

/**
 * Startup warning about rejected payments, grouped by customer.
 */
public class OpstartsvarselAfvisteResponse extends OpstartsvarselNetbankRefResponse {

    private List<OpstartsvarselCustomer> customers;

    public List<OpstartsvarselCustomer> getCustomers() {
        return customers;
    }
}
