/*
 * Extends the base service stub with encrypt, decrypt and key calls. Each call forwards to the
 * secure context, which is fetched anew every time from the application services, so the service
 * holds no crypto state of its own.
 */
package dk.weldabex.android.mb1.dao.login.impl;

import android.content.Context;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.dao.MobileBankSecureContext;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.impl.MobileBankServiceStub;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;

public class MobileBankSecureService extends MobileBankServiceStub {
    public MobileBankSecureService(MobileBankServiceDelegate delegate, Context context) {
        super(delegate, context);
    }

    public String encrypt(byte[] payloadData) throws GeneralSecurityException {
        return getSecureContext().encrypt(payloadData);
    }

    public String getKey() throws NoSuchAlgorithmException, GeneralSecurityException {
        return getSecureContext().getKey();
    }

    public byte[] decrypt(String encryptedPayload) throws GeneralSecurityException {
        return getSecureContext().decrypt(encryptedPayload);
    }

    /**
     * Not cached in a field; each call uses whatever the services currently return.
     */
    private MobileBankSecureContext getSecureContext() {
        return MobilbankUtils.getServices(context).getSecureContext();
    }
}
