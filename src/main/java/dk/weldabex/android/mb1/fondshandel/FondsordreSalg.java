/*
 * Drives the sell side of a securities order: it reads the paper and depot ids from the launching
 * intent, lets the user pick a depot in FondshandelVaelgDepot, and takes either an amount or a
 * number of papers. From that input it builds a DMFondshandelSellRequest and sends it to the
 * service for an estimate. The service answers through onOverslagSalgResponse or
 * onOverslagSalgError, and a successful estimate opens FondsordreOverslag under request code 2.
 * Results from that screen and from the depot chooser (request code 3) come back in
 * onActivityResult, which reloads paper info, finishes, or stores the chosen depot. The
 * accountPressed flag, shared by the click handler, onResume and onActivityResult, keeps the depot
 * chooser from being opened twice.
 */
package dk.weldabex.android.mb1.fondshandel;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelDepot;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelOverslag;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelSellRequest;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelOverslagSalgDelegate;
import dk.weldabex.android.mb1.dao.impl.MobileBankDateUtil;

public class FondsordreSalg extends Fondsordre implements FondshandelOverslagSalgDelegate {
    private static final String LOG_TAG = FondsordreSalg.class.getSimpleName();
    private TextView tvDispBeholdning;
    /**
     * Kept as a field because onOverslagSalgResponse forwards this same request to the estimate
     * screen after the asynchronous service call returns.
     */
    DMFondshandelSellRequest rqFondshandelSellRequest;
    /**
     * Set when the depot chooser is launched so repeated taps do not start it again; cleared in
     * onResume and when the chooser returns.
     */
    private boolean accountPressed = false;

    /**
     * Read parameter passed on intent.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, this);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The helper gets true only when the display is taller than 400 pixels, e.g. a height of
        // 480 gives true and 320 gives false.
        papirInfoViewHelper = new PapirInfoViewHelper(this, metrics.heightPixels > 400);
        // The form is only built when isAuthorized accepts code 9 for this activity; otherwise a
        // no-permission message is shown and the activity finishes.
        if (MobilbankUtils.isAuthorized(this, 9)) {
            // paperId and depotAccountId are inherited fields; a missing depositAccountId leaves
            // depotAccountId null, which validateDataAndContinue rejects with a missing-deposit
            // message.
            paperId = (String) getIntent().getSerializableExtra("paperId");
            depotAccountId = (String) getIntent().getSerializableExtra("depositAccountId");
            String paperName = (String) getIntent().getSerializableExtra("paperName");

            setContentView(R.layout.fondsordresalg_form);
            adjustColorsView(findViewById(R.id.date), TextView.class);
            setTitle(getString(R.string.fondshandel_salg_ledetekst, paperName));
            // Shared setup in the base class, called with "S", the same sell marker passed to the
            // depot chooser, the estimate screen and getPapirInfo.
            commonInit(findViewById(android.R.id.content), "S");
            tvDispBeholdning = (TextView) findViewById(R.id.txtDispBeholdning);
            Button btnContinue = (Button) findViewById(R.id.btn_continue);
            // The continue button is optional in the layout; when present it starts validation and
            // the estimate request.
            if (btnContinue != null) {
                btnContinue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        validateDataAndContinue();
                    }
                });
            }

            RelativeLayout from_account = (RelativeLayout) findViewById(R.id.from_account);
            from_account.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops a double tap from starting the chooser twice before it returns.
                    if (!accountPressed) {
                        accountPressed = true;
                        Intent i = new Intent();
                        i.setClass(FondsordreSalg.this, FondshandelVaelgDepot.class);
                        i.putExtra("depotList", depotList);
                        i.putExtra("koebSalg", "S");
                        // Request code 3 is matched in onActivityResult, where the selected depot
                        // is read from the "account" extra.
                        startActivityForResult(i, 3);
                    }
                }
            });
        } else {
            callMessageWindowAndFinish(getString(R.string.transfer_dialog_have_no_permission), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        metrics = getResources().getDisplayMetrics();
        LinearLayout fLayout = (LinearLayout) findViewById(R.id.bottomBox);
        if (fLayout != null) {
            ViewGroup.LayoutParams lParams = fLayout.getLayoutParams();
            // Heights of 800 pixels or more get a bottom box of toPixel(180) and visible spacers,
            // heights of 400 or less get toPixel(140), and anything in between keeps the layout's
            // own height.
            if (metrics.heightPixels >= 800) {
                lParams.height = (int) toPixel(180);
                findViewById(R.id.spacer1).setVisibility(View.VISIBLE);
                findViewById(R.id.spacer2).setVisibility(View.VISIBLE);
                findViewById(R.id.spacer3).setVisibility(View.VISIBLE);

            } else if (metrics.heightPixels <= 400) {
                lParams.height = (int) toPixel(140);
            }
            // sets layout Height
            fLayout.setLayoutParams(lParams);
        }
        // Re-enables the depot row each time the screen returns to the foreground.
        accountPressed = false;
    }

    /**
     * Reformat all input data,
     * like transform a wildcard amount entered with ',' to '.'
     * Create a request and call controller. Controller will call
     * onOverslagSalgResponse() it everything was ok. (the delegate method)
     */
    @Override
    protected void validateDataAndContinue() {
        // Exactly one of amountD and antal gets filled: savedPosition 1 selects amount (Beløb)
        // mode, any other value selects number of papers.
        boolean useBeloeb = false;
        double antal = 0;
        double amountD = 0;
        if (depotAccountId == null || "".equals(depotAccountId.trim())) {
            callMessageWindow(getString(R.string.fondshandel_missing_deposit_account));
        } else {
            if (savedPosition == 1) {
                // Beløb
                // Validate amount is supported
                if (!papirInfo.isAmountSupported() && !papirInfo.isBoersAmountSupported()) {
                    callMessageWindow(this.getString(R.string.fondshandel_unavailable_rate_error));
                    return;
                }
                // Decimal commas are turned into points so Double.parseDouble accepts them, e.g.
                // "1500,5" becomes 1500.5; an empty or non-numeric field stops with an error.
                String amountStr = amount.getText().toString().replace(',', '.');

                try {
                    amountD = Double.parseDouble(amountStr);
                    useBeloeb = true;
                } catch (NumberFormatException e) {
                    callMessageWindow(this.getString(R.string.fondshandel_wrong_amount_error));
                    return;

                }
            } else {
                String antalStr = amount.getText().toString().replace(',', '.');

                try {
                    antal = Double.parseDouble(antalStr);
                } catch (NumberFormatException e) {
                    callMessageWindow(this.getString(R.string.fondshandel_wrong_amount_number_error));
                    return;
                }
            }

            rqFondshandelSellRequest = new DMFondshandelSellRequest();
            rqFondshandelSellRequest.setAccountId(depotAccountId);
            rqFondshandelSellRequest.setPaperId(paperId);
            if (useBeloeb) {
                // The amount goes back to comma notation through Double.toString, so 1500.5 is
                // sent as "1500,5" and a whole 1500 as "1500,0"; noOfPapers is sent empty.
                rqFondshandelSellRequest.setAmount(Double.toString(amountD).replace('.', ','));
                rqFondshandelSellRequest.setNoOfPapers("");
            } else {
                // The count is cast to long before sending, so an entry of "12,7" is parsed as
                // 12.7 and sent as "12"; the amount is sent empty.
                rqFondshandelSellRequest.setNoOfPapers(Long.toString((long) antal).replace('.', ','));
                rqFondshandelSellRequest.setAmount("");
            }
            // Default
            rqFondshandelSellRequest.setTradetypeId(papirInfo.getTradetypeId());
            // A checked Boers box sends the chosen date (empty when none was picked), the Boers
            // trade type and the text of R.id.rate with points turned into commas; otherwise the
            // date is empty and the rate is "0".
            if (chkBoersHandel != null && chkBoersHandel.isChecked()) {
                if (dateValue != null) {
                    rqFondshandelSellRequest.setOrdreDate(MobileBankDateUtil.jsonDate(dateValue));
                } else {
                    rqFondshandelSellRequest.setOrdreDate("");
                }
                TextView ordreRate = (TextView) findViewById(R.id.rate);
                rqFondshandelSellRequest.setBoersOrdre(true);
                // Boersl.
                rqFondshandelSellRequest.setTradetypeId(papirInfo.getBoersOrdreTradeId());
                rqFondshandelSellRequest.setOrdreRate(ordreRate.getText().toString().replace('.', ','));
            } else {
                rqFondshandelSellRequest.setBoersOrdre(false);
                rqFondshandelSellRequest.setOrdreDate("");
                rqFondshandelSellRequest.setOrdreRate("0");
            }
            // delegate methods will call this.onOverslagSalgResponse to continue
            service.getOverslagSalg(rqFondshandelSellRequest, this);
        }

    }

    /**
     * Refreshes the views from the current paper info.
     */
    @Override
    protected void opfriskPapirInfoViews() {

        // Nothing is refreshed until paper info has been loaded.
        if (papirInfo != null) {
            setTitle(getString(R.string.fondshandel_salg_ledetekst, papirInfo.getName()));

            // Papers without amount support get the stk-only hint in the input field.
            if (!papirInfo.isAmountSupported() && amount != null) {
                amount.setHint(getString(R.string.fondshandel_stk_only_hint));
            }
            updateLedetekst();
            updateGyldigTil();
            // Once a depot is chosen, a paper with neither a normal nor a Boers trade type cannot
            // be sold here, so the trade type text is cleared and the activity closes with a
            // message.
            if (depotAccountId != null && !"".equals(depotAccountId)) {
                if ((papirInfo.getTradetypeId() == null || "".equals((papirInfo.getTradetypeId()))) && (papirInfo.getBoersOrdreTradeId() == null || "".equals((papirInfo.getBoersOrdreTradeId()))))
                {
                    tvHandelstype.setText("");
                    callMessageWindowAndFinish(getString(R.string.fondshandel_ej_mulig), false);
                }

            }
            if (tvDispBeholdning != null) {
                // The available holding is made invisible rather than GONE when the chosen depot
                // has no amount text, so its space in the layout is kept.
                if (amountPaper == null || "".equals(amountPaper)) {
                    tvDispBeholdning.setVisibility(View.INVISIBLE);
                } else {
                    tvDispBeholdning.setVisibility(View.VISIBLE);
                    tvDispBeholdning.setText(getString(R.string.fondshandel_disp_beholdning, amountPaper));
                }
            }
            papirInfoViewHelper.updateKurser(papirInfo);
            // GONE removes the Boers row from the layout entirely unless isBoersOrdreAllowed is
            // set.
            if (row0BoersHandel != null) {
                row0BoersHandel.setVisibility(isBoersOrdreAllowed ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Standard delegate method.
     *
     * @param isBlocking
     */
    @Override
    protected void getPapirInfo(boolean isBlocking) {
        getPapirInfo(isBlocking, "S");
    }

    /**
     * Standard delegate method.
     */
    @Override
    protected void onLogout() {
        // After logout the activity found for R.id.menu_menu is started if there is one, and this
        // screen closes either way.
        Intent i = MobilbankUtils.getInstance(this).getActivityById(
                R.id.menu_menu, this);
        if (i != null) {
            startActivity(i);
        }
        finish();
    }

    /**
     * Delegate method from BackButton.
     * Return to whatever called this screen
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent();

        // Backing out returns result code 29 with an empty intent to whatever started this screen.
        setResult(29, i);
        finish();

    }

    /**
     * Flows return here after the estimate screen or after the user has chosen a depot.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the estimate screen: result 31 reloads paper info and keeps this form
        // open, any other result finishes with RESULT_OK. Request code 3 is the depot chooser.
        switch (requestCode) {
            case 2:
                if (resultCode == 31) {
                    getPapirInfo(false);
                } else {
                    Intent i = new Intent();
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;
            case 3:
                accountPressed = false;
                // A cancelled chooser keeps the previous depot; on OK the depot's id and holding
                // text replace the current ones before updateChosenDepot refreshes the view.
                if (resultCode == RESULT_OK) {
                    DMFondshandelDepot depot = (DMFondshandelDepot) data.getSerializableExtra("account");
                    depotAccountId = depot.getId();
                    amountPaper = depot.getAmountTxt();
                    updateChosenDepot();
                }
                break;
            default:
                break;
        }
    }


    /****** MENU **************************************************************/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        // The refresh item reloads paper info without blocking.
        if (item.getItemId() == R.id.menu_opdater) {
            getPapirInfo(false);
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return (ret);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The three menu resources are inflated into the same menu, in this order.
        getMenuInflater().inflate(R.menu.empty_menu, menu);
        getMenuInflater().inflate(R.menu.opdater_menu, menu);
        getMenuInflater().inflate(R.menu.logoff_only_menu, menu);
        return (true);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        hideMenuLoginLogout(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /*****************************************************************************
     * Delegate methods from service
     *
     * @param response
     */
    @Override
    public void onOverslagSalgResponse(DMFondshandelOverslag response) {
        // The estimate, the sell marker "S" and the original request are handed to
        // FondsordreOverslag; its outcome comes back under request code 2.
        Intent i = new Intent();
        i.setClass(this, FondsordreOverslag.class);
        i.putExtra("overslag", response);
        i.putExtra("koebSalg", "S");
        i.putExtra("request", rqFondshandelSellRequest);
        startActivityForResult(i, 2);
    }

    @Override
    public void onOverslagSalgError(MobileBankServiceException ex) {
        // Service errors are shown to the user and logged, and the form stays open for another
        // try.
        callExceptionWindow(ex);
        Log.e(LOG_TAG, "Error getting overslag Salg", ex);
    }
}
