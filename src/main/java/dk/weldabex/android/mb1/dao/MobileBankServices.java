/*
 * Acts as a factory that hands out service objects, each built from a caller-supplied delegate and
 * the Android Context held here. The constructor creates one MobileBankSecureContext, which lasts
 * as long as this object and is exposed through getSecureContext. Every get...Service method
 * builds a fresh stub on each call, with no caching, so two calls with the same delegate yield two
 * distinct instances. The services receive only the delegate and the context; this code does not
 * pass the secure context to them.
 */
package dk.weldabex.android.mb1.dao;

import android.content.Context;

import dk.weldabex.android.mb1.dao.account.AccountDetailsService;
import dk.weldabex.android.mb1.dao.account.impl.AccountDetailsServiceStub;
import dk.weldabex.android.mb1.dao.banks.SearchBanksService;
import dk.weldabex.android.mb1.dao.banks.impl.SearchBanksServiceStub;
import dk.weldabex.android.mb1.dao.beskeder.BeskederService;
import dk.weldabex.android.mb1.dao.beskeder.impl.BeskederServiceStub;
import dk.weldabex.android.mb1.dao.currency.CurrencyService;
import dk.weldabex.android.mb1.dao.currency.impl.CurrencyServiceStub;
import dk.weldabex.android.mb1.dao.deposits.DepositService;
import dk.weldabex.android.mb1.dao.deposits.impl.DepositServiceStub;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelService;
import dk.weldabex.android.mb1.dao.fondshandel.impl.FondshandelServiceStub;
import dk.weldabex.android.mb1.dao.indbetalingskort.IndbetalingskortService;
import dk.weldabex.android.mb1.dao.indbetalingskort.impl.IndbetalingskortServiceStub;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.StandardPaymentSlipService;
import dk.weldabex.android.mb1.dao.indbetalingskort.standard.impl.StandardPaymentSlipServiceStub;
import dk.weldabex.android.mb1.dao.login.MobileBankLoginService;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankLoginServiceStub;
import dk.weldabex.android.mb1.dao.payment.MobileBankPaymentService;
import dk.weldabex.android.mb1.dao.payment.impl.MobileBankPaymentServiceStub;
import dk.weldabex.android.mb1.dao.pinkodehusker.PinkodeService;
import dk.weldabex.android.mb1.dao.pinkodehusker.PinkodeServiceStub;
import dk.weldabex.android.mb1.dao.reserveret.ReservationsService;
import dk.weldabex.android.mb1.dao.reserveret.impl.ReservationsServiceStub;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradingsService;
import dk.weldabex.android.mb1.dao.sharetradings.impl.ShareTradingsServiceStub;
import dk.weldabex.android.mb1.dao.standardaccount.StandardAccountService;
import dk.weldabex.android.mb1.dao.standardaccount.impl.StandardAccountServiceStub;
import dk.weldabex.android.mb1.dao.transfer.TransferService;
import dk.weldabex.android.mb1.dao.transfer.impl.TransferServiceStub;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentService;
import dk.weldabex.android.mb1.dao.transfer.standard.impl.StandardPaymentServiceStub;

public class MobileBankServices {

    /**
     * Protected and not final, so a subclass can replace it. Any service created afterwards picks
     * up the current value, while the secure context keeps the one given at construction.
     */
    protected Context context;
    /**
     * Created once in the constructor and final, so every caller of getSecureContext shares the
     * same instance.
     */
    protected final MobileBankSecureContext secureContext;

    /**
     * No check is made on the context here; whatever is given goes both to the field and to
     * MobileBankSecureContext.
     */
    public MobileBankServices(Context context) {
        // Assigned before the secure context is built. The constructor passes the parameter rather
        // than the field, so this order does not change what MobileBankSecureContext receives.
        this.context = context;
        // Create internal state
        secureContext = new MobileBankSecureContext(context);
    }

    // Expose internal state
    public MobileBankSecureContext getSecureContext() {
        // Returns the instance created in the constructor, never a new one.
        return secureContext;
    }

    /**
     * Return a fully initialized service
     */
    public MobileBankLoginService getLoginService(MobileBankServiceDelegate delegate) {
        // Each call returns a new stub bound to the given delegate. The same pattern holds for
        // every getter below, so state held inside one stub is not shared with stubs from later
        // calls.
        MobileBankLoginServiceStub service = new MobileBankLoginServiceStub(delegate, context);
        return service;
    }

    /**
     * Return a fully initialized service
     */
    public MobileBankPaymentService getPaymentService(MobileBankServiceDelegate delegate) {
        // The delegate is handed over unchanged, and nothing here checks it for null.
        MobileBankPaymentServiceStub service = new MobileBankPaymentServiceStub(delegate, context);
        return service;
    }

    /**
     * Return a fully initialized service
     */
    public SearchBanksService getSearchBankService(MobileBankServiceDelegate delegate) {
        SearchBanksServiceStub service = new SearchBanksServiceStub(delegate, context);
        return service;
    }

    public CurrencyService getCurrencyService(MobileBankServiceDelegate delegate) {
        CurrencyServiceStub service = new CurrencyServiceStub(delegate, context);
        return service;
    }

    public TransferService getTransferService(MobileBankServiceDelegate delegate) {
        TransferServiceStub service = new TransferServiceStub(delegate, context);
        return service;
    }

    public StandardPaymentService getStandardPaymentService(MobileBankServiceDelegate delegate) {
        StandardPaymentServiceStub service = new StandardPaymentServiceStub(delegate, context);
        return service;
    }

    public DepositService getDepositService(MobileBankServiceDelegate delegate) {
        DepositServiceStub service = new DepositServiceStub(delegate, context);
        return service;
    }
    
    public StandardPaymentSlipService getStandardPaymentSlipService(MobileBankServiceDelegate delegate) {
        StandardPaymentSlipServiceStub service = new StandardPaymentSlipServiceStub(delegate, context);
        return service;
    }
    
    public IndbetalingskortService getIndbetalingskortService(MobileBankServiceDelegate delegate) {
    	IndbetalingskortServiceStub service = new IndbetalingskortServiceStub(delegate, context); 
    	return service;
    }
    
    public StandardAccountService getStandardAccountService(MobileBankServiceDelegate delegate) {
        StandardAccountServiceStub service = new StandardAccountServiceStub(delegate, context);
        return service;
    }

	public PinkodeService getPinkodeService(MobileBankServiceDelegate delegate) {
		PinkodeServiceStub service = new PinkodeServiceStub(delegate, context);
		return service;
	}
	
	public BeskederService getBeskedService(MobileBankServiceDelegate delegate) {
		BeskederServiceStub service = new BeskederServiceStub(delegate, context);
		return service;
	}
	
	public FondshandelService getFondshandelService(MobileBankServiceDelegate delegate) {
	    FondshandelServiceStub service = new FondshandelServiceStub(delegate, context);
	    return service;
	}
	
	public ShareTradingsService getShareTradingsService(MobileBankServiceDelegate delegate) {
	    ShareTradingsServiceStub service = new ShareTradingsServiceStub(delegate, context);
	    return service;
	}
	
	public ReservationsService getReservationsService(MobileBankServiceDelegate delegate) {
	    ReservationsServiceStub service = new ReservationsServiceStub(delegate, context);
	    return service;
	}
	
	/**
	 * The returned stub builds a new operation object from the same context on each request, so
	 * this context reaches the network layer through two levels of construction.
	 */
	public AccountDetailsService getAccountDetailsService(MobileBankServiceDelegate delegate) {
	    AccountDetailsServiceStub service = new AccountDetailsServiceStub(delegate, context);
	    return service;
	}	
}
