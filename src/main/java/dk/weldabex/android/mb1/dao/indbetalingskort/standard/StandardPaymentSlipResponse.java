package dk.weldabex.android.mb1.dao.indbetalingskort.standard;

import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetailsRequest;

import java.util.List;

/**
 * One page of the standard-payment overview.
 */
public class StandardPaymentSlipResponse {

    /**
     * A Boolean object, not a primitive, so it can be null and must be checked before unboxing.
     */
    private Boolean browsePossible; // Angiver om der følger flere elementer med fra serveren eller ej.
    private String nextPageId; // Id for den næste side, når |browsePossible| er sand.

    /**
     * Each entry carries the details URL that StandardPaymentDetailsOp uses as its path to load
     * that payment.
     */
    private List<StandardPaymentDetailsRequest> stdPayments;

    public Boolean getBrowsePossible() {
        return browsePossible;
    }

    public void setBrowsePossible(Boolean browsePossible) {
        this.browsePossible = browsePossible;
    }

    public String getNextPageId() {
        return nextPageId;
    }

    public void setNextPageId(String nextPageId) {
        this.nextPageId = nextPageId;
    }

    public List<StandardPaymentDetailsRequest> getStdPayments() {
        return stdPayments;
    }

    public void setStdPayments(List<StandardPaymentDetailsRequest> stdPayments) {
        this.stdPayments = stdPayments;
    }
}
