/*
 * Serializable parameters for the message-subject list. Three independent boolean flags default to
 * false, and a record count and a browse id stay null until set.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import java.io.Serializable;

public class BeskedEmneRequest implements Serializable {

    private static final long serialVersionUID = 4390419598695790198L;

    /**
     * Separate from getAsMessageConversations; each flag has its own setter, and setting one never
     * changes the other.
     */
    private boolean getMessageConversations;

    private boolean getStartupWarnings;

    /**
     * Declared as Number, so any numeric subtype may be passed; null means no count was set.
     */
    private Number noOfRecords;

    /**
     * BeskedEmneOp's fixed path reads none of these fields, including this id.
     */
    private String browseId;

    /**
     * Defaults to false like the other flags; it is read only through isGetAsMessageConversations.
     */
    private boolean getAsMessageConversations;

    /**
     * Returns getMessageConversations.
     *
     * @return boolean
     */
    public boolean isGetMessageConversations() {
        return getMessageConversations;
    }

    /**
     * Sets getMessageConversations.
     *
     * @param getMessageConversations
     */
    public void setGetMessageConversations(boolean getMessageConversations) {
        this.getMessageConversations = getMessageConversations;
    }

    public boolean isGetStartupWarnings() {
        return getStartupWarnings;
    }

    public void setGetStartupWarnings(boolean getStartupWarnings) {
        this.getStartupWarnings = getStartupWarnings;
    }

    public Number getNoOfRecords() {
        return noOfRecords;
    }

    public void setNoOfRecords(Number noOfRecords) {
        this.noOfRecords = noOfRecords;
    }

    public String getBrowseId() {
        return browseId;
    }

    public void setBrowseId(String browseId) {
        this.browseId = browseId;
    }

    public void setGetAsMessageConversations(boolean getAsMessageConversations) {
        this.getAsMessageConversations = getAsMessageConversations;
    }

    public boolean isGetAsMessageConversations() {
        return getAsMessageConversations;
    }
}
