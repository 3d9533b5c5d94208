/*
 * Read-only entry of the standard payments list. With no setters or constructor, its fields stay
 * null unless something fills them by reflection.
 */
package dk.weldabex.android.mb1.dao.transfer.standard;

import java.io.Serializable;

/**
 * A standard payment in the list; urlDetails is the path of its details.
 */
public class StandardPaymentDetailsRequest implements Serializable {

	private String name;
	private String urlDetails;

	public String getName() {
		return name;
	}

	public String getUrlDetails() {
		return urlDetails;
	}
}
