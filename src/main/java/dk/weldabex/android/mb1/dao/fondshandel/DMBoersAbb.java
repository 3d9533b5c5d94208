/*
 * Serializable holder for a profile name and a boers name, both null until their setters are
 * called.
 */
package dk.weldabex.android.mb1.dao.fondshandel;

import java.io.Serializable;

public class DMBoersAbb implements Serializable {

    private String profileName;
    
    private String boersName;

    public String getBoersName() {
        return boersName;
    }

    public void setBoersName(String boersName) {
        this.boersName = boersName;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }
    
}
