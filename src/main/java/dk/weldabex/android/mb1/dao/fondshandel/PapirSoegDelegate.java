package dk.weldabex.android.mb1.dao.fondshandel;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

import java.util.List;

/**
 * Service response callback interface for paper search requests
 */
public interface PapirSoegDelegate {
	
	/**
	 * Handle response from server after returning from paper search request
	 * @param request is the request information that has been sent to the server.
     * @param response is the list of papers satisfying the request.
	 */
	public void onPapirSoegResponse(DMPapirSoegRequest request, List<DMPapirSoegResponse> response);

    /**
     * Handle any MobileBankServiceException that occurred during paper search
     */
    public void onPapirSoegError(MobileBankServiceException exception);
	
}
