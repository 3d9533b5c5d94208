package dk.weldabex.android.mb1.dao.sharetradings;

import java.io.Serializable;

/**
 * This class represents a sharetrading from mobilebank
 */

public class ShareTradings implements Serializable {

    /**
     * Keep this value unchanged while the fields stay compatible, or previously serialized
     * instances can no longer be read.
     */
    private static final long serialVersionUID = 6740871517957917865L;

    private String id;
    private String name;
    /**
     * deviation and deviationPct are stored separately. Setting one never updates the other.
     */
    private int deviation;
    private String deviationPct;
    private String urlDetail;
    private String rateBuy;
    private String rateSale;
    private String avgRateAllDeals;
    private boolean isForeign;
    private boolean isAvgRateAllDeals;

    @Override
    public String toString() {
        // Shows only the name; other fields are left out.
        return "ShareTrading [name=" + name + "]";
    }

    /**
     * @return id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return Deviation represented in percent
     */
    public int getDeviation() {
        return deviation;
    }

    /**
     * @param deviation (Deviation represented in percent)
     */
    public void setDeviation(int deviation) {
        this.deviation = deviation;
    }

    /**
     * @return Deviation + a percent sign
     */
    public String getDeviationPct() {
        // Appends '%' only when the value has non-blank text. For example, "2.5" becomes "2.5%",
        // while null, "" or "  " come back unchanged.
        if (deviationPct != null && deviationPct.trim().length() > 0)
            return deviationPct+'%';
        else
            return deviationPct;
    }

    /**
     * @param prcpctstop (Deviation represented in percent)
     */
    public void setDeviationPct(String prcpctstop) {
        this.deviationPct = prcpctstop;
    }

    /**
     * @return urlDetail
     */
    public String getUrlDetail() {
        return urlDetail;
    }

    /**
     * @param urlDetail
     */
    public void setUrlDetail(String urlDetail) {
        this.urlDetail = urlDetail;
    }

    /**
     * @return buyRate
     */
    public String getRateBuy() {
        return rateBuy;
    }

    /**
     * @param rateBuy
     */
    public void setRateBuy(String rateBuy) {
        this.rateBuy = rateBuy;
    }

    /**
     * @return saleRate
     */
    public String getRateSale() {
        return rateSale;
    }

    /**
     * @param saleRate
     */
    public void setRateSale(String saleRate) {
        this.rateSale = saleRate;
    }

    /**
     * @return avgRateAllDeals
     */
    public String getAvgRateAllDeals() {
        return avgRateAllDeals;
    }

    /**
     * @param avgRateAllDeals
     */
    public void setAvgRateAllDeals(String avgRateAllDeals) {
        // Overloaded with the boolean setter below. This one sets the rate text, the other sets
        // the flag.
        this.avgRateAllDeals = avgRateAllDeals;
    }

    /**
     * @return isForeign
     */
    public boolean isForeign() {
        return isForeign;
    }

    /**
     * @param isForeign
     */
    public void setForeign(boolean isForeign) {
        this.isForeign = isForeign;
    }

    /**
     * @return isAvgRateAllDeals
     */
    public boolean isAvgRateAllDeals() {
        return isAvgRateAllDeals;
    }

    /**
     * @param isAvgRateAllDeals
     */
    public void setAvgRateAllDeals(boolean isAvgRateAllDeals) {
        // Both boolean flags are false until set.
        this.isAvgRateAllDeals = isAvgRateAllDeals;
    }

}
