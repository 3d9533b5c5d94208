package dk.weldabex.android.mb1.dao.beskeder;

import java.io.Serializable;
import java.util.List;

/**
 * Groups a list of payments under one customer name.
 */
public class OpstartsvarselCustomer implements Serializable {

    private static final long serialVersionUID = -898112951090573803L;

    private String customerName;
    /**
     * Stored and returned by reference, with no copy made. It is null until set, so callers must
     * handle both null and an empty list.
     */
    private List<OpstartsvarselPayment> payments;

    /**
     * Sets customerName.
     *
     * @param customerName String
     */
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Returns customerName.
     *
     * @return String
     */
    public String getCustomerName() {
        return customerName;
    }

    /**
     * Sets payments.
     *
     * @param payments List
     */
    public void setPayments(List<OpstartsvarselPayment> payments) {
        this.payments = payments;
    }

    /**
     * Returns payments.
     *
     * @return List
     */
    public List<OpstartsvarselPayment> getPayments() {
        return payments;
    }
}
