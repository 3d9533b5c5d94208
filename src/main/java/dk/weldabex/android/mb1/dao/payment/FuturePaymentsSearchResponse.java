/*
 * One page of future-payment search results: the payments, whether more can be fetched, and the id
 * to fetch the next page with.
 */
package dk.weldabex.android.mb1.dao.payment;

import java.util.List;

public class FuturePaymentsSearchResponse {

  /**
   * A Boolean that is null until set, while PaymentsSearchResponse keeps its own browsePossible as
   * a String.
   */
  private Boolean browsePossible;
  private String nextPageId;
  private List<FuturePayment> payments;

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

  public List<FuturePayment> getPayments() {
    return payments;
  }

  public void setPayments(List<FuturePayment> payments) {
    this.payments = payments;
  }

}
