package dk.weldabex.android.mb1.dao.fondshandel;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;

import java.util.List;

/**
 * Service to get fondshandel data and peform (orders)
 *
 */
public interface FondshandelService extends MobileBankService {
	
	/**
	 * Trade direction codes. FondshandelDepotAdapter compares its koebSalg argument with SALG to
	 * decide whether " stk." is appended to amounts. Callback variants return a CancelableTask and
	 * report through a delegate. The blocking variants instead return the result directly or throw
	 * MobileBankServiceException.
	 */
	public static final String KOEB = "K";
	public static final String SALG = "S";
	
	/**
	 * Returns a list of deposit accounts
	 * @param callback
	 * @param depotRequest
	 */
	CancelableTask getDepositAccountsKoeb(DMFondshandelDepotRequest depotRequest, FondshandelDepotDelegate callback);

  /**
   * Returns a list of deposit accounts
   * @param depotRequest
   *
   * @return a list of depot accounts
   */
  List<DMFondshandelDepot> getDepositAccountsKoeb(DMFondshandelDepotRequest depotRequest)
      throws MobileBankServiceException;

  /**
   * Returns a list of deposit accounts
   * @param callback
   * @param depotRequest
   */
  CancelableTask getDepositAccountsSalg(DMFondshandelDepotRequest depotRequest, FondshandelDepotDelegate callback);

  /**
   * Returns a list of deposit accounts
   * @param depotRequest
   *
   * @return a list of depot accounts
   */
  List<DMFondshandelDepot> getDepositAccountsSalg(DMFondshandelDepotRequest depotRequest)
      throws MobileBankServiceException;

  /**
	 * Searches for papers
	 * @param callback
	 * @param papirSoegRequest
	 * @return task
	 */
	CancelableTask getPapirer(DMPapirSoegRequest papirSoegRequest, PapirSoegDelegate callback);
	

	/**
	 * Requests an overslag (estimate) for a buy order
	 * @param callback
	 * @param buyRequest
	 * @return
	 */
	CancelableTask getOverslagKoeb(DMFondshandelBuyRequest buyRequest, FondshandelOverslagKoebDelegate callback);
		
	/**
	 * Requests an overslag (estimate) for a sell order
	 * @param callback
	 * @param sellRequest
	 * @return
	 */
	CancelableTask getOverslagSalg(DMFondshandelSellRequest sellRequest, FondshandelOverslagSalgDelegate callback);


	/**
	 * Requests a nota and reports the result or the failure to FondshandelNotaDelegate.
	 */
	CancelableTask getFondshandelNota(DMFondshandelNotaRequest request, FondshandelNotaDelegate callback);
	
	/**
	 * Returns for datamodel for a given paper
	 * @param callback
	 * @param request
	 * @return
	 */
	CancelableTask getPapirInfo(DMFondshandelPaperInfoRequest request, FondshandelPapirInfoDelegate callback);

  /**
   * Returns for datamodel for a given paper
   * @param request
   * @return papir info
   */
  DMFondshandelPaperInfo getPapirInfo(DMFondshandelPaperInfoRequest request) throws MobileBankServiceException;

  /**
	 * Creates a fonds order
	 * @param callback
	 * @param request
	 * @return
	 */
	CancelableTask createFondsordre(DMFondshandelBuyRequest request, FondshandelKoebGodkendDelegate callback);

	/**
	 * Creates a fonds order
	 * @param callback
	 * @param request
	 * @return
	 */
	CancelableTask createFondsordre(DMFondshandelSellRequest request, FondshandelSalgGodkendDelegate callback);


	/**
	 * Creates a slet fonds order
	 */
	CancelableTask createSletFondsordre(DMFondshandelSletRequest slet_request,FondshandelSletDelegate callback);

}
