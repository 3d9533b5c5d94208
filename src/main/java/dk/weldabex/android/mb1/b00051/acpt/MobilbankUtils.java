/*
 * Adds nothing to the shared MobilbankUtils base class; everything is inherited.
 */
package dk.weldabex.android.mb1.b00051.acpt;

public class MobilbankUtils extends dk.weldabex.android.mb1.MobilbankUtils {

}
