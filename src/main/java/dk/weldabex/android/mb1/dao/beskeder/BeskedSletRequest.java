/*
 * Serializable type with no fields; the delete methods take BeskedEmneSletRequest.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import java.io.Serializable;

public class BeskedSletRequest implements Serializable {

    private static final long serialVersionUID = -1917532144118651337L;

}
