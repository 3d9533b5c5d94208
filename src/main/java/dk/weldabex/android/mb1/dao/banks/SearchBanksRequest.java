/*
 * Bank search criteria added on top of the geographic ad search request: an ATM filter, an address
 * string, and department and my-banks flags, each exposed through a plain getter and setter.
 */
package dk.weldabex.android.mb1.dao.banks;

import dk.weldabex.android.mb1.dao.ads.SearchAdsGeoRequest;

public class SearchBanksRequest extends SearchAdsGeoRequest {

    /**
     * All flags start as false and the address as null until a setter runs; the getters return
     * whatever was last set.
     */
    private boolean hasAtm;
    private String address;
    private boolean department;
    private boolean myBanks;

    public boolean isMyBanks() {
        return myBanks;
    }

    public void setMyBanks(boolean myBanks) {
        this.myBanks = myBanks;
    }

    public boolean isHasAtm() {
        return hasAtm;
    }

    public void setHasAtm(boolean hasAtm) {
        this.hasAtm = hasAtm;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isDepartment() {
        return department;
    }

    public void setDepartment(boolean department) {
        this.department = department;
    }
}
