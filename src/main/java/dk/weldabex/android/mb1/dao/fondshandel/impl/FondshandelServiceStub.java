/*
 * Turns each securities-trading call of the service interface into a remote request: deposit
 * account lists, paper info and search, buy and sell estimates, order creation and deletion, and
 * notas. Each operation is a small static invocation class. It supplies the request path and sends
 * either the result or a MobileBankServiceException to one callback pair on its delegate. The
 * public methods build a fresh invocation through a private factory. They then call invoke for a
 * direct result or execute for an asynchronous one that returns a CancelableTask. The create and
 * delete operations run through the secure invocation base and are given this service instance;
 * the others need only the Android context.
 */
package dk.weldabex.android.mb1.dao.fondshandel.impl;

import android.content.Context;

import dk.weldabex.android.mb1.dao.CancelableTask;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelBuyRequest;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelDepot;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelDepotRequest;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelNota;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelNotaRequest;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelOverslag;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelPaperInfo;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelPaperInfoRequest;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelSellRequest;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelSletRequest;
import dk.weldabex.android.mb1.dao.fondshandel.DMPapirSoegRequest;
import dk.weldabex.android.mb1.dao.fondshandel.DMPapirSoegResponse;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelDepotDelegate;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelKoebGodkendDelegate;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelNotaDelegate;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelOverslagKoebDelegate;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelOverslagSalgDelegate;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelPapirInfoDelegate;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelSalgGodkendDelegate;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelService;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelSletDelegate;
import dk.weldabex.android.mb1.dao.fondshandel.PapirSoegDelegate;
import dk.weldabex.android.mb1.dao.impl.MobileBankGetInvocation;
import dk.weldabex.android.mb1.dao.impl.MobileBankPostInvocation;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureInvocation;
import dk.weldabex.android.mb1.dao.login.impl.MobileBankSecureService;
import dk.weldabex.android.mb1.dao.login.impl.SecurePackage;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Declares no fields of its own. It passes itself to every execute call and to the secure
 * invocations, so the context and anything else held by the secure service superclass are shared
 * by every operation it starts.
 */
public class FondshandelServiceStub extends MobileBankSecureService implements FondshandelService {

    public FondshandelServiceStub(MobileBankServiceDelegate serviceDelegate, Context context) {
        super(serviceDelegate, context);
    }

    /**
     * One class serves both the buy and the sell deposit lists. The only difference is the path
     * chosen from koebSalg, and both cases report to the same FondshandelDepotDelegate callbacks.
     */
    public static class DepositAccountsOp extends MobileBankGetInvocation<DMFondshandelDepotRequest, List<DMFondshandelDepot>, FondshandelDepotDelegate> {
        /**
         * The side marker is fixed at construction; the public methods pass "K" for buy and "S"
         * for sell.
         */
        private String koebSalg;

        public DepositAccountsOp(Context context, String koebSalg) {
            super(context);
            this.koebSalg = koebSalg;
        }

        @Override
        protected String getPath(DMFondshandelDepotRequest input) {
            // Only the exact string "K" picks the buy list. "S", null or any other value falls
            // through to the sell list, because "K".equals(null) returns false rather than
            // throwing.
            return "K".equals(koebSalg) ? "/mobilbank/fondsordrekoeb/depotliste" : "/mobilbank/fondsordresalg/depotliste";
        }

        /**
         * Receives the parsed list on success. Unlike the create and search operations, the
         * request input is not forwarded to the delegate here.
         */
        @Override
        public void onSuccess(FondshandelDepotDelegate delegate, DMFondshandelDepotRequest input, List<DMFondshandelDepot> output) {
            delegate.onAccountsResponse(output);
        }

        @Override
        public void onFailure(FondshandelDepotDelegate delegate, DMFondshandelDepotRequest input, MobileBankServiceException e) {
            delegate.onAccountsError(e);
        }
    }

    /**
     * Creates a new invocation on every call, so a buy request and a sell request running at once
     * never share an op instance or its koebSalg.
     */
    private DepositAccountsOp accountsOp(String koebSalg) {
        return new DepositAccountsOp(context, koebSalg);
    }

    /**
     * The path does not depend on the request, so any request data reaches the server only through
     * the GET base class.
     */
    public static class PaperInfoOp extends MobileBankGetInvocation<DMFondshandelPaperInfoRequest, DMFondshandelPaperInfo, FondshandelPapirInfoDelegate> {

        public PaperInfoOp(Context context) {
            super(context);
        }

        @Override
        protected String getPath(DMFondshandelPaperInfoRequest input) {
            return "/mobilbank/depot/papirinfo";
        }

        @Override
        public void onSuccess(FondshandelPapirInfoDelegate delegate, DMFondshandelPaperInfoRequest input, DMFondshandelPaperInfo output) {
            delegate.onPaperInfoResponse(output);
        }

        @Override
        public void onFailure(FondshandelPapirInfoDelegate delegate, DMFondshandelPaperInfoRequest input, MobileBankServiceException e) {
            delegate.onPaperInfoError(e);
        }
    }

    private PaperInfoOp papirInfoOp() {
        return new PaperInfoOp(context);
    }

    /**
     * Shares its request type with FondshandelKoebCreateOp, so the same DMFondshandelBuyRequest
     * can be posted both to the estimate path and to the validate path.
     */
    public static class FondshandelOverslagKoebOp extends MobileBankPostInvocation<DMFondshandelBuyRequest, DMFondshandelOverslag, FondshandelOverslagKoebDelegate> {

        public FondshandelOverslagKoebOp(Context context) {
            super(context);
        }

        @Override
        protected String getPath(DMFondshandelBuyRequest input) {
            return "/mobilbank/fondsordrekoeb/overslag";
        }

        @Override
        public void onSuccess(FondshandelOverslagKoebDelegate delegate, DMFondshandelBuyRequest input, DMFondshandelOverslag output) {
            delegate.onOverslagKoebResponse(output);
        }

        @Override
        public void onFailure(FondshandelOverslagKoebDelegate delegate, DMFondshandelBuyRequest input, MobileBankServiceException e) {
            delegate.onOverslagKoebError(e);
        }
    }

    private FondshandelOverslagKoebOp fondshandelOverslagKoebOp() {
        return new FondshandelOverslagKoebOp(context);
    }

    /**
     * Sends the buy request through the secure invocation, with the request and the response each
     * wrapped in a SecurePackage. It yields a NemidChallengeResponse rather than a finished order.
     */
    public static class FondshandelKoebCreateOp extends MobileBankSecureInvocation<DMFondshandelBuyRequest, NemidChallengeResponse, SecurePackage<DMFondshandelBuyRequest>, SecurePackage<NemidChallengeResponse>, FondshandelKoebGodkendDelegate> {

        /**
         * Needs the owning MobileBankSecureService as well as the context, which is why its
         * factory passes this.
         */
        public FondshandelKoebCreateOp(MobileBankSecureService service, Context context) {
            super(service, context);
            // Sets flags inherited from the secure invocation base. The sell and delete
            // invocations set the same pair, so changing one without the others makes the three
            // secure operations behave differently.
            sendPrivateKey = false;
            decryptResponse = true;
        }

        @Override
        protected String getPath(DMFondshandelBuyRequest input) {
            return "/mobilbank/fondsordrekoeb/valider";
        }

        @Override
        public void onSuccess(FondshandelKoebGodkendDelegate delegate, DMFondshandelBuyRequest input, NemidChallengeResponse output) {
            // Forwards the original buy request together with the challenge response, so the
            // delegate receives both. A failure delivers only the exception.
            delegate.onCreateFondsordreResponse(input, output);
        }

        @Override
        public void onFailure(FondshandelKoebGodkendDelegate delegate, DMFondshandelBuyRequest input, MobileBankServiceException e) {
            delegate.onCreateFondsordreError(e);
        }
    }

    private FondshandelKoebCreateOp fondshandelKoebCreateOp() {
        return new FondshandelKoebCreateOp(this, context);
    }

    /**
     * Posts a sell request to the sell estimate path and reports to its own delegate type,
     * mirroring the buy estimate.
     */
    public static class FondshandelOverslagSalgOp extends MobileBankPostInvocation<DMFondshandelSellRequest, DMFondshandelOverslag, FondshandelOverslagSalgDelegate> {

        public FondshandelOverslagSalgOp(Context context) {
            super(context);
        }

        @Override
        protected String getPath(DMFondshandelSellRequest input) {
            return "/mobilbank/fondsordresalg/overslag";
        }

        @Override
        public void onSuccess(FondshandelOverslagSalgDelegate delegate, DMFondshandelSellRequest input, DMFondshandelOverslag output) {
            delegate.onOverslagSalgResponse(output);
        }

        @Override
        public void onFailure(FondshandelOverslagSalgDelegate delegate, DMFondshandelSellRequest input, MobileBankServiceException e) {
            delegate.onOverslagSalgError(e);
        }
    }

    private FondshandelOverslagSalgOp fondshandelOverslagSalgOp() {
        return new FondshandelOverslagSalgOp(context);
    }

    /**
     * Mirrors FondshandelKoebCreateOp for a sell request, with the same flag settings and callback
     * names on a different delegate type.
     */
    public static class FondshandelSalgCreateOp extends MobileBankSecureInvocation<DMFondshandelSellRequest, NemidChallengeResponse, SecurePackage<DMFondshandelSellRequest>, SecurePackage<NemidChallengeResponse>, FondshandelSalgGodkendDelegate> {

        public FondshandelSalgCreateOp(MobileBankSecureService service, Context context) {
            super(service, context);
            sendPrivateKey = false;
            decryptResponse = true;
        }

        @Override
        protected String getPath(DMFondshandelSellRequest input) {
            return "/mobilbank/fondsordresalg/valider";
        }

        @Override
        public void onSuccess(FondshandelSalgGodkendDelegate delegate, DMFondshandelSellRequest input, NemidChallengeResponse output) {
            delegate.onCreateFondsordreResponse(input, output);
        }

        @Override
        public void onFailure(FondshandelSalgGodkendDelegate delegate, DMFondshandelSellRequest input, MobileBankServiceException e) {
            delegate.onCreateFondsordreError(e);
        }
    }

    private FondshandelSalgCreateOp fondshandelSalgCreateOp() {
        return new FondshandelSalgCreateOp(this, context);
    }

    /**
     * Takes its whole path from the request, unlike the fixed-path operations, so the caller must
     * fill in getUrlDetail. The stub adds nothing to that path.
     */
    public static class FondshandelNotaOp extends MobileBankGetInvocation<DMFondshandelNotaRequest, DMFondshandelNota, FondshandelNotaDelegate> {

        public FondshandelNotaOp(Context context) {
            super(context);
        }

        @Override
        protected String getPath(DMFondshandelNotaRequest input) {
            return input.getUrlDetail();
        }

        @Override
        public void onSuccess(FondshandelNotaDelegate delegate, DMFondshandelNotaRequest input, DMFondshandelNota output) {
            delegate.onGetNotaResponse(output);
        }

        @Override
        public void onFailure(FondshandelNotaDelegate delegate, DMFondshandelNotaRequest input, MobileBankServiceException e) {
            delegate.onGetNotaError(e);
        }
    }

    private FondshandelNotaOp fondshandelNotaOp() {
        return new FondshandelNotaOp(context);
    }

    /**
     * A secure delete whose path and body both come from the request: getUrlDelete gives the path
     * and getParamDelete gives the body.
     */
    public static class FondshandelSletCreateOp extends MobileBankSecureInvocation<DMFondshandelSletRequest, NemidChallengeResponse, SecurePackage<DMFondshandelSletRequest>, SecurePackage<NemidChallengeResponse>, FondshandelSletDelegate> {

        public FondshandelSletCreateOp(MobileBankSecureService service, Context context) {
            super(service, context);
            sendPrivateKey = false;
            decryptResponse = true;
        }

        @Override
        protected String getPath(DMFondshandelSletRequest input) {
            return input.getUrlDelete();
        }

        /**
         * Replaces the base class encoding and writes getParamDelete to the body exactly as it is,
         * so that string must already be in the form the server expects. No other operation in
         * this class overrides encode.
         */
        @Override
        protected void encode(DMFondshandelSletRequest input, Writer out) throws IOException {
            out.write(input.getParamDelete());
        }

        @Override
        public void onSuccess(FondshandelSletDelegate delegate, DMFondshandelSletRequest input, NemidChallengeResponse output) {
            // Like the create operations, hands the request back to the delegate together with the
            // challenge response.
            delegate.onFondshandelSletResponse(input, output);
        }

        @Override
        public void onFailure(FondshandelSletDelegate delegate, DMFondshandelSletRequest input, MobileBankServiceException e) {
            delegate.onFondshandelSletError(e);
        }
    }

    private FondshandelSletCreateOp fondshandelSletCreateOp() {
        return new FondshandelSletCreateOp(this, context);
    }

    /**
     * Posts a paper search and returns a list of matches. On success the request is passed back,
     * so the delegate receives both the query and its matches.
     */
    public static class PaperSoegOp extends MobileBankPostInvocation<DMPapirSoegRequest, List<DMPapirSoegResponse>, PapirSoegDelegate> {

        public PaperSoegOp(Context context) {
            super(context);
        }

        @Override
        protected String getPath(DMPapirSoegRequest input) {
            return "/mobilbank/fondsordre/papirsoeg";
        }

        @Override
        public void onSuccess(PapirSoegDelegate delegate, DMPapirSoegRequest input, List<DMPapirSoegResponse> output) {
            delegate.onPapirSoegResponse(input, output);
        }

        @Override
        public void onFailure(PapirSoegDelegate delegate, DMPapirSoegRequest input, MobileBankServiceException e) {
            delegate.onPapirSoegError(e);
        }
    }

    private PaperSoegOp papirSoegOp() {
        return new PaperSoegOp(context);
    }

    /**
     * Returns the list directly or throws MobileBankServiceException, with no delegate involved.
     */
    @Override
    public List<DMFondshandelDepot> getDepositAccountsKoeb(DMFondshandelDepotRequest input) throws MobileBankServiceException {
        DepositAccountsOp op = accountsOp("K");
        return op.invoke(input);
    }

    /**
     * execute receives this service, the delegate and the input, and returns a CancelableTask.
     * Results arrive through DepositAccountsOp's onSuccess or onFailure.
     */
    @Override
    public CancelableTask getDepositAccountsKoeb(DMFondshandelDepotRequest input, FondshandelDepotDelegate delegate) {
        DepositAccountsOp op = accountsOp("K");
        return op.execute(this, delegate, input);
    }

    @Override
    public List<DMFondshandelDepot> getDepositAccountsSalg(DMFondshandelDepotRequest input) throws MobileBankServiceException {
        // "S" selects the sell path in DepositAccountsOp.getPath.
        DepositAccountsOp op = accountsOp("S");
        return op.invoke(input);
    }

    @Override
    public CancelableTask getDepositAccountsSalg(DMFondshandelDepotRequest input, FondshandelDepotDelegate delegate) {
        DepositAccountsOp op = accountsOp("S");
        return op.execute(this, delegate, input);
    }

    /**
     * Only the deposit-account and paper-info lookups have direct-result variants here. All other
     * operations are offered only with a delegate.
     */
    @Override
    public DMFondshandelPaperInfo getPapirInfo(DMFondshandelPaperInfoRequest input) throws MobileBankServiceException {
        PaperInfoOp op = papirInfoOp();
        return op.invoke(input);
    }

    @Override
    public CancelableTask getPapirInfo(DMFondshandelPaperInfoRequest input, FondshandelPapirInfoDelegate delegate) {
        PaperInfoOp op = papirInfoOp();
        return op.execute(this, delegate, input);
    }

    /**
     * Each asynchronous method from here on builds a fresh op and returns the CancelableTask from
     * execute, leaving all result handling to that op's callbacks.
     */
    @Override
    public CancelableTask getOverslagKoeb(DMFondshandelBuyRequest input, FondshandelOverslagKoebDelegate delegate) {
        FondshandelOverslagKoebOp op = fondshandelOverslagKoebOp();
        return op.execute(this, delegate, input);
    }

    /**
     * createFondsordre is overloaded on the request type. A DMFondshandelBuyRequest goes to the
     * buy validate path, and a DMFondshandelSellRequest goes to the sell validate path through the
     * overload below.
     */
    @Override
    public CancelableTask createFondsordre(DMFondshandelBuyRequest input, FondshandelKoebGodkendDelegate delegate) {
        FondshandelKoebCreateOp op = fondshandelKoebCreateOp();
        return op.execute(this, delegate, input);
    }

    @Override
    public CancelableTask getOverslagSalg(DMFondshandelSellRequest input, FondshandelOverslagSalgDelegate delegate) {
        FondshandelOverslagSalgOp op = fondshandelOverslagSalgOp();
        return op.execute(this, delegate, input);
    }

    @Override
    public CancelableTask createFondsordre(DMFondshandelSellRequest input, FondshandelSalgGodkendDelegate delegate) {
        FondshandelSalgCreateOp op = fondshandelSalgCreateOp();
        return op.execute(this, delegate, input);
    }

    @Override
    public CancelableTask getFondshandelNota(DMFondshandelNotaRequest input, FondshandelNotaDelegate delegate) {
        FondshandelNotaOp op = fondshandelNotaOp();
        return op.execute(this, delegate, input);
    }

    /**
     * Deletion goes through the secure invocation like order creation, so the caller receives a
     * NemidChallengeResponse through FondshandelSletDelegate.
     */
    @Override
    public CancelableTask createSletFondsordre(DMFondshandelSletRequest input, FondshandelSletDelegate delegate) {
        FondshandelSletCreateOp op = fondshandelSletCreateOp();
        return op.execute(this, delegate, input);
    }

    /**
     * Search results arrive through PapirSoegDelegate together with the original request.
     */
    @Override
    public CancelableTask getPapirer(DMPapirSoegRequest input, PapirSoegDelegate delegate) {
        PaperSoegOp op = papirSoegOp();
        return op.execute(this, delegate, input);
    }
}
