/*
 * Holds the single URL that a future-payment details lookup is made against; it starts null.
 */
package dk.weldabex.android.mb1.dao.payment;

public class FuturePaymentDetailsRequest {

   private String urlDetails;

   public String getUrlDetails() {
      return urlDetails;
   }

   public void setUrlDetails(String urlDetails) {
      this.urlDetails = urlDetails;
   }

}
