/*
 * Carries a list of bank ids on top of the inherited geo search fields.
 */
package dk.weldabex.android.mb1.dao.banks;

import dk.weldabex.android.mb1.dao.ads.SearchAdsGeoRequest;

import java.util.List;

/**
 * Geo search limited to the given bank ids.
 */
public class SearchBankIdsRequest extends SearchAdsGeoRequest {

    private List<String> ids;

    public List<String> getIds() {
        return ids;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
