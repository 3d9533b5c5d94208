/*
 * Public fields tie a costumerId and account holder name to the MobileBankAccount list they hold
 * in the group.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

import java.util.List;

public class AccountGroupCustomer {
    public String costumerId;
    public String accountholder;
    public List<MobileBankAccount> accountGroupAccounts;
}
