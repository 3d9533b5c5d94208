package dk.weldabex.android.mb1.adapters;

import dk.weldabex.android.mb1.dao.MobileBankService;

/**
 * A list adapter that loads its rows through a service. The list screen asks it whether that
 * service is still loading.
 *
 * @param <S> the service type
 */
public interface AdapterDelegate<S extends MobileBankService> {

	public S getService();

	public boolean isFrstRun();
}
