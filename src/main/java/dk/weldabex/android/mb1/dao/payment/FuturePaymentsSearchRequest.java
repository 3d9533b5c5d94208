/*
 * Search criteria for future payments: an account, amount and date bounds, free text, a
 * look-ahead, a record count and a browse id. Every field starts null and is stored as given.
 * Nothing here validates ranges, so a from-value above its to-value or an empty search text passes
 * through unchanged.
 */
package dk.weldabex.android.mb1.dao.payment;

import java.math.BigDecimal;
import java.util.Date;

public class FuturePaymentsSearchRequest {

  private String accountId;
  /**
   * The lower bound of the amount range, held as BigDecimal so exact decimal amounts survive; null
   * leaves the bound unset.
   */
  private BigDecimal searchFromAmount;
  /**
   * The upper bound of the amount range; it is not compared against searchFromAmount here.
   */
  private BigDecimal searchToAmount;
  private String searchText;
  /**
   * Held as a mutable Date and stored by reference, so changing the caller's Date later also
   * changes this request.
   */
  private Date searchFromDate;
  private Date searchToDate;
  /**
   * Kept as a String, unlike the Integer record count, so any number format is left to whatever
   * sends the request.
   */
  private String noOfDaysAhead;
  /**
   * Boxed, so null (not set) stays distinct from zero.
   */
  private Integer noOfRecords;
  private String browseId;

  public String getAccountId() {
    return accountId;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  public BigDecimal getSearchFromAmount() {
    return searchFromAmount;
  }

  public void setSearchFromAmount(BigDecimal searchFromAmount) {
    this.searchFromAmount = searchFromAmount;
  }

  public BigDecimal getSearchToAmount() {
    return searchToAmount;
  }

  public void setSearchToAmount(BigDecimal searchToAmount) {
    this.searchToAmount = searchToAmount;
  }

  public String getSearchText() {
    return searchText;
  }

  public void setSearchText(String searchText) {
    this.searchText = searchText;
  }

  public Date getSearchFromDate() {
    return searchFromDate;
  }

  public void setSearchFromDate(Date searchFromDate) {
    this.searchFromDate = searchFromDate;
  }

  public Date getSearchToDate() {
    return searchToDate;
  }

  public void setSearchToDate(Date searchToDate) {
    this.searchToDate = searchToDate;
  }

  public String getNoOfDaysAhead() {
    return noOfDaysAhead;
  }

  public void setNoOfDaysAhead(String noOfDaysAhead) {
    this.noOfDaysAhead = noOfDaysAhead;
  }

  public Integer getNoOfRecords() {
    return noOfRecords;
  }

  public void setNoOfRecords(Integer noOfRecords) {
    this.noOfRecords = noOfRecords;
  }

  public String getBrowseId() {
    return browseId;
  }

  public void setBrowseId(String browseId) {
    this.browseId = browseId;
  }

}
