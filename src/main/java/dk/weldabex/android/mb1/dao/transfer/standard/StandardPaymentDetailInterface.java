package dk.weldabex.android.mb1.dao.transfer.standard;

/**
 * Marker interface implemented by standard payment detail objects.
 */
public interface StandardPaymentDetailInterface  {

}
