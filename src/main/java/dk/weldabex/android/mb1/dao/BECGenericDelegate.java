/*
 * Receives each generic request's outcome: the decoded response, or a MobileBankServiceException.
 */
package dk.weldabex.android.mb1.dao;

public interface BECGenericDelegate<GenericRequest, GenericResponse> {

    public void onResponse(GenericRequest request, GenericResponse response);

    public void onError(GenericRequest request, MobileBankServiceException exception);
}
