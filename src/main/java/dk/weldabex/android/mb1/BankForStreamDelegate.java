/*
 * Empty marker interface that declares no methods for implementers.
 */
package dk.weldabex.android.mb1;

 public interface BankForStreamDelegate {
}
