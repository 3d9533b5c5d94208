/*
 * Serializable holder for one reservation: place, amount as both Number and text, date texts, a
 * posted Date, browse values and a flag marking the last entry. It has no logic, and fields stay
 * null or false until set.
 */
package dk.weldabex.android.mb1.dao.reserveret;

import java.io.Serializable;
import java.util.Date;

/**
 * A single reservation.
 * 
 */
public class Reservation implements Serializable {

    private static final long serialVersionUID = 3059178453431201887L;
    private String            card;
    private String            place;
    /**
     * Numeric amount kept beside amountTxt; nothing here keeps the two in step.
     */
    private Number            amount;
    private String            dateTxt;
    private String            releaseDateTxt;
    private String            amountTxt;
    /**
     * A Date, while dateTxt and releaseDateTxt hold text; the class converts none of them.
     */
    private Date              posted;
    /**
     * browseId and browsePan share their names with fields in ReservationsRequest.
     */
    private String            browseId;
    private String            browsePan;
    /**
     * Defaults to false; read through isLast and written through setLast.
     */
    private boolean           isLast;

    public String getDateTxt() {

        return dateTxt;
    }

    public void setDateTxt(String dateTxt) {

        this.dateTxt = dateTxt;
    }

    public String getReleaseDateTxt() {

        return releaseDateTxt;
    }

    public void setReleaseDateTxt(String releaseDateTxt) {

        this.releaseDateTxt = releaseDateTxt;
    }

    public String getPlace() {

        return place;
    }

    public void setPlace(String place) {

        this.place = place;
    }

    public Number getAmount() {

        return amount;
    }

    public void setAmount(Number amount) {

        this.amount = amount;
    }

    public String getAmountTxt() {

        return amountTxt;
    }

    public void setAmountTxt(String amountTxt) {

        this.amountTxt = amountTxt;
    }

    public String getCard() {

        return card;
    }

    public void setCard(String card) {

        this.card = card;
    }

    public Date getPosted() {

        return posted;
    }

    public void setPosted(Date posted) {

        this.posted = posted;
    }

    public String getBrowseId() {

        return browseId;
    }

    public void setBrowseId(String browseId) {

        this.browseId = browseId;
    }

    public String getBrowsePan() {

        return browsePan;
    }

    public void setBrowsePan(String browsePan) {

        this.browsePan = browsePan;
    }

    public boolean isLast() {

        return isLast;
    }

    public void setLast(boolean isLast) {

        this.isLast = isLast;
    }
}
