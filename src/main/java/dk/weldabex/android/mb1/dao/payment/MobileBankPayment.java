/*
 * Serializable transaction record: date, text, amounts with display strings, balance, main and sub
 * category with id, text and colour, match state, split data, detail URL, match and unmatch
 * parameters, account, labels and a local removal mark. Category ids are strings, and the
 * constants below give named ids. getText is the only accessor that transforms its field: it
 * removes a leading reference prefix. Everything else stores or returns values as given.
 */
package dk.weldabex.android.mb1.dao.payment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileBankPayment implements Serializable {

   /**
    * Named category id strings. The class itself never reads them, and they must be compared with
    * equals against mainCategoryId or subCategoryId, because they are strings and not numbers.
    */
   public static final String kCategoryUnknown = "108";
   public static final String kCategoryUncategorised = "1041";
   public static final String kCategoryHousehold = "101";
   public static final String kCategoryOtherFixedExpenses = "102";
   public static final String kCategoryIncome = "201";
   public static final String kCategoryPleasure = "103";
   public static final String kCategoryTransport = "104";
   public static final String kCategoryHouse = "105";
   public static final String kCategoryExtraHouse = "106";
   public static final String kCategoryOtherExpenses = "107";
   /**
    * The only constant here that is not three or four digits.
    */
   public static final String kCategoryHidden = "0";
   public static final String kCategoryTransportLoan = "1020"; 
   public static final String kCategoryTransportMaintenance = "1019"; 
   public static final String kCategoryTransportPublicTransportation = "1018"; 
   public static final String kCategoryTransportFuel = "1017"; 
   public static final String kCategoryTransportOther = "1021";

   private String mainCategoryId;

   private String mainCategoryText;
   
   private String mainCategoryColor;

   private String subCategoryId;

   private String subCategoryText;

   private String subCategoryColor;
 
   private Date date;
 
   private String text;
 
   private Date interestFromDate;
 
   private BigDecimal amount;
 
   private String amountTxt;
 
   private BigDecimal splitAmount;
 
   private String splitAmountTxt;
 
   private BigDecimal balance;
 
   private String balanceTxt;
 
   /**
    * Boxed, so it has three states: true, false, or null when never set.
    */
   private Boolean isMatched;
 
   /**
    * A primitive that defaults to false; works with splitAmount and splitAmountTxt, which stay
    * null unless set.
    */
   private boolean isSplit;
 
   private String recordId;
 
   private String urlDetail;

   /**
    * Parameter strings for matching and unmatching this record. They are held side by side and
    * neither is chosen by isMatched here.
    */
   private String paramMatch;
 
   private String paramUnmatch;

   private String recordGroup;

   private String accountName;

   private String accountId;
   
   /**
    * May be null or empty; hasLabels treats both cases the same.
    */
   private List<String> labels;

   /**
    * A local flag only: it is never serialized into the text of toString, and it can be set but
    * never cleared.
    */
   private boolean isMarkedForRemoval = false;
   
   public String getMainCategoryId() {
      return mainCategoryId;
   }

   public void setMainCategoryId(String mainCategoryId) {
      this.mainCategoryId = mainCategoryId;
   }

   public String getMainCategoryText() {
      return mainCategoryText;
   }

   public void setMainCategoryText(String mainCategoryText) {
      this.mainCategoryText = mainCategoryText;
   }

   public String getSubCategoryId() {
      return subCategoryId;
   }

   public void setSubCategoryId(String subCategoryId) {
      this.subCategoryId = subCategoryId;
   }

   public String getSubCategoryText() {
      return subCategoryText;
   }

   public void setSubCategoryText(String subCategoryText) {
      this.subCategoryText = subCategoryText;
   }

   public Date getDate() {
      return date;
   }

   public void setDate(Date date) {
      this.date = date;
   }

   /**
    * Returns the text without a leading "DK-NOTA" reference prefix when one is present; otherwise
    * the stored text is returned unchanged.
    */
   public String getText() {
      try {

         // Strip a leading "DK-NOTA <reference>" prefix from the text
         Pattern pattern = Pattern.compile("^DK-NOTA\\s{0,10}?[.a-zA-Z0-9]{1,10}\\s?");
         // The pattern is anchored and case-sensitive, so lowercase or mid-string "DK-NOTA" is
         // kept. A null text makes matcher throw a NullPointerException, which the catch below
         // absorbs, so null is returned.
         Matcher matcher = pattern.matcher(text);

         // find with the ^ anchor only succeeds at the very start of the text.
         if (matcher.find()) {
            // Example: for "DK-NOTA 12345 Rent", the lazy \s{0,10}? first tries zero spaces, fails
            // on the space, then takes one. "12345" and the trailing space follow, so the match is
            // 14 characters and "Rent" is returned. The reference part is capped at 10 characters:
            // "DK-NOTA ABCDEFGHIJKL x" leaves "KL x". Text that is only the prefix returns "".
            return text.substring(matcher.group(0).length(), text.length());
         }
      } catch (Exception e) {
         // Any failure only prints a stack trace and falls through, so the caller still gets the
         // raw text.
         e.printStackTrace();
      }
      return text;
   }

   public void setText(String text) {
      this.text = text;
   }

   public Date getInterestFromDate() {
      return interestFromDate;
   }

   public void setInterestFromDate(Date interestFromDate) {
      this.interestFromDate = interestFromDate;
   }

   public BigDecimal getAmount() {
      return amount;
   }

   public void setAmount(BigDecimal amount) {
      this.amount = amount;
   }

   public String getAmountTxt() {
      return amountTxt;
   }

   public void setAmountTxt(String amountTxt) {
      this.amountTxt = amountTxt;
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

   public Boolean getIsMatched() {
      return isMatched;
   }

   public void setIsMatched(Boolean isMatched) {
      this.isMatched = isMatched;
   }

   public String getRecordId() {
      return recordId;
   }

   public void setRecordId(String recordId) {
      this.recordId = recordId;
   }

   public String getUrlDetail() {
      return urlDetail;
   }

   public void setUrlDetail(String urlDetail) {
      this.urlDetail = urlDetail;
   }

   public String getParamMatch() {
      return paramMatch;
   }

   public void setParamMatch(String paramMatch) {
      this.paramMatch = paramMatch;
   }

   public String getParamUnmatch() {
      return paramUnmatch;
   }

   public void setParamUnmatch(String paramUnmatch) {
      this.paramUnmatch = paramUnmatch;
   }

   public String getRecordGroup() {
      return recordGroup;
   }

   public void setRecordGroup(String recordGroup) {
      this.recordGroup = recordGroup;
   }

   public boolean isSplit() {
      return isSplit;
   }

   public void setSplit(boolean isSplit) {
      this.isSplit = isSplit;
   }

   public BigDecimal getSplitAmount() {
      return splitAmount;
   }

   public void setSplitAmount(BigDecimal splitAmount) {
      this.splitAmount = splitAmount;
   }

   public String getSplitAmountTxt() {
      return splitAmountTxt;
   }

   public void setSplitAmountTxt(String splitAmountTxt) {
      this.splitAmountTxt = splitAmountTxt;
   }

   public String getAccountName() {
      return accountName;
   }

   public void setAccountName(String accountName) {
      this.accountName = accountName;
   }

   public String getAccountId() {
      return accountId;
   }

   public void setAccountId(String accountId) {
      this.accountId = accountId;
   }

   @Override
   public String toString() {
      // Uses the raw text field, so the DK-NOTA prefix that getText strips still appears here.
      // Colours, labels and the removal mark are left out.
      return "MobileBankPayment [isSplit=" + isSplit + ", date=" + date + ", text=" + text + ", interestFromDate=" + interestFromDate + ", amount=" + amount + ", amountTxt=" + amountTxt + ", splitAmount=" + splitAmount
            + ", splitAmountTxt=" + splitAmountTxt + ", balance=" + balance + ", balanceTxt=" + balanceTxt + ", isMatched=" + isMatched + ", recordId=" + recordId + ", urlDetail=" + urlDetail + ", paramMatch=" + paramMatch
            + ", paramUnmatch=" + paramUnmatch + ", recordGroup=" + recordGroup + ", accountName=" + accountName + ", accountId=" + accountId + ", mainCategoryId=" + mainCategoryId + ", mainCategoryText="
            + mainCategoryText + ", subCategoryId=" + subCategoryId + ", subCategoryText=" + subCategoryText + "]";
   }

   public String getMainCategoryColor() {
      return mainCategoryColor;
   }

   public void setMainCategoryColor(String mainCategoryColor) {
      this.mainCategoryColor = mainCategoryColor;
   }

   public String getSubCategoryColor() {
      return subCategoryColor;
   }

   public void setSubCategoryColor(String subCategoryColor) {
      this.subCategoryColor = subCategoryColor;
   }
   
   /**
    * Mark object for deletion.
    */
   public void markForRemoval() {
      // One-way: no method resets the flag to false.
      this.isMarkedForRemoval = true;
   }
   
   /**
    * Has the object been marked for deletion?
    * 
    * @return TRUE if the object has been marked for deletion
    */
   public boolean isMarkedForRemoval() {
      return this.isMarkedForRemoval;
   }

   public List<String> getLabels() {
      return labels;
   }
   
   public boolean hasLabels() {
      // False for a null list and for an empty list; true only when at least one label exists.
      return (getLabels() != null && getLabels().size()>0);
   }

   public void setLabels(List<String> labels) {
      this.labels = labels;
   }
   
   

}
