/*
 * Serializable holder of four amounts, total, reserved, available and other, each kept both as a
 * Number and as a text. Each value is stored exactly as set. No amount is derived from the others,
 * so available is not recomputed from total and reserved.
 */
package dk.weldabex.android.mb1.dao.reserveret;

import java.io.Serializable;

/**
 * ReservationAmount representation.
 * 
 */
public class ReservationAmount implements Serializable {

    private static final long serialVersionUID = 9078975510044313612L;

    /**
     * Accept any Number subtype; all start as null.
     */
    private Number            total;
    private Number            reserved;
    private Number            available;
    private Number            other;

    /**
     * Text forms paired by name with the Number fields above, set independently of them.
     */
    private String            totalTxt;
    private String            reservedTxt;
    private String            availableTxt;
    private String            otherTxt;

    public Number getTotal() {

        return total;
    }

    public void setTotal(Number total) {

        this.total = total;
    }

    public String getTotalTxt() {

        return totalTxt;
    }

    public void setTotalTxt(String totalTxt) {

        this.totalTxt = totalTxt;
    }

    public Number getReserved() {

        return reserved;
    }

    public void setReserved(Number reserved) {

        this.reserved = reserved;
    }

    public String getReservedTxt() {

        return reservedTxt;
    }

    public void setReservedTxt(String reservedTxt) {

        this.reservedTxt = reservedTxt;
    }

    public Number getAvailable() {

        return available;
    }

    public void setAvailable(Number available) {

        this.available = available;
    }

    public String getAvailableTxt() {

        return availableTxt;
    }

    public void setAvailableTxt(String availableTxt) {

        this.availableTxt = availableTxt;
    }

    public void setOther(Number other) {

        this.other = other;
    }

    public Number getOther() {

        return other;
    }

    public void setOtherTxt(String otherTxt) {

        this.otherTxt = otherTxt;
    }

    public String getOtherTxt() {

        return otherTxt;
    }

}
