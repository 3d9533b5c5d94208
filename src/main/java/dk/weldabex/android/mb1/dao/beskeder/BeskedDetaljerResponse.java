/*
 * Pairs a conversation's subject with its messages; both can only be read here.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import java.io.Serializable;
import java.util.List;

/**
 * Subject and messages of one conversation.
 */
public class BeskedDetaljerResponse implements Serializable {

    private String subject;
    private List<Besked> messages;

    public String getSubject() {
        return subject;
    }

    /**
     * Returned as stored, with no empty-list default, so it can be null.
     */
    public List<Besked> getMessages() {
        return messages;
    }
}
