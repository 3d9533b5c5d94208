/*
 * Checked base exception for service failures. newException normalises any Throwable: an existing
 * MobileBankServiceException, including a subtype, comes back as the same instance, and anything
 * else is wrapped as its cause.
 */
package dk.weldabex.android.mb1.dao;

@SuppressWarnings("serial")
public class MobileBankServiceException extends Exception {

    public MobileBankServiceException() {

    }

    public MobileBankServiceException(String msg) {
        super(msg);
    }

    public MobileBankServiceException(Throwable trowable) {
        super(trowable);
    }

    public MobileBankServiceException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public static MobileBankServiceException newException(Throwable trowable) {
        // For example, an IOException becomes a new MobileBankServiceException whose getCause()
        // returns it, while an InvalidClientVersionServiceException passes through unchanged.
        return (trowable instanceof MobileBankServiceException) ? (MobileBankServiceException) trowable : new MobileBankServiceException(trowable);
    }
}
