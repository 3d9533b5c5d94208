package dk.weldabex.android.mb1.dao;

/**
 * Failure body the servers send with HTTP 400.
 */
public class MobileBankServiceFailure {

    private String action;
    private String message;

    public String getAction() {
        // A missing action reads as empty, which the caller treats as a plain invalid request.
        return action == null ? "" : action;
    }

    public String getMessage() {
        return message;
    }

}
