package dk.weldabex.android.mb1.dao.login;

/**
 * Reply to a poll: a new URL while the transaction is pending, else a message.
 */
public class VerifyTransactionResponse extends ConfirmTransactionResponse {
}
