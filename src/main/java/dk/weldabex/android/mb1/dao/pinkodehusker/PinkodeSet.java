/*
 * Holds a named, ordered set of up to 40 pin code digits and converts it to and from the comma
 * separated text kept in a PinkodeSetRecord. Every slot starts as EMPTY (-1). The record
 * constructor fills slots from that text, and digitsToString writes all slots back out in the same
 * format. isRoomForPin decides from the count of filled slots whether another pin may be added.
 */
package dk.weldabex.android.mb1.dao.pinkodehusker;

import dk.weldabex.android.mb1.adapters.PinkodeSetRecord;

import java.io.Serializable;

/**
 * A named set of pin code digits.
 * 
 */
public class PinkodeSet implements Serializable {

    private static final long serialVersionUID = -1139771080348074647L;

    private long    id;

    private String  name;

    private int     order;

    /**
     * Fixed array of MAX_DIGITS slots; a slot holding EMPTY counts as unused in hasValue and
     * isRoomForPin.
     */
    private int[]   digits;

    public static final int MAX_DIGITS = 40;

    public static final int EMPTY = -1;

    @Override
    public String toString() {
    
        // Example: id 7, name "Bank" and digits 1 and 2 followed by empty slots gives
        // "7;Bank;1,2,-1,-1,...".
        String out = id + ";" + name + ";" + digitsToString();
    
        return out;
    }

    /**
     * Joins every slot, empty ones included as -1, so a fresh set yields forty "-1" entries; the
     * record constructor parses this text back.
     */
    public String digitsToString() {

        String t = "";
        for (int ix = 0; ix < getDigits().length; ix++) {
            if (ix > 0) {
                t = t + ",";
            }
            t += getDigit(ix);
        }

        return t;
    }

    private void initialize() {

        digits = new int[MAX_DIGITS];
        for (int ix = 0; ix < MAX_DIGITS; ix++) {
            digits[ix] = EMPTY;
        }

    }

    /**
     * Returns -1, the same value as EMPTY, for text that is not an integer, so an entry such as
     * "x" or " 5" (parseInt does not trim) loads as an empty slot.
     */
    private int getValue(String value) {

        int ret = -1;

        try {
            ret = Integer.parseInt(value);

        } catch (NumberFormatException ex) {
        }
        return ret;

    }

    public PinkodeSet() {

        initialize();
    }

    public PinkodeSet(PinkodeSetRecord record) {

        initialize();

        name = record.getName();
        id = record.getIndex();
        order = record.getOrder();

        String t = record.getPincodes();

        // Splits off one entry per comma into successive slots and stops after MAX_DIGITS entries;
        // for "1,2,3" the loop stores 1 and 2, leaving "3" for the tail step below.
        int pointer = 0;
        int ix = 0;
        // pin codes are stored as a comma separated list
        while ((pointer = t.indexOf(",")) > -1 && ix < MAX_DIGITS) {

            String value = t.substring(0, pointer);
            int d = getValue(value);

            setDigit(ix, d);

            ix += 1;
            t = t.substring(pointer + 1);
        }

        // The text after the last comma is stored only if it is not blank and a slot remains, so
        // "1,2," fills just two slots.
        if (!"".equals(t.trim()) && ix < MAX_DIGITS) {
            setDigit(ix, getValue(t));
        }

    }

    public String getName() {
    
        return name;
    }

    public void setName(String name) {
    
        this.name = name;
    }

    /**
     * Places outside 0..MAX_DIGITS-1 are ignored rather than thrown on.
     */
    public void setDigit(int place, int value) {

        if (place >= 0 && place < MAX_DIGITS) {
            digits[place] = value;
        }
    }

    /**
     * Out-of-range places read as EMPTY.
     */
    public int getDigit(int place) {

        if (place >= 0 && place < MAX_DIGITS) {
            return digits[place];
        } else {
            return EMPTY;
        }
    }

    public int[] getDigits() {
    
        return digits;
    }

    /**
     * Stores the given array itself; getDigits returns that same reference, so changes through
     * either are shared.
     */
    public void setDigits(int[] digits) {
    
        this.digits = digits;
    }

    public void clearDigits() {

        for (int ix = 0; ix < MAX_DIGITS; ix++) {
            digits[ix] = EMPTY;
        }

    }

    public boolean hasValue(int place) {

        if (place >= 0 && place < MAX_DIGITS) {
            return digits[place] != EMPTY;
        } else {
            return false;
        }
    }

    public long getId() {
    
        return id;
    }

    public void setId(long id) {
    
        this.id = id;
    }

    /**
     * Counts filled slots anywhere in the array and returns true while fewer than 4 are filled,
     * e.g. three filled gives true, four gives false.
     */
    public boolean isRoomForPin() {

        int count = 0;
        for (int ix = 0; ix < MAX_DIGITS; ix++) {
            if (digits[ix] != EMPTY) {
                count += 1;
            }
        }

        if (count < 4) {
            return true;
        } else {
            return false;
        }

    }

    public int getOrder() {
    
        return order;
    }

    public void setOrder(int order) {
    
        this.order = order;
    }

}
