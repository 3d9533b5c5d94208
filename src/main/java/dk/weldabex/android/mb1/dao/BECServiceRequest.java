/*
 * Every request names its service path; the generic operations' getPath returns it.
 */
package dk.weldabex.android.mb1.dao;

public interface BECServiceRequest {

    public String getServiceUrl();
}
