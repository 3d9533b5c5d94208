/*
 * Collects paper search criteria as texts and has only setters. Year and coupon ranges are given
 * as from and to bounds.
 */
package dk.weldabex.android.mb1.dao.fondshandel;

/**
 * Search criteria for papers; empty texts mean no limit.
 */
public class DMPapirSoegRequest {

    private String paperName;
    /**
     * Years and coupons are kept as texts, so nothing here parses them or checks that a from bound
     * lies below its to bound.
     */
    private String expYearFrom;
    private String expYearTo;
    private String couponFrom;
    private String couponTo;
    private String type;

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public void setExpYearFrom(String expYearFrom) {
        this.expYearFrom = expYearFrom;
    }

    public void setExpYearTo(String expYearTo) {
        this.expYearTo = expYearTo;
    }

    public void setCouponFrom(String couponFrom) {
        this.couponFrom = couponFrom;
    }

    public void setCouponTo(String couponTo) {
        this.couponTo = couponTo;
    }

    public void setType(String type) {
        this.type = type;
    }
}
