/*
 * Field-less response passed to onBeskedSletResponse; the blocking sletBesked discards it.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import java.io.Serializable;

public class BeskedSletResponse implements Serializable {

    private static final long serialVersionUID = 2396141525827033953L;

}
