/*
 * Result of a future-payment details lookup: label/value rows to show, plus a delete URL and
 * parameter. The delete fields match DeleteFuturePaymentRequest's fields by name and type, so a
 * caller can copy them across to build a delete.
 */
package dk.weldabex.android.mb1.dao.payment;

import java.util.List;

public class FuturePaymentDetailsResponse {
   
   private List<PaymentDetailsLabelValue> recordDetails;

   private String urlDelete;
   private String paramDelete;
   /**
    * Set independently of the rows and delete fields, so nothing here stops a response from
    * carrying both details and an error text.
    */
   private String errorCauseTxt;
   
   public List<PaymentDetailsLabelValue> getRecordDetails() {
      return recordDetails;
   }

   public void setRecordDetails(List<PaymentDetailsLabelValue> recordDetails) {
      this.recordDetails = recordDetails;
   }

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

   public void setErrorCauseTxt(String errorCauseTxt) {
      this.errorCauseTxt = errorCauseTxt;
   }
   
   public String getErrorCauseTxt() {
      return errorCauseTxt;
   }

}
