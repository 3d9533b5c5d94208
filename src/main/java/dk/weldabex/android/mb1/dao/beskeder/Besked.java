/*
 * Holds one message as plain data, with both a raw Date and ready-made date texts. Only id, text,
 * direction and date have setters. The text forms of the date and the attachment flag can only be
 * read through this class.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import java.io.Serializable;
import java.util.Date;

/**
 * One message of a conversation. Direction "01" is a message the user sent.
 */
public class Besked implements Serializable {

    private String messageId;
    private String messageText;
    private String messageDirection;
    private Date date;
    /**
     * The two date texts are kept apart from date and are not derived from it here, so setting
     * date leaves them unchanged.
     */
    private String dateTxt;
    private String dateTimeTxt;
    private boolean containsAttachment;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(String messageDirection) {
        this.messageDirection = messageDirection;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDateTxt() {
        return dateTxt;
    }

    public String getDateTimeTxt() {
        return dateTimeTxt;
    }

    public boolean isContainsAttachment() {
        return containsAttachment;
    }
}
