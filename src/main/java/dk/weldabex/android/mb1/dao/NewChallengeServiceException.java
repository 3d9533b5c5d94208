/*
 * A MobileBankServiceException variant that is built only with a message string.
 */
package dk.weldabex.android.mb1.dao;

public class NewChallengeServiceException extends MobileBankServiceException {
    public NewChallengeServiceException(String message) {
        super(message);
    }
}
