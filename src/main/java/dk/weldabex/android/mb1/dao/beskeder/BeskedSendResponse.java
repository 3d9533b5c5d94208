/*
 * Read-only holder for the one id returned after sending a message; it has no setter.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import java.io.Serializable;

/**
 * Id the server gave the sent message.
 */
public class BeskedSendResponse implements Serializable {

    private String messageId;

    public String getMessageId() {
        return messageId;
    }
}
