/*
 * Serializable holder that pairs a region id with its list of CardCountry entries. The setter
 * stores the list by reference, so later changes to that list show through the getter. toString
 * prints both fields, using the list's own toString for the entries.
 */
package dk.weldabex.android.mb1.dao.card;

import java.io.Serializable;
import java.util.List;

public class CardGetCountriesResponse implements Serializable {
    private static final long serialVersionUID = -6537318303624482056L;

    private String regionId;
    private List<CardCountry> countries;
    public String getRegionId() {
        return regionId;
    }
    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }
    public List<CardCountry> getCountries() {
        return countries;
    }
    public void setCountries(List<CardCountry> countries) {
        this.countries = countries;
    }

    @Override
    public String toString() {
        // String concatenation turns an unset field into the text "null" instead of throwing.
        return "CardGetCountriesResponse [regionId=" + regionId + ", countries=" + countries + "]";
    }

}
