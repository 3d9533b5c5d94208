/*
 * Serializable holder for the two strings a future-payment delete is sent with, the delete URL and
 * its parameter; both start null and are stored without checks.
 */
package dk.weldabex.android.mb1.dao.payment;

import java.io.Serializable;

public class DeleteFuturePaymentRequest implements Serializable {

  /**
   * Fixed serialized-form version, so stored instances stay readable only while the field layout
   * stays compatible.
   */
  private static final long serialVersionUID = 1L;

  private String urlDelete;
  private String paramDelete;

  public String getUrlDelete() {
    return urlDelete;
  }

  public void setUrlDelete(String urlDelete) {
    this.urlDelete = urlDelete;
  }

  public String getParamDelete() {
    return paramDelete;
  }

  public void setParamDelete(String paramDelete) {
    this.paramDelete = paramDelete;
  }

}
