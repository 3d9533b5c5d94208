/*
 * Carries only a message; as a MobileBankServiceException subtype, newException returns it
 * unwrapped and still typed.
 */
package dk.weldabex.android.mb1.dao;

/**
 * Exception for an invalid client version reported by the servers.
 */
public class InvalidClientVersionServiceException extends MobileBankServiceException {

    public InvalidClientVersionServiceException(String msg) {
        super(msg);
    }

}
