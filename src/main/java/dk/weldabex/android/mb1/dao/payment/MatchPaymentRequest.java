/*
 * Holds the URL and parameter used for a match call. MobileBankPayment keeps a paramMatch string
 * with the same name and type.
 */
package dk.weldabex.android.mb1.dao.payment;

public class MatchPaymentRequest {

  private String urlMatch;
  private String paramMatch;

  public String getUrlMatch() {
    return urlMatch;
  }

  public void setUrlMatch(String urlMatch) {
    this.urlMatch = urlMatch;
  }

  public String getParamMatch() {
    return paramMatch;
  }

  public void setParamMatch(String paramMatch) {
    this.paramMatch = paramMatch;
  }

}
