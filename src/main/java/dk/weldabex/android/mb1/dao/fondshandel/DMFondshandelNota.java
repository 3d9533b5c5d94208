/*
 * Serializable result carrying a list of text lines together with a delete URL and a delete
 * parameter.
 */
package dk.weldabex.android.mb1.dao.fondshandel;

import java.io.Serializable;
import java.util.List;

public class DMFondshandelNota implements Serializable {
    
    private static final long serialVersionUID = -6500105666327384822L;
    
    /**
     * Null until setLines is called; the setter keeps the caller's list itself, so later changes
     * to that list show through getLines.
     */
    private List<String> lines;
    
    private String paramDelete;
    
    private String urlDelete;

    public String getUrlDelete() {
        return urlDelete;
    }

    public void setUrlDelete(String urlDelete) {
        this.urlDelete = urlDelete;
    }

    public List<String> getLines() {
        return lines;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }

    public String getParamDelete() {
        return paramDelete;
    }

    public void setParamDelete(String paramDelete) {
        this.paramDelete = paramDelete;
    }
}
