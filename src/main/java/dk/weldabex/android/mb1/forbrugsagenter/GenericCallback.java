/*
 * A one-method callback that hands back an untyped response object.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

public abstract class GenericCallback {
	public abstract void callback(Object response);
}
