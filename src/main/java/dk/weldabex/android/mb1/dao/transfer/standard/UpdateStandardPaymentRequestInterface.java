package dk.weldabex.android.mb1.dao.transfer.standard;

import java.io.Serializable;

/**
 * Implementations must be Serializable, so every field they add has to be serializable too.
 */
public interface UpdateStandardPaymentRequestInterface extends Serializable {

    /**
     * Returns the name of the standard payment.
     */
    String getStdpaymentName();

    /**
     * Sets the id of the standard payment.
     */
    void setStdpaymentId(String stdpaymentId);

    /**
     * Sets the name of the standard payment.
     */
    void setStdpaymentName(String stdpaymentName);



}
