/*
 * Serializable pair of strings, paramDelete and urlDelete, passed to createSletFondsordre; the
 * matching delegate's success callback receives one back, and the values are stored without any
 * checks.
 */
package dk.weldabex.android.mb1.dao.fondshandel;

import java.io.Serializable;

public class DMFondshandelSletRequest implements Serializable
{

    private static final long serialVersionUID = 528720191962639163L;

    private String paramDelete;
    private String urlDelete;


    public String getParamDelete() {
        return paramDelete;
    }

    public void setParamDelete(String paramDelete) {
        this.paramDelete = paramDelete;
    }

    public String getUrlDelete() {
        return urlDelete;
    }

    public void setUrlDelete(String urlDelete) {
        this.urlDelete = urlDelete;
    }

}
