/*
 * Serializable account record: id, name, balance, credit maximum, currency, date of the last
 * record, a std flag, a sorting index and whether an expenditure overview exists. Amounts are held
 * twice, as BigDecimal values and as separate display strings that the class never derives from
 * each other, so the two can disagree if set inconsistently. All setters store values without
 * checks.
 */
package dk.weldabex.android.mb1.dao.payment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class MobileBankAccount implements Serializable {

   /**
    * Fixed serialized-form version; stored accounts deserialize only while it and the field layout
    * stay compatible.
    */
   private static final long serialVersionUID = 6994637267342128298L;

   private String accountId;

   private String accountName;

   /**
    * Numeric balance; its display form is balanceTxt, which must be set separately.
    */
   private BigDecimal balance;

   private String balanceTxt;

   private Date dateLastRecord;

   /**
    * Numeric maximum, with maximumTxt as its separately set display form.
    */
   private BigDecimal maximum;

   private String maximumTxt;

   private String currency;

   /**
    * A primitive that defaults to false; it is read by isStd and written by setStd.
    */
   private boolean std;   
   
   /**
    * Exposed only through setSortingIndex and getSortingIndex; it defaults to 0, so unset accounts
    * tie at the front of any sort on it.
    */
   private int index;
   
   private boolean hasExpenditureOverview;
   
   public String getAccountId() {
      return accountId;
   }

   public void setAccountId(String accountId) {
      this.accountId = accountId;
   }

   public String getAccountName() {
      return accountName;
   }

   public void setAccountName(String accountName) {
      this.accountName = accountName;
   }

   public BigDecimal getBalance() {
      return balance;
   }

   public void setBalance(BigDecimal balance) {
      this.balance = balance;
   }

   public String getBalanceTxt() {
      return balanceTxt;
   }

   public void setBalanceTxt(String balanceTxt) {
      this.balanceTxt = balanceTxt;
   }

   public Date getDateLastRecord() {
      return dateLastRecord;
   }

   public void setDateLastRecord(Date dateLastRecord) {
      this.dateLastRecord = dateLastRecord;
   }

   public BigDecimal getMaximum() {
      return maximum;
   }

   public void setMaximum(BigDecimal maximum) {
      this.maximum = maximum;
   }

   public String getMaximumTxt() {
      return maximumTxt;
   }

   public void setMaximumTxt(String maximumTxt) {
      this.maximumTxt = maximumTxt;
   }

   public String getCurrency() {
      return currency;
   }

   public void setCurrency(String currency) {
      this.currency = currency;
   }

   public boolean isStd() {
      return std;
   }

   /**
    * Prints only the name, the balance, its text and the sorting index. The id, currency, maximum
    * and flags are left out of log output.
    */
   @Override
   public String toString() {
      return "MobileBankAccount [accountName=" + accountName + ", balance="
            + balance + ", balanceTxt=" + balanceTxt + ", index=" + index
            + "]";
   }

   public void setStd(boolean std) {
      this.std = std;
   }

   /**
    * Stores any int, including negative values, with no range check.
    */
   public void setSortingIndex(int i) {
     this.index = i;
   }
   
   public int getSortingIndex() {
      return index;
   }
   
   public boolean isHasExpenditureOverview() {
      return hasExpenditureOverview;
   }

   public void setHasExpenditureOverview(boolean hasExpenditureOverview) {
      this.hasExpenditureOverview = hasExpenditureOverview;
   }

}
