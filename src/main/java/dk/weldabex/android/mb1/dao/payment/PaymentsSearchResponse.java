/*
 * One page of posted-payment search results for an account: the payment records, the account
 * holder, a match URL, paging data, card presence, and overdraft and available balance as numbers
 * with separate display strings. Numeric values are typed as Number, so any concrete numeric class
 * can be stored. Primitive flags default to false when not set. Setters store values without
 * checks, and no field is derived from another.
 */
package dk.weldabex.android.mb1.dao.payment;

import java.util.List;

public class PaymentsSearchResponse {

   private String accountHolder;

   /**
    * The page's payments. A null list means none was set, which is distinct from an empty page.
    */
   private List<MobileBankPayment> record;

   private String urlMatch;

   private String nextPageId;

   /**
    * A String here, unlike the Boolean in FuturePaymentsSearchResponse, so callers must parse it
    * rather than test it directly.
    */
   private String browsePossible;

   /**
    * A primitive that defaults to false when the response does not set it.
    */
   private boolean hasCards;

   /**
    * Typed as Number, so reading it as a decimal needs a conversion; its display form
    * grantedOverdraftTxt is set separately.
    */
   private Number grantedOverdraft;

   private String grantedOverdraftTxt;

   private Number availableBalance;

   private String availableBalanceTxt;

   /**
    * Defaults to false, so the available balance counts unless this is set explicitly.
    */
   private boolean ignoreAvailableBalance;


   public Number getGrantedOverdraft() {
      return grantedOverdraft;
   }

   public void setGrantedOverdraft(Number grantedOverdraft) {
      this.grantedOverdraft = grantedOverdraft;
   }

   public String getGrantedOverdraftTxt() {
      return grantedOverdraftTxt;
   }

   public void setGrantedOverdraftTxt(String grantedOverdraftTxt) {
      this.grantedOverdraftTxt = grantedOverdraftTxt;
   }

   public boolean isHasCards() {
      return hasCards;
   }

   public void setHasCards(boolean hasCards) {
      this.hasCards = hasCards;
   }

   public String getBrowsePossible() {
      return browsePossible;
   }

   public void setBrowsePossible(String browsePossible) {
      this.browsePossible = browsePossible;
   }

   public String getNextPageId() {
      return nextPageId;
   }

   public void setNextPageId(String nextPageId) {
      this.nextPageId = nextPageId;
   }

   public String getUrlMatch() {
      return urlMatch;
   }

   public void setUrlMatch(String urlMatch) {
      this.urlMatch = urlMatch;
   }

   public String getAccountHolder() {
      return accountHolder;
   }

   public void setAccountHolder(String accountHolder) {
      this.accountHolder = accountHolder;
   }

   public List<MobileBankPayment> getRecord() {
      return record;
   }

   public void setAvailableBalance(Number availableBalance) {
      this.availableBalance = availableBalance;
   }

   public Number getAvailableBalance() {
      return availableBalance;
   }

   public void setAvailableBalanceTxt(String availableBalanceTxt) {
      this.availableBalanceTxt = availableBalanceTxt;
   }

   public String getAvailableBalanceTxt() {
      return availableBalanceTxt;
   }

   public void setRecord(List<MobileBankPayment> record) {
      this.record = record;
   }

   public void setIgnoreAvailableBalance(boolean ignoreAvailableBalance) {
      this.ignoreAvailableBalance = ignoreAvailableBalance;
   }

   public boolean isIgnoreAvailableBalance() {
      return ignoreAvailableBalance;
   }

}
