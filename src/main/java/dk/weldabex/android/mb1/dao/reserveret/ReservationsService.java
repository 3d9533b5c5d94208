package dk.weldabex.android.mb1.dao.reserveret;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;

/**
 * The ReservationsService interface.
 * Offers both a synchronous and an asynchronous interface.
 * 
 */
public interface ReservationsService extends MobileBankService {

	/**
	 * Method for getting reservations synchronously.
	 * 
	 * @param request
	 * @return ReservationsResponse
	 * @throws MobileBankServiceException
	 */
	public ReservationsResponse getReservations(
			ReservationsRequest request)
			throws MobileBankServiceException;

	/**
	 * Method for getting reservations asynchronously.
	 * 
	 * @param request
	 * @param delegate
	 * @return CancelableTask
	 * @throws MobileBankServiceException
	 */
	public CancelableTask getReservations(
			ReservationsRequest request, ReservationsDelegate delegate)
			throws MobileBankServiceException;

}
