/*
 * Carries only a message; as a MobileBankServiceException subtype, newException returns it
 * unwrapped and still typed.
 */
package dk.weldabex.android.mb1.dao;

/**
 * Exception for an invalid client state reported by the servers.
 */
public class InvalidClientStateServiceException extends MobileBankServiceException {

    public InvalidClientStateServiceException(String msg) {
        super(msg);
    }

}
