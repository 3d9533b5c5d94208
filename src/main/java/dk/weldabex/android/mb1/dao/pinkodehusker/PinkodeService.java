package dk.weldabex.android.mb1.dao.pinkodehusker;

import dk.weldabex.android.mb1.dao.MobileBankService;

/**
 * The PinkodeService interface.
 * 
 */
public interface PinkodeService extends MobileBankService {

}
