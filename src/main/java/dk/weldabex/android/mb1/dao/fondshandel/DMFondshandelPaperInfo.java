/*
 * Serializable snapshot of one paper as a flat bean. Names, rates, times and percentages are
 * mostly strings, two rates are BigDecimal, and there are many independent boolean flags plus
 * lists of graph points, markedsdybde rows and DMBoersAbb entries. No method computes anything:
 * each accessor reads or writes one field, so any relation between a flag and its value, such as
 * risikoFindes and risiko, must be kept by whoever fills the object. Some fields share a property
 * name across types and are reached through overloaded setters, where the argument type picks the
 * field.
 */
package dk.weldabex.android.mb1.dao.fondshandel;

import dk.weldabex.android.mb1.dao.deposits.DepositPaperGraph;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DMFondshandelPaperInfo implements Serializable {

    /**
     * With a fixed ID, Java serialization keeps reading older streams after fields are added or
     * removed; added fields come back as null or false.
     */
    private static final long serialVersionUID = 6886999288715560957L;

    /**
     * String fields start null, so a getter returns null for any value that was never set.
     */
    private String name;

    private String cirUrl;

    private String isinCode;

    /**
     * Rates, times and percentages from here on are plain text; only straksRate and avgRateNumber
     * hold numeric values, so arithmetic needs those or a parse by the caller.
     */
    private String lastTradeRate;

    private String buyRate;

    private String sellRate;

    private String lastTradeTime;

    private String avgRateAllTrades;

    private String avgRate;

    private String market;

    private String status;

    private String currency;

    /**
     * Every boolean field defaults to false, so a flag that was never set reads the same as one
     * set to false.
     */
    private boolean isObligation;

    private String couponInterest;

    private String cirkVolume;

    private String loanType;

    private String termDate;

    private String pubDate;

    private String timestamp;

    private String tradetypeId;

    /**
     * Numeric counterpart of straksRateTxt; the two are separate fields, and setting one leaves
     * the other as it was.
     */
    private BigDecimal straksRate;
    
    private String straksRateTxt;

    private String straksRateTime;

    /**
     * Numeric value kept beside the text fields avgRate and avgRateAllTrades; nothing in this
     * class keeps them in step.
     */
    private BigDecimal avgRateNumber;

    private String rateChangePct;

    private boolean isNavneNoteringAllowed;

    private boolean navneNoteringDefault;

    private boolean isAmountSupported;

    private boolean isBoersOrdreSupported;

    private boolean isBoersAmountSupported;

    /**
     * Held apart from tradetypeId; the two ids are set independently and may differ.
     */
    private String boersOrdreTradeId;

    private boolean isDateSupported;

    private boolean isRateSupported;

    /**
     * Text like the other dates here, so its format is whatever the filler supplies.
     */
    private String defaultBoersGyldigTil;
    
    private String aaopPct;

    private String formidlProvPct;

    /**
     * Each Findes flag sits beside a value (aaopPct, formidlProvPct, risiko) but is stored on its
     * own, so a value can be set while its flag is false, or the reverse.
     */
    private boolean aaopPctFindes;
    
    private boolean formidlProvPctFindes;
    
    private String risiko;

    private boolean risikoFindes;

    private boolean isInvestmentTrust;

    private boolean isGraphData;

    /**
     * The field is named getBoersAbb, hence the accessors isGetBoersAbb and setGetBoersAbb; it is
     * distinct from isBoersAbb and from the boersAbb list.
     */
    private boolean getBoersAbb;

    /**
     * canBuy and canSell are independent, so both, neither or either one may be true.
     */
    private boolean canBuy;

    private boolean canSell;

    private String riskLabelling;

    private String volume;

    /**
     * Boolean side of the straksRate property: isStraksRate and setStraksRate(boolean) reach it,
     * while getStraksRate and setStraksRate(BigDecimal) reach the BigDecimal field.
     */
    private boolean isStraksRate;

    private String demand;
    
    private String supply;
    
    /**
     * low and high, like demand and supply, are stored as given text, and no comparison between
     * them happens here.
     */
    private String low;

    private String high;

    
    /**
     * Package-private like boersAbb and grafDetails, so code in this package can read or replace
     * these lists without the accessors; all three are null until set.
     */
    List<DMMarkedsdybde> markedsdybde;
    
    /**
     * Set separately from the markedsdybde list; nothing ties these flags to whether that list is
     * null, empty or of any length.
     */
    private boolean isMarkedsdybde1;

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getSupply() {
        return supply;
    }

    public void setSupply(String supply) {
        this.supply = supply;
    }

    public String getDemand() {
        return demand;
    }

    public void setDemand(String demand) {
        this.demand = demand;
    }

    public boolean isGetBoersAbb() {
        return getBoersAbb;
    }

    public void setGetBoersAbb(boolean getBoersAbb) {
        this.getBoersAbb = getBoersAbb;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getRiskLabelling() {
        return riskLabelling;
    }

    public void setRiskLabelling(String riskLabelling) {
        this.riskLabelling = riskLabelling;
    }

    public boolean isCanSell() {
        return canSell;
    }

    public void setCanSell(boolean canSell) {
        this.canSell = canSell;
    }

    public boolean isCanBuy() {
        return canBuy;
    }

    public void setCanBuy(boolean canBuy) {
        this.canBuy = canBuy;
    }

    public boolean isStraksRate() {
        return isStraksRate;
    }

    /**
     * Overload on boolean: a call with a BigDecimal, or with a literal null, which a primitive
     * cannot take, goes to setStraksRate(BigDecimal) instead.
     */
    public void setStraksRate(boolean isStraksRate) {
        this.isStraksRate = isStraksRate;
    }

    public String getStraksRateTxt() {
        return straksRateTxt;
    }

    /**
     * The parameter is named straksRate, yet it fills straksRateTxt, not the BigDecimal straksRate
     * field.
     */
    public void setStraksRateTxt(String straksRate) {
        this.straksRateTxt = straksRate;
    }

    /**
     * Declared between accessors, which has no effect on behavior; this flag is reached through
     * isBoersAbb and setBoersAbb(boolean).
     */
    private boolean isBoersAbb;

    List<DMBoersAbb> boersAbb;

    public boolean isBoersAbb() {
        return isBoersAbb;
    }

    public void setBoersAbb(boolean isBoersAbb) {
        this.isBoersAbb = isBoersAbb;
    }

    public List<DMBoersAbb> getBoersAbb() {
        return boersAbb;
    }

    /**
     * Overload on List: setBoersAbb(list) fills this field, while setBoersAbb(true) fills the
     * isBoersAbb flag; the getters differ too, with getBoersAbb for the list and isBoersAbb for
     * the flag.
     */
    public void setBoersAbb(List<DMBoersAbb> boersAbb) {
        this.boersAbb = boersAbb;
    }

    public boolean isMarkedsdybde1() {
        return isMarkedsdybde1;
    }

    public void setMarkedsdybde1(boolean isMarkedsdybde1) {
        this.isMarkedsdybde1 = isMarkedsdybde1;
    }

    public boolean isMarkedsdybde5() {
        return isMarkedsdybde5;
    }

    public void setMarkedsdybde5(boolean isMarkedsdybde5) {
        this.isMarkedsdybde5 = isMarkedsdybde5;
    }

    private boolean isMarkedsdybde5;

    public List<DMMarkedsdybde> getMarkedsdybde() {
        return markedsdybde;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits to it show through
     * getMarkedsdybde.
     */
    public void setMarkedsdybde(List<DMMarkedsdybde> markedsdybde) {
        this.markedsdybde = markedsdybde;
    }

    public boolean isGraphData() {
        return isGraphData;
    }

    public void setGraphData(boolean isGraphData) {
        this.isGraphData = isGraphData;
    }

    /**
     * DepositPaperGraph entries reached through getGrafDetails; no code here links them to the
     * isGraphData flag.
     */
    List<DepositPaperGraph> grafDetails;

    public List<DepositPaperGraph> getGrafDetails() {
        return grafDetails;
    }

    public void setGrafDetails(List<DepositPaperGraph> grafDetails) {
        this.grafDetails = grafDetails;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCirUrl() {
        return cirUrl;
    }

    public void setCirUrl(String cirUrl) {
        this.cirUrl = cirUrl;
    }

    public String getIsinCode() {
        return isinCode;
    }

    public void setIsinCode(String isinCode) {
        this.isinCode = isinCode;
    }

    public String getLastTradeRate() {
        return lastTradeRate;
    }

    public void setLastTradeRate(String lastTradeRate) {
        this.lastTradeRate = lastTradeRate;
    }

    public String getBuyRate() {
        return buyRate;
    }

    public void setBuyRate(String buyRate) {
        this.buyRate = buyRate;
    }

    public String getSellRate() {
        return sellRate;
    }

    public void setSellRate(String sellRate) {
        this.sellRate = sellRate;
    }

    public String getLastTradeTime() {
        return lastTradeTime;
    }

    public void setLastTradeTime(String lastTradeTime) {
        this.lastTradeTime = lastTradeTime;
    }

    public String getAvgRateAllTrades() {
        return avgRateAllTrades;
    }

    public void setAvgRateAllTrades(String avgRateAllTrades) {
        this.avgRateAllTrades = avgRateAllTrades;
    }

    public String getAvgRate() {
        return avgRate;
    }

    public void setAvgRate(String avgRate) {
        this.avgRate = avgRate;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isObligation() {
        return isObligation;
    }

    public void setObligation(boolean isObligation) {
        this.isObligation = isObligation;
    }

    public String getCouponInterest() {
        return couponInterest;
    }

    public void setCouponInterest(String couponInterest) {
        this.couponInterest = couponInterest;
    }

    public String getCirkVolume() {
        return cirkVolume;
    }

    public void setCirkVolume(String cirkVolume) {
        this.cirkVolume = cirkVolume;
    }

    public String getLoanType() {
        return loanType;
    }

    public void setLoanType(String loanType) {
        this.loanType = loanType;
    }

    public String getTermDate() {
        return termDate;
    }

    public void setTermDate(String termDate) {
        this.termDate = termDate;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getTradetypeId() {
        return tradetypeId;
    }

    public void setTradetypeId(String tradetypeId) {
        this.tradetypeId = tradetypeId;
    }

    public BigDecimal getStraksRate() {
        return straksRate;
    }

    public void setStraksRate(BigDecimal straksRate) {
        this.straksRate = straksRate;
    }

    public BigDecimal getAvgRateNumber() {
        return avgRateNumber;
    }

    public void setAvgRateNumber(BigDecimal avgRateNumber) {
        this.avgRateNumber = avgRateNumber;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRateChangePct() {
        return rateChangePct;
    }

    public void setRateChangePct(String rateChangePct) {
        this.rateChangePct = rateChangePct;
    }

    public boolean isNavneNoteringAllowed() {
        return isNavneNoteringAllowed;
    }

    public void setNavneNoteringAllowed(boolean isNavneNoteringAllowed) {
        this.isNavneNoteringAllowed = isNavneNoteringAllowed;
    }

    public boolean isNavneNoteringDefault() {
        return navneNoteringDefault;
    }

    public void setNavneNoteringDefault(boolean navneNoteringDefault) {
        this.navneNoteringDefault = navneNoteringDefault;
    }

    public String getStraksRateTime() {
        return straksRateTime;
    }

    public void setStraksRateTime(String straksRateTime) {
        this.straksRateTime = straksRateTime;
    }

    public boolean isAmountSupported() {
        return isAmountSupported;
    }

    public void setAmountSupported(boolean isAmountSupported) {
        this.isAmountSupported = isAmountSupported;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isBoersOrdreSupported() {
        return isBoersOrdreSupported;
    }

    public void setBoersOrdreSupported(boolean isBoersOrdreSupported) {
        this.isBoersOrdreSupported = isBoersOrdreSupported;
    }

    public String getBoersOrdreTradeId() {
        return boersOrdreTradeId;
    }

    public void setBoersOrdreTradeId(String boersOrdreTradeId) {
        this.boersOrdreTradeId = boersOrdreTradeId;
    }

    public boolean isDateSupported() {
        return isDateSupported;
    }

    public void setDateSupported(boolean isDateSupported) {
        this.isDateSupported = isDateSupported;
    }

    public boolean isRateSupported() {
        return isRateSupported;
    }

    public void setRateSupported(boolean isRateSupported) {
        this.isRateSupported = isRateSupported;
    }

    public boolean isBoersAmountSupported() {
        return isBoersAmountSupported;
    }

    public void setBoersAmountSupported(boolean isBoersAmountSupported) {
        this.isBoersAmountSupported = isBoersAmountSupported;
    }

    public String getDefaultBoersGyldigTil() {
        return defaultBoersGyldigTil;
    }

    public void setDefaultBoersGyldigTil(String defaultBoersGyldigTil) {
        this.defaultBoersGyldigTil = defaultBoersGyldigTil;
    }

    public String getAaopPct() {
        return aaopPct;
    }

    public void setAaopPct(String aaopPct) {
        this.aaopPct = aaopPct;
    }

    public String getFormidlProvPct() {
        return formidlProvPct;
    }

    public void setFormidlProvPct(String formidlProvPct) {
        this.formidlProvPct = formidlProvPct;
    }

    public String getRisiko() {
        return risiko;
    }

    public void setRisiko(String risiko) {
        this.risiko = risiko;
    }

    public boolean isAaopPctFindes() {
        return aaopPctFindes;
    }

    public void setAaopPctFindes(boolean aaopPctFindes) {
        this.aaopPctFindes = aaopPctFindes;
    }

    public boolean isFormidlProvPctFindes() {
        return formidlProvPctFindes;
    }

    public void setFormidlProvPctFindes(boolean formidlProvPctFindes) {
        this.formidlProvPctFindes = formidlProvPctFindes;
    }

    public boolean isRisikoFindes() {
        return risikoFindes;
    }

    public void setRisikoFindes(boolean risikoFindes) {
        this.risikoFindes = risikoFindes;
    }

    public boolean isInvestmentTrust() {
        return isInvestmentTrust;
    }

    public void setInvestmentTrust(boolean isInvestmentTrust) {
        this.isInvestmentTrust = isInvestmentTrust;
    }

}
