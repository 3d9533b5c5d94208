package dk.weldabex.android.mb1.dao;

/**
 * Exception for an HTTP status the client does not handle, carrying the response body.
 */
public class UnknownServiceException extends MobileBankServiceException {

    public UnknownServiceException(int statusCode, String body) {
        super("HTTP " + statusCode + ": " + body);
    }

}
