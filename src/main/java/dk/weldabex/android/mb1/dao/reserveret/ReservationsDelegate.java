package dk.weldabex.android.mb1.dao.reserveret;

import dk.weldabex.android.mb1.dao.MobileBankServiceException;

/**
 * The delegate interface for the asynchronous reservations service
 * implemented by the user to process the service-results.
 *
 */
public interface ReservationsDelegate {

	/**
	 * Method invoked when getReservations is successful.
	 * 
	 * @param request the request that was sent
	 * @param response the received response
	 */
	public void onReservationsResponse(
			ReservationsRequest request, ReservationsResponse response);

	/**
	 * Method invoked when getReservations is unsuccessful.
	 * 
	 * @param request the request that was sent
	 * @param e the error that occurred
	 */
	public void onReservationsError(ReservationsRequest request, MobileBankServiceException e);
}
