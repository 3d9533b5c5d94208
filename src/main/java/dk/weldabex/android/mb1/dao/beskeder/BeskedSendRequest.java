/*
 * Holds the text, the reply target id and the subject of a message to send.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import java.io.Serializable;

/**
 * A new message. A reply carries the id of the last message; a new conversation an empty id
 * and a subject.
 */
public class BeskedSendRequest implements Serializable {

    private String message;
    /**
     * Like subject, this can only be set; nothing in the class enforces the reply or
     * new-conversation pairing.
     */
    private String messageId;
    private String subject;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
