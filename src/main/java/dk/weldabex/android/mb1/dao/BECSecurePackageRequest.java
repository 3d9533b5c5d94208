/*
 * Lets a SecurePackage count as a BECServiceRequest by taking its service URL from the wrapped
 * payload; a null payload throws NullPointerException.
 */
package dk.weldabex.android.mb1.dao;

import dk.weldabex.android.mb1.dao.login.impl.SecurePackage;

public class BECSecurePackageRequest<T extends BECServiceRequest> extends SecurePackage<T> implements BECServiceRequest {

    @Override
    public String getServiceUrl() {
        return getPayload().getServiceUrl();
    }

}
