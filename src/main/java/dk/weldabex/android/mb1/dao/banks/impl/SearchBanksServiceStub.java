/*
 * Implements the bank search service on top of MediaplexInvocation. Each public method builds a
 * fresh op object and either calls invoke for a blocking result or calls execute with this stub
 * and a delegate, which returns a CancelableTask. Both ops decode the reply with the same
 * streaming decoder, which walks the response object, its ads array, each ad, and each ad's
 * prefixed bank fields, skipping unknown keys. After each ad is read, a JexlContext obtained from
 * the app settings supplies logo and flag values for its BankDetails. The two ops differ only in
 * the key they return and the delegate callbacks they forward to.
 */
package dk.weldabex.android.mb1.dao.banks.impl;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.ads.CategoryAd;
import dk.weldabex.android.mb1.dao.ads.GeoData;
import dk.weldabex.android.mb1.dao.ads.SearchAdsResponse;
import dk.weldabex.android.mb1.dao.banks.BankDetails;
import dk.weldabex.android.mb1.dao.banks.SearchBankIdsDelegate;
import dk.weldabex.android.mb1.dao.banks.SearchBankIdsRequest;
import dk.weldabex.android.mb1.dao.banks.SearchBanksDelegate;
import dk.weldabex.android.mb1.dao.banks.SearchBanksRequest;
import dk.weldabex.android.mb1.dao.banks.SearchBanksService;
import dk.weldabex.android.mb1.dao.impl.MediaplexInvocation;
import dk.weldabex.android.mb1.dao.impl.MobileBankServiceStub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.jexl2.JexlContext;

public class SearchBanksServiceStub extends MobileBankServiceStub implements SearchBanksService {


    /**
     * Both arguments go to the base stub; the inherited context field is the one every op below is
     * built with.
     */
    public SearchBanksServiceStub(MobileBankServiceDelegate serviceDelegate, Context context) {
        super(serviceDelegate, context);
    }

    /* --- Search Banks --- */

    private SearchBanksOp searchBanksOp() {
        // A new op is made per call, so ops carry no state between requests; only the stub's
        // context is shared.
        return new SearchBanksOp(context);
    }

    @Override
    public SearchAdsResponse<BankDetails> searchBanks(SearchBanksRequest request)
            throws MobileBankServiceException
    {
        // Blocking path: the result, or a MobileBankServiceException, comes straight from invoke,
        // and no delegate is involved.
        return searchBanksOp().invoke(request);
    }

    @Override
    public CancelableTask searchBanks(SearchBanksRequest request,
                                      SearchBanksDelegate delegate)
    {
        // Delegate path: the outcome reaches the delegate through SearchBanksOp.onSuccess or
        // onFailure, and the caller keeps the returned task.
        return searchBanksOp().execute(this, delegate, request);
    }


    /* --- Search Bank Ids --- */

    private SearchBankIdsOp searchBankIdsOp() {
        return new SearchBankIdsOp(context);
    }

    @Override
    public SearchAdsResponse<BankDetails> searchBankIds(SearchBankIdsRequest request) throws MobileBankServiceException {
        return searchBankIdsOp().invoke(request);
    }

    @Override
    public CancelableTask searchBankIds(SearchBankIdsRequest request, SearchBankIdsDelegate delegate) {
        // Same pattern as searchBanks, but SearchBankIdsOp supplies the ids key and the
        // SearchBankIdsDelegate callbacks.
        return searchBankIdsOp().execute(this, delegate, request);
    }


    /**
     * Shared decoder for both ops. If the reply is not a JSON object, that value is skipped and
     * null is returned. Otherwise unknown keys are skipped, and resultSize and ads are set only
     * when present, so {"resultSize":2} yields a response with no ads list set.
     */
    static SearchAdsResponse<BankDetails> decodeSearchAdsResponse(JsonReader reader, Context context) throws IOException {
        SearchAdsResponse<BankDetails> value = null;
        if ( reader.peek() == JsonToken.BEGIN_OBJECT ) {
            reader.beginObject();
            value = new SearchAdsResponse<BankDetails>();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ( "resultSize".equals(name) ) {
                    value.setResultSize(reader.nextInt());
                } else if ( "ads".equals(name) ) {
                    List<CategoryAd<BankDetails>> ads = decodeCategoryAdsList(reader,context);
                    value.setAds(ads);
                } else {
                    reader.skipValue();
                }

            }
            reader.endObject();
        } else {
            reader.skipValue();
        }

        return value;
    }


    /**
     * Returns null for a value that is not an array. Each element is appended in order, including
     * any element that decodes to null; the capacity of 10 is only an initial size.
     */
    private static List<CategoryAd<BankDetails>> decodeCategoryAdsList(JsonReader reader, Context context) throws IOException
    {
        List<CategoryAd<BankDetails>> value = null;
        if ( reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray();
            value = new ArrayList<CategoryAd<BankDetails>>(10);
            while ( reader.hasNext() ) {
                CategoryAd<BankDetails> object = decodeCategoryAd(reader,context);
                value.add(object);
            }
            reader.endArray();
        } else {
            reader.skipValue();
        }

        return value;
    }


    /**
     * Known keys fill one part of the ad each, and the JSON may list them in any order because
     * post-processing waits until the object is closed.
     */
    private static CategoryAd<BankDetails> decodeCategoryAd(JsonReader reader, Context context) throws IOException
    {
        CategoryAd<BankDetails> value = null;
        if ( reader.peek() == JsonToken.BEGIN_OBJECT ) {
            reader.beginObject();
            value = new CategoryAd<BankDetails>();

            while ( reader.hasNext() ) {
                String name = reader.nextName();
                if ( "text".equals(name) ) {
                    String object = reader.nextString();
                    value.setText(object);
                } else if ("category".equals(name) ) {
                    String categoryKey = decodeCategoryKey(reader);
                    value.setCategoryKey(categoryKey);
                } else if ("geoData".equals(name) ) {
                    GeoData geoData = decodeGeoData(reader, context);
                    value.setGeoData(geoData);
                } else if ("fields".equals(name) ) {
                    BankDetails bankDetails = decodeFields(reader);
                    value.setFields(bankDetails);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();

            // Runs only for ads read from an object, and only after endObject, so the settings
            // context sees the finished ad with text, category key, geo data and fields.
            postProcessBankDetails(value, context);

        } else {
            reader.skipValue();
        }
        return value;
    }

    /**
     * Asks the app settings for a JexlContext built from the ad and copies four looked-up values
     * into its BankDetails. Each value is cast, so the context must hold an Integer or null for
     * the two logo keys and a Boolean or null for the two flags; any other type raises
     * ClassCastException.
     */
    private static void postProcessBankDetails(CategoryAd<BankDetails> value, Context context) {
        BankDetails bankDetails = value.getFields();

        JexlContext jexlContext = MobilbankUtils.getSettings(context).getContext(value);

        Integer logoName = (Integer)jexlContext.get("searchBanksLogo");
        bankDetails.setLogoName(logoName);

        Integer mapLogoName = (Integer) jexlContext.get("searchBanksMapLogo");
        bankDetails.setMapLogoName(mapLogoName);

        Boolean isMyBank = (Boolean) jexlContext.get("searchBankIsMyBank");
        bankDetails.setIsMyBank(isMyBank);

        Boolean isDepartment = (Boolean) jexlContext.get("searchBankIsDepartment");
        bankDetails.setIsDepartment(isDepartment);
    }

    /**
     * Reads the flat fields object. Only keys that start with bank.bank. are considered, and that
     * prefix is cut off before matching, so bank.bank.tel.number becomes tel.number and sets the
     * phone. Returns null if the value is not an object.
     */
    private static BankDetails decodeFields(JsonReader reader) throws IOException {
        BankDetails bankDetails = null;
        if ( reader.peek() == JsonToken.BEGIN_OBJECT ) {
            reader.beginObject();
            bankDetails = new BankDetails();

            // expects keys: bank.bank.bankkey
            String prefix = "bank.bank.";
            // The prefix is 10 characters, which is the offset passed to substring below.
            int prefixLen = prefix.length();

            while ( reader.hasNext() ) {
                String key = reader.nextName();

                // Keys without the prefix have their values skipped, so the reader stays in step
                // for the next name.
                if (!key.startsWith(prefix)) {
                    reader.skipValue();
                    continue;
                }

               key = key.substring(prefixLen);

                if ( "has.atm".equals(key) ) {
                    // has.atm arrives as a number: 0 gives false, and any other value, such as 1,
                    // gives true.
                    boolean hasAtm = reader.nextInt() != 0;
                    bankDetails.setHasAtm(hasAtm);
                } else if ( "name".equals(key) ) {
                    bankDetails.setName(reader.nextString());
                } else if ( "tel.number".equals(key) ) {
                    bankDetails.setPhone(reader.nextString());
                } else if ( "id".equals(key) ) {
                    bankDetails.setBankId(reader.nextString());
                } else if ( "type".equals(key) ) {
                    bankDetails.setType(reader.nextString());
                } else if ( "works.24h".equals(key) ) {
                    // works.24h is stored as the raw string, unlike has.atm, which is turned into
                    // a boolean.
                    bankDetails.setWorks(reader.nextString());
                } else {

                    // Prefixed keys that match none of the names above are skipped as well.
                    reader.skipValue();

                }

            }
            reader.endObject();
        } else {
            reader.skipValue();
        }
        return bankDetails;
    }

    /**
     * Returns the string under "key" inside the category object. It returns null if the value is
     * not an object or has no key; if the key appears twice, the last one wins.
     */
    private static String decodeCategoryKey(JsonReader reader) throws IOException {
        String value = null;
        if ( reader.peek() == JsonToken.BEGIN_OBJECT ) {
            reader.beginObject();
            while ( reader.hasNext() ) {
                String name = reader.nextName();
                if ( "key".equals(name) ) {
                    value = reader.nextString();
                } else { reader.skipValue(); }
            }
            reader.endObject();
        } else {
            reader.skipValue();
        }

        return value;
    }

    private static GeoData decodeGeoData(JsonReader reader, Context context) throws IOException {
        // Leaves the geoData value to the context's Gson instance, which reads the whole value, so
        // the caller's loop continues at the next name.
        return MobilbankUtils.getGson(context).fromJson(reader, GeoData.class);
    }


    /**
     * Binds SearchBanksRequest to the searchBanks key and the shared decoder, and forwards each
     * outcome to the matching SearchBanksDelegate callback.
     */
    public static final class SearchBanksOp extends
            MediaplexInvocation<SearchBanksRequest, SearchAdsResponse<BankDetails>,SearchBanksDelegate> {

        public SearchBanksOp(Context context) {
            super(context);
        }

        @Override
        protected String getUriKey(SearchBanksRequest request) {
            // The key is fixed; no request field changes it.
            return "searchBanks";
        }

        @Override
        public SearchAdsResponse<BankDetails> decode(JsonReader reader) throws IOException {
            return decodeSearchAdsResponse(reader, context);
        }

        @Override
        public void onSuccess(SearchBanksDelegate delegate, SearchBanksRequest request, SearchAdsResponse<BankDetails> result) {
            delegate.onSearchBanksResponse(request, result);
        }

        @Override
        public void onFailure(SearchBanksDelegate delegate, SearchBanksRequest request, MobileBankServiceException ex) {
            delegate.onSearchBanksError(request, ex);
        }
    }

    /**
     * Same as SearchBanksOp, except that it uses the searchBanksByIDs key and the
     * SearchBankIdsDelegate callbacks; both ops produce the same response type through the same
     * decoder.
     */
    public static final class SearchBankIdsOp extends
            MediaplexInvocation<SearchBankIdsRequest, SearchAdsResponse<BankDetails>,SearchBankIdsDelegate> {

        public SearchBankIdsOp(Context context) {
            super(context);
        }

        @Override
        protected String getUriKey(SearchBankIdsRequest request) {
            return "searchBanksByIDs";
        }

        @Override
        public SearchAdsResponse<BankDetails> decode(JsonReader reader) throws IOException {
            return decodeSearchAdsResponse(reader, context);
        }

        @Override
        public void onSuccess(SearchBankIdsDelegate delegate, SearchBankIdsRequest request, SearchAdsResponse<BankDetails> result) {
            delegate.onSearchBankIdsResponse(request, result);
        }

        @Override
        public void onFailure(SearchBankIdsDelegate delegate, SearchBankIdsRequest request, MobileBankServiceException ex) {
            delegate.onSearchBankIdsError(request, ex);
        }
    }

}
