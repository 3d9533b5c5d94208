/*
 * Collects a posting search: a text, an amount range, a date range, a browse id, a page size and
 * the matched filter. Most fields have a getter and a setter, but accountId and noOfRecords can
 * only be set.
 */
package dk.weldabex.android.mb1.dao.payment;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Search among an account's postings. Dates are "yyyy-MM-dd"; skipMatched leaves out matched
 * postings.
 */
public class PaymentsSearchRequest implements Serializable {

  private String accountId;
  private String searchText;
  /**
   * BigDecimal bounds keep amounts exact. Either bound can be null, and nothing checks that the
   * lower bound is at most the upper one.
   */
  private BigDecimal searchFromAmount;
  private BigDecimal searchToAmount;
  /**
   * The dates are plain strings; nothing here parses them, so a wrong format goes unnoticed.
   */
  private String searchFromDate;
  private String searchToDate;
  /**
   * Holds a browse position that nothing in this class derives or updates.
   */
  private String browseId;
  /**
   * Defaults to 0 unless set.
   */
  private int noOfRecords;
  private boolean skipMatched;

  public void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  public String getSearchText() {
    return searchText;
  }

  public void setSearchText(String searchText) {
    this.searchText = searchText;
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

  public String getSearchFromDate() {
    return searchFromDate;
  }

  public void setSearchFromDate(String searchFromDate) {
    this.searchFromDate = searchFromDate;
  }

  public String getSearchToDate() {
    return searchToDate;
  }

  public void setSearchToDate(String searchToDate) {
    this.searchToDate = searchToDate;
  }

  public String getBrowseId() {
    return browseId;
  }

  public void setBrowseId(String browseId) {
    this.browseId = browseId;
  }

  public void setNoOfRecords(int noOfRecords) {
    this.noOfRecords = noOfRecords;
  }

  /**
   * Named with get rather than is, even though it returns a boolean.
   */
  public boolean getSkipMatched() {
    return skipMatched;
  }

  public void setSkipMatched(boolean skipMatched) {
    this.skipMatched = skipMatched;
  }
}
