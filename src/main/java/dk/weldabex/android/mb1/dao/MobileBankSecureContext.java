/*
 * Holds the client's encryption state for a logged-in session and clears it on logout. A random
 * AES key is made on first use and reused by encrypt and decrypt, while getKey sends that same key
 * to the server encrypted with the RSA public key from a bundled X.509 certificate. onLogin
 * registers a receiver for BECActivityWatcher's timeout broadcast and schedules the logout task;
 * onLogoff, called from that receiver or directly, clears cookies, user data and the key. getKey
 * must be sent before encrypted payloads can be read by the server, and decrypt works only with
 * the key that getKey handed out.
 */
package dk.weldabex.android.mb1.dao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.dao.login.MobileUser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

public class MobileBankSecureContext {

    /**
     * Shared by encryptPayload and decryptPayload so both use the same mode and padding; PKCS5
     * padding rounds output up to a whole 16-byte block, so a 20-byte payload becomes 32 bytes.
     */
    public static final String CHIPER_TRANSAFORMATION = "AES/ECB/PKCS5Padding";
    protected final Context context;
    /**
     * Raw bytes of the session key, 16 bytes for the 128-bit KEY_SIZE; null until first use and
     * again after deleteSymmetricKey.
     */
    private byte[] symmetricKey;
    private static final int KEY_SIZE = 128;
    protected PublicKey publicKey;
    /**
     * Registered only between onLogin and onLogoff; a timeout broadcast passes true, so the logout
     * task is not cancelled.
     */
    protected final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onLogoff(true);
        }
    };

    public MobileBankSecureContext(Context context) {
        this.context = context;
    }

    protected PublicKey loadPublicKey() {
        Certificate cert = loadCertificate();
        return cert.getPublicKey();
    }

    protected Certificate loadCertificate() {
        InputStream in = getCertificate();
        return loadCertificate(in);
    }

    protected InputStream getCertificate() {
        // The certificate's raw resource id comes from the "kCertificateId" setting; if that entry
        // is missing, unboxing the null Integer throws NullPointerException.
        Integer certificateId = (Integer) MobilbankUtils.getSettings(context).get("kCertificateId");
        Resources resources = context.getResources();
        InputStream in = resources.openRawResource(certificateId);
        return in;
    }

    protected Certificate loadCertificate(InputStream in) {

        // A parse failure becomes an unchecked IllegalStateException, and the finally block closes
        // the stream whether parsing succeeded or not.
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            BufferedInputStream bis = new BufferedInputStream(in);
            return cf.generateCertificate(bis);
        } catch (CertificateException e) {
            throw new IllegalStateException(e);
        } finally {
            try {
                in.close();
            } catch (IOException ex) {
                // This should never happen
            }
        }
    }

    /**
     * Encrypts the symmetric key with the given public key.
     */
    private static byte[] encryptSymmetricKey(PublicKey publicKey, byte[] bSymmetricKey)
            throws GeneralSecurityException {

        Cipher c = Cipher.getInstance("RSA/NONE/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, publicKey);
        return c.doFinal(bSymmetricKey);
    }

    private static byte[] encryptPayload(byte[] bSymmetricKey, byte[] payload)
            throws GeneralSecurityException {
        SecretKeySpec key = new SecretKeySpec(bSymmetricKey, "AES");
        Cipher c = Cipher.getInstance(CHIPER_TRANSAFORMATION);
        c.init(Cipher.ENCRYPT_MODE, key);
        return c.doFinal(payload);
    }

    /**
     * The public key is loaded once and cached in publicKey. The result is the RSA-encrypted
     * session key in Base64, which creates the session key if none exists yet; for a 2048-bit RSA
     * key the ciphertext is 256 bytes, or 344 Base64 characters.
     */
    public String getKey() throws NoSuchAlgorithmException, GeneralSecurityException {
        byte[] bSymmetricKey = getSymmetricKey();
        if (publicKey == null) {
            publicKey = loadPublicKey();
        }
        bSymmetricKey = encryptSymmetricKey(publicKey, bSymmetricKey);
        return toJSONString(bSymmetricKey);
    }

    static String toJSONString(byte[] raw) {
        // The false argument asks for unchunked output, so the string has no line breaks.
        byte[] b64 = Base64.encodeBase64(raw, false);
        String output = StringUtils.newStringUtf8(b64);
        return output;
    }

    /**
     * Synchronized, like deleteSymmetricKey, so concurrent first callers share one generated key
     * rather than each making their own.
     */
    private synchronized byte[] getSymmetricKey() throws NoSuchAlgorithmException {
        if (symmetricKey == null) {
            generateSymmetricKey();
        }
        return symmetricKey;
    }

    private void generateSymmetricKey() throws NoSuchAlgorithmException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(KEY_SIZE);
        SecretKey skey = kgen.generateKey();
        symmetricKey = skey.getEncoded();
    }

    private static byte[] decryptPayload(byte[] bSymmetricKey, byte[] payload)
            throws GeneralSecurityException {
        SecretKeySpec key = new SecretKeySpec(bSymmetricKey, "AES");
        Cipher c = Cipher.getInstance(CHIPER_TRANSAFORMATION);
        c.init(Cipher.DECRYPT_MODE, key);
        return c.doFinal(payload);
    }

    /**
     * A null input gives null. Otherwise the bytes are encrypted with the session key and
     * Base64-encoded, so 20 bytes become 32 encrypted bytes and then 44 characters.
     */
    public String encrypt(byte[] raw) throws GeneralSecurityException {
        String json = null;
        if (raw != null) {
            byte[] bSymmetricKey = getSymmetricKey();
            byte[] encrypted = encryptPayload(bSymmetricKey, raw);
            encrypted = Base64.encodeBase64(encrypted);
            json = StringUtils.newStringUtf8(encrypted);
        }
        return json;
    }

    /**
     * The reverse of encrypt. If the key was deleted after the server received it, getSymmetricKey
     * generates a new one and the payload cannot be recovered.
     */
    public byte[] decrypt(String json) throws GeneralSecurityException {
        byte[] decrypted = null;
        if (json != null) {
            byte[] raw = Base64.decodeBase64(StringUtils.getBytesUtf8(json));
            byte[] bSymmetricKey = getSymmetricKey();
            decrypted = decryptPayload(bSymmetricKey, raw);
        }
        return decrypted;
    }

    public synchronized void deleteSymmetricKey() {
        this.symmetricKey = null;
    }

    /**
     * Clears server cookies, user data and the session key, so any later encrypt call starts a new
     * key that must be sent again through getKey.
     */
    public void onLogoff(boolean timeout) {

        // Clears all cookies
        MobilbankUtils.getHttpClient(context).getCookieStore().clear();

        // Clear the mobile user data
        MobilbankUtils.getMobileUser(context).clear();

        // Remove symmetric key from memory
        deleteSymmetricKey();

        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which happens on a second logoff or one with no prior onLogin.
            context.unregisterReceiver(logoutReceiver);
        } catch (IllegalArgumentException ex) {
            // Just in case the receiver is not registered
        }

        // A timeout logoff leaves the scheduled logout task alone; only a logout the user chooses
        // cancels it.
        if (!timeout) {
            // User clicks to logout
            MobilbankUtils.getLogoutTask(context).cancel();
        }
    }

    public void onLogin() {
        // Listens for the same action that BECActivityWatcher.onActivityTimeout broadcasts,
        // linking the activity timeout to onLogoff.
        IntentFilter filter = new IntentFilter(BECActivityWatcher.ACTION_TIMEOUT);
        context.registerReceiver(logoutReceiver, filter);
        MobilbankUtils.getLogoutTask(context).schedule();
    }

    public MobileUser getMobileUser() {
        return MobilbankUtils.getMobileUser(context);
    }

}
