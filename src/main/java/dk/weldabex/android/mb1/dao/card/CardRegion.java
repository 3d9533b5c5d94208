/*
 * Serializable record for one card region or function entry, with a type code, an id, a name, a
 * status code with its text, and an end date held both as a Date and as text. The copy constructor
 * duplicates another instance field by field. isOpen turns the status code into a yes/no answer.
 */
package dk.weldabex.android.mb1.dao.card;

import java.io.Serializable;
import java.util.Date;

public class CardRegion implements Serializable {
	private static final long serialVersionUID = -3968904893405525255L;
	
	/**
	 * None of the shown methods read these constants except isOpen, which uses the status codes.
	 * The type codes 0 and 1 share values with ACTIVE and BLOCKED, so compare type against
	 * CARD_REGION or CARD_FUNCTION and status against the CARD_STATUS values.
	 */
	public final static String CATEGORY= "category";
	public final static int CARD_REGION= 0;
	public final static int CARD_FUNCTION= 1;
    public final static int CARD_STATUS_ACTIVE = 0;
    public final static int CARD_STATUS_BLOCKED = 1;
    public final static int CARD_STATUS_PARTLYACTIVATED= 2;
    public final static int CARD_STATUS_BLOCKEDBYBANK = 3;

    private int type;
    private String id;
    private String name;
    private int status;
    private String statusText;
    private Date toDate;
    private String toDateTxt;

    public CardRegion() {
        super();
    }

    /**
     * This is a shallow copy: toDate is the same mutable Date object in both instances, so
     * changing it through one also changes the other. Passing null throws a NullPointerException
     * at the first field read.
     */
    public CardRegion( CardRegion category) {
        this.type = category.type;
        this.id = category.id;
        this.name = category.name;
        this.status = category.status;
        this.statusText = category.statusText;
        this.toDate = category.toDate;
        this.toDateTxt = category.toDateTxt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public Date getToDate() {
        return toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public String getToDateTxt() {
        return toDateTxt;
    }

    public void setToDateTxt(String toDateTxt) {
        this.toDateTxt = toDateTxt;
    }

    /**
     * Status 0 (active) or 2 (partly activated) gives true, while 1, 3 or any other number gives
     * false. Because a new instance starts with status 0, it counts as open until a status is set.
     */
    public boolean isOpen() {
        return status==CARD_STATUS_PARTLYACTIVATED || status==CARD_STATUS_ACTIVE;
    }

    @Override
    public String toString() {
        return "CardRegion [type=" + type + ", id=" + id + ", name=" + name + ", status=" + status
                + ", statusText=" + statusText + ", toDate=" + toDate + ", toDateTxt=" + toDateTxt + "]";
    }
}
