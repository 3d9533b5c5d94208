/*
 * Callback pair through which GCMRegister reports either a registration id or a failure.
 */
package dk.weldabex.android.mb1.push;

public interface RegistrationListener {

  public void onRegistrationIdResponse(String regId); 
  public void onRegistrationIdError(Exception ex);
}
