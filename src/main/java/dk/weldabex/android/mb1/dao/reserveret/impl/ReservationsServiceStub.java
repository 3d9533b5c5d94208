/*
 * Fetches reservation data from one fixed mobile bank path, either blocking through invoke, which
 * returns the ReservationsResponse or throws, or asynchronously through execute, which takes a
 * ReservationsDelegate and returns a CancelableTask. Each call builds a fresh ReservationsOp from
 * the context inherited from MobileBankSecureService, so no operation state is carried from one
 * call to the next. The op's onSuccess and onFailure overrides hand the original request back to
 * the delegate together with either the response or the exception.
 */
package dk.weldabex.android.mb1.dao.reserveret.impl;

import android.content.Context;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.impl.MobileBankGetInvocation;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureService;
import dk.weldabex.android.mb1.dao.reserveret.ReservationsDelegate;
import dk.weldabex.android.mb1.dao.reserveret.ReservationsRequest;
import dk.weldabex.android.mb1.dao.reserveret.ReservationsResponse;
import dk.weldabex.android.mb1.dao.reserveret.ReservationsService;

public class ReservationsServiceStub extends MobileBankSecureService implements ReservationsService {

    public ReservationsServiceStub(MobileBankServiceDelegate delegate, Context context) {
        super(delegate, context);
    }

    @Override
    public ReservationsResponse getReservations(ReservationsRequest request) throws MobileBankServiceException {
        return getReservationsOp().invoke(request);
    }

    @Override
    public CancelableTask getReservations(ReservationsRequest request, ReservationsDelegate delegate) throws MobileBankServiceException {
        return getReservationsOp().execute(this, delegate, request);
    }

    /**
     * Package-private and non-final, so code in the same package can call or override it; a new op
     * is created on every call rather than cached.
     */
    ReservationsOp getReservationsOp() {
        return new ReservationsOp(context);
    }


    public static class ReservationsOp extends MobileBankGetInvocation<ReservationsRequest, ReservationsResponse, ReservationsDelegate> {
        public ReservationsOp(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(ReservationsDelegate delegate, ReservationsRequest requestType, ReservationsResponse response) {
            // Both callbacks pass requestType along, so a delegate serving several requests can
            // tell which one finished.
            delegate.onReservationsResponse(requestType, response);
        }

        @Override
        public void onFailure(ReservationsDelegate delegate, ReservationsRequest requestType, MobileBankServiceException ex) {
            delegate.onReservationsError(requestType, ex);
        }

        @Override
        protected String getPath(ReservationsRequest requestType) {
            // The path ignores the request object, so every reservations request goes to this same
            // endpoint.
            return "/mobilbank/konto/resbeloeb";
        }
    }

}
