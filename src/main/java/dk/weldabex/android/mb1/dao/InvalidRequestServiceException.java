package dk.weldabex.android.mb1.dao;

/**
 * Exception for a request the servers rejected; action is the server's action code.
 */
public class InvalidRequestServiceException extends MobileBankServiceException {

    private final String action;

    public InvalidRequestServiceException(String action, String msg) {
        super(msg);
        this.action = action;
    }

    public String getAction() {
        return action;
    }

}
