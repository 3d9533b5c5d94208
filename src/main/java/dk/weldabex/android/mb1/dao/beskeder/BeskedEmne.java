package dk.weldabex.android.mb1.dao.beskeder;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry in the message overview list. It is Serializable, so changing fields without updating
 * serialVersionUID can stop earlier serialized forms from being read.
 */
public class BeskedEmne implements Serializable {
    private static final long serialVersionUID = 3426001347367074569L;

    private String messageId;

    private String messageType;

    private String subject;

    private Date date;

    /**
     * This is a Number reference, so it stays null until set. Check it before calling intValue or
     * similar.
     */
    private Number noOfMessages;

    /**
     * Defaults to false until set.
     */
    private boolean isRead;

    private String urlDetails;

    /**
     * Both text forms are set on their own, beside date. Nothing in this class keeps them in step
     * with date or with each other.
     */
    private String dateTxt;
    private String dateTimeTxt;

    /**
     * Returns messageType.
     *
     * @return String
     */
    public String getMessageType() {
        return messageType;
    }

    /**
     * Sets messageType.
     *
     * @param messageType String
     */
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /**
     * Returns subject.
     *
     * @return String
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Sets subject.
     *
     * @param subject String
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Returns date.
     *
     * @return Date
     */
    public Date getDate() {
        return date;
    }

    /**
     * Sets date.
     *
     * @param date Date
     */
    public void setDate(Date date) {
       this.date = date;
    }

    /**
     * Returns noOfMessages.
     *
     * @return Number
     */
    public Number getNoOfMessages() {
        return noOfMessages;
    }

    /**
     * Sets noOfMessages.
     *
     * @param noOfMessages Number
     */
    public void setNoOfMessages(Number noOfMessages) {
        this.noOfMessages = noOfMessages;
    }

    /**
     * Returns isRead.
     *
     * @return boolean
     */
    public boolean isRead() {
        return isRead;
    }

    /**
     * Sets isRead.
     *
     * @param isRead
     */
    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    /**
     * Returns urlDetails.
     *
     * @return String
     */
    public String getUrlDetails() {
        return urlDetails;
    }

    /**
     * Sets urlDetails.
     *
     * @param urlDetails String
     */
    public void setUrlDetails(String urlDetails) {
this.urlDetails = urlDetails;
}

    /**
     * Sets dateTimeTxt.
     *
     * @param dateTimeTxt String
     */
    public void setDateTimeTxt(String dateTimeTxt) {
        this.dateTimeTxt = dateTimeTxt;
    }

    /**
     * Returns dateTimeTxt.
     *
     * @return String
     */
    public String getDateTimeTxt() {
        return dateTimeTxt;
    }

    /**
     * Sets dateTxt.
     *
     * @param dateTxt String
     */
    public void setDateTxt(String dateTxt) {
        this.dateTxt = dateTxt;
    }

    /**
     * Returns dateTxt.
     *
     * @return String
     */
    public String getDateTxt() {
        return dateTxt;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
