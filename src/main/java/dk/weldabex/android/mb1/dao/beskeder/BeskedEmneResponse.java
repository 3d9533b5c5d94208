/*
 * Result of the message-subject listing, filled through setters and passed by BeskedEmneOp to
 * onBeskedEmneResponse.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import java.util.List;

public class BeskedEmneResponse {
    private boolean browsePossible;
    private String nextPageId;
    /**
     * A Number that stays null until set, so callers must check before unboxing.
     */
    private Number noOfUnread;
    /**
     * The setter stores the caller's list reference itself, not a copy, so later changes to that
     * list show through getMessageSubjects.
     */
    private List<BeskedEmne> messageSubjects;

    public void setMessageSubjects(List<BeskedEmne> beskedEmner) {
        messageSubjects = beskedEmner;
    }

    public List<BeskedEmne> getMessageSubjects() {
        return messageSubjects;
    }

    public boolean isBrowsePossible() {
        return browsePossible;
    }

    public void setBrowsePossible(boolean browsePossible) {
        this.browsePossible = browsePossible;
    }

    public String getNextPageId() {
        return nextPageId;
    }

    public void setNextPageId(String nextPageId) {
        this.nextPageId = nextPageId;
    }

    public Number getNoOfUnread() {
        return noOfUnread;
    }

    public void setNoOfUnread(Number noOfUnread) {
        this.noOfUnread = noOfUnread;
    }
}
