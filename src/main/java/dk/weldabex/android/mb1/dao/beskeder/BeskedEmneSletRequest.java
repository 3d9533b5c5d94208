/*
 * Adds a message id and a conversation flag to the fields inherited from BeskedSletRequest.
 */
package dk.weldabex.android.mb1.dao.beskeder;

/**
 * Deletes a message, or with deleteConversation its whole conversation.
 */
public class BeskedEmneSletRequest extends BeskedSletRequest {

    /**
     * Defaults to false, so unless it is set only the single message is targeted.
     */
    private boolean deleteConversation;
    private String messageId;

    public void setDeleteConversation(boolean deleteConversation) {
        this.deleteConversation = deleteConversation;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
