/*
 * Read-only list entry for a coming payment, with display texts, a Date and a detail URL.
 * OpstartsvarselPayment extends it with a date text.
 */
package dk.weldabex.android.mb1.dao.payment;

import java.io.Serializable;
import java.util.Date;

/**
 * A coming payment in the list; urlDetail gives its details.
 */
public class FuturePayment implements Serializable {

  private String urlDetail;
  private String textReceiver;
  private Date date;
  private String iconId;
  /**
   * Only a preformatted text; there is no numeric amount to sort or sum on.
   */
  private String amountTxt;
  private String accountTo;
  private String statusText;

  public String getUrlDetail() {
    return urlDetail;
  }

  public String getTextReceiver() {
    return textReceiver;
  }

  public Date getDate() {
    return date;
  }

  public String getIconId() {
    return iconId;
  }

  public String getAmountTxt() {
    return amountTxt;
  }

  public String getAccountTo() {
    return accountTo;
  }

  public String getStatusText() {
    return statusText;
  }
}
