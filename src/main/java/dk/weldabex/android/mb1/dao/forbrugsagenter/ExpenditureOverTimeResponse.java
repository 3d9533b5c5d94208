/*
 * Holds four spending figures, each as a double and as display text, plus a list of
 * ExpenditureMonth entries. Values are set through setters and read back unchanged; nothing here
 * computes a total or checks that a text matches its number. toString prints every field, and the
 * list is rendered by its own toString.
 */
package dk.weldabex.android.mb1.dao.forbrugsagenter;

import java.util.List;

public class ExpenditureOverTimeResponse {
    /**
     * Each double below has a Txt twin; the doubles start at 0.0 and the strings at null until
     * set.
     */
    private double totalExpAmount12wholeMd;
    private String totalExpAmount12wholeMdTxt;
    private double totalExpAmountAvg12wholeMd;
    private String totalExpAmountAvg12wholeMdTxt;
    private double totalExpAmountThisMonth;
    private String totalExpAmountThisMonthTxt;
    private double totalExpAmountThisYear;
    private String totalExpAmountThisYearTxt;

    /**
     * The field name starts with an upper-case letter while the accessors are
     * getExpenditureOverTime and setExpenditureOverTime, so a mapper that works on field names
     * will use the capitalized name.
     */
    private List<ExpenditureMonth> ExpenditureOverTime;


    public double getTotalExpAmount12wholeMd() {
        return totalExpAmount12wholeMd;
    }


    public void setTotalExpAmount12wholeMd(double totalExpAmount12wholeMd) {
        this.totalExpAmount12wholeMd = totalExpAmount12wholeMd;
    }


    public String getTotalExpAmount12wholeMdTxt() {
        return totalExpAmount12wholeMdTxt;
    }


    public void setTotalExpAmount12wholeMdTxt(String totalExpAmount12wholeMdTxt) {
        this.totalExpAmount12wholeMdTxt = totalExpAmount12wholeMdTxt;
    }


    /**
     * The average is stored as given; no division happens here.
     */
    public double getTotalExpAmountAvg12wholeMd() {
        return totalExpAmountAvg12wholeMd;
    }


    public void setTotalExpAmountAvg12wholeMd(double totalExpAmountAvg12wholeMd) {
        this.totalExpAmountAvg12wholeMd = totalExpAmountAvg12wholeMd;
    }


    public String getTotalExpAmountAvg12wholeMdTxt() {
        return totalExpAmountAvg12wholeMdTxt;
    }


    public void setTotalExpAmountAvg12wholeMdTxt(
            String totalExpAmountAvg12wholeMdTxt) {
        this.totalExpAmountAvg12wholeMdTxt = totalExpAmountAvg12wholeMdTxt;
    }


    /**
     * Figure for the current month, paired with totalExpAmountThisMonthTxt.
     */
    public double getTotalExpAmountThisMonth() {
        return totalExpAmountThisMonth;
    }


    public void setTotalExpAmountThisMonth(double totalExpAmountThisMonth) {
        this.totalExpAmountThisMonth = totalExpAmountThisMonth;
    }


    public String getTotalExpAmountThisMonthTxt() {
        return totalExpAmountThisMonthTxt;
    }


    public void setTotalExpAmountThisMonthTxt(String totalExpAmountThisMonthTxt) {
        this.totalExpAmountThisMonthTxt = totalExpAmountThisMonthTxt;
    }


    public double getTotalExpAmountThisYear() {
        return totalExpAmountThisYear;
    }


    public void setTotalExpAmountThisYear(double totalExpAmountThisYear) {
        this.totalExpAmountThisYear = totalExpAmountThisYear;
    }


    public String getTotalExpAmountThisYearTxt() {
        return totalExpAmountThisYearTxt;
    }


    public void setTotalExpAmountThisYearTxt(String totalExpAmountThisYearTxt) {
        this.totalExpAmountThisYearTxt = totalExpAmountThisYearTxt;
    }


    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public List<ExpenditureMonth> getExpenditureOverTime() {
        return ExpenditureOverTime;
    }


    /**
     * The parameter is lower-case and the field upper-case, so no this prefix is needed.
     */
    public void setExpenditureOverTime(List<ExpenditureMonth> expenditureOverTime) {
        ExpenditureOverTime = expenditureOverTime;
    }


    @Override
    public String toString() {
        // The doubles print in Java's default double format, for example 1234.5, rather than in
        // their Txt form.
        return "ExpenditureOverTimeResponse [totalExpAmount12wholeMd="
                + totalExpAmount12wholeMd + ", totalExpAmount12wholeMdTxt="
                + totalExpAmount12wholeMdTxt + ", totalExpAmountAvg12wholeMd="
                + totalExpAmountAvg12wholeMd + ", totalExpAmountAvg12wholeMdTxt="
                + totalExpAmountAvg12wholeMdTxt + ", totalExpAmountThisMonth="
                + totalExpAmountThisMonth + ", totalExpAmountThisMonthTxt="
                + totalExpAmountThisMonthTxt + ", totalExpAmountThisYear="
                + totalExpAmountThisYear + ", totalExpAmountThisYearTxt="
                + totalExpAmountThisYearTxt + ", ExpenditureOverTime="
                + ExpenditureOverTime + "]";
    }


}
