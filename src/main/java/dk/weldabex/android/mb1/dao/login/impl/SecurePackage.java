/*
 * Generic holder for one secure call that carries a typed payload, a key text and an encrypted
 * payload text side by side.
 */
package dk.weldabex.android.mb1.dao.login.impl;

/**
 * Wire package of a secure call: the session key encrypted with the bank's public key, and
 * the payload either in clear or encrypted with the session key.
 */
public class SecurePackage<T> {

    /**
     * Nothing here keeps payload and encryptedPayload mutually exclusive; the caller sets
     * whichever applies.
     */
    private T payload;
    private String key;
    private String encryptedPayload;

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEncryptedPayload() {
        return encryptedPayload;
    }

    public void setEncryptedPayload(String encryptedPayload) {
        this.encryptedPayload = encryptedPayload;
    }
}
