/*
 * Read-only holder pairing the depot list with the open stock order list. Each list is returned as
 * stored and can be null.
 */
package dk.weldabex.android.mb1.dao.deposits;

import java.io.Serializable;
import java.util.List;

/**
 * The depots and the open stock orders from the depot overview.
 */
public class DMDepositsAndStockorders implements Serializable {

    private List<DepositAccount> accounts;
    private List<DMStockorder> stockorders;

    public List<DepositAccount> getAccounts() {
        return accounts;
    }

    public List<DMStockorder> getStockorders() {
        return stockorders;
    }
}
