/*
 * Holds a startup warning's subject and text. Subclasses such as the rejected-payments warning add
 * further fields.
 */
package dk.weldabex.android.mb1.dao.beskeder;

import java.io.Serializable;

/**
 * Startup warning that refers to the net bank: a subject and a text.
 */
public class OpstartsvarselNetbankRefResponse implements Serializable {

    private String subject;
    private String text;

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }
}
