/*
 * Declares no methods, so it carries no behaviour of its own.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

public interface Callback {
}
