/*
 * Declares the loading-state contract for service tasks and collects shared string constants that
 * other code uses as keys. isLoading reports whether a request is in flight; cancelLoading stops
 * it and tells whether the user asked for that.
 */
package dk.weldabex.android.mb1.dao;

/**
 * A service task whose loading state can be queried and cancelled.
 *
 */
public interface MobileBankService {

    public boolean isLoading();

    public void cancelLoading(boolean userCancellation);

    /**
     * Interface fields are implicitly public static final, so these are compile-time constants
     * inlined wherever they are used.
     */
    public static final String NEMID_CHALLENGE_RESPONSE = "NemidChallengeResponse";
    public static final String PAYMENT_MATCH_URL = "paymentMatch";
    public static final String ACCOUNT_ID = "accountId";
    public static final String FUTURE_PAYMENT = "futurePayment";
    public static final String PAYMENT_SEARCH_REQUEST = "paymentSearchRequest";
    public static final String BESKED_DETALJER = "beskedDetaljer";
    public static final String DEPOSIT_ID = "depositId";
    public static final String SEARCH_ADS = "SearchAds";
    public static final String STANDARD_PAYMENT_DETAILS = "StandardPaymentDetails";
    public static final String STANDARD_PAYMENT_DETAILS_REQUEST = "StandardPaymentDetailsRequest";
    public static final String UPDATE_STANDARD_PAYMENT_REQUEST = "UpdateStandardPaymentRequest";

    /**
     * ACCOUNT and ACCOUNT_ID hold the same value, "accountId", so data stored under one is found
     * under the other.
     */
    public static final String ACCOUNT = "accountId";
    public static final String ACCOUNT_BALANCE_TXT = "balanceTxt";
    public static final String ACCOUNT_CURRENCY = "currency";
    public static final String PAST_PAYMENT = "pastPayment";
    public static final String MOBILE_BANK_ITEMS = "MobileBankItems";
    public static final String PAST_PAYMENTS_LIST = "paymentList";
    public static final String DEPOSIT_PAPERS = "depositPapers";
    public static final String DEPOSIT_PAPER_TITLE = "depositPaperTitle";
    public static final String DEPOSIT_PAPER_GRAPH = "depositPaperGraph";
    public static final String SHARETRADINGS_ID = "shareTradingsId";

}
