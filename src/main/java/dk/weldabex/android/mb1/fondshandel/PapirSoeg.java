/*
 * Implements the securities search form, which turns a name, optional expiry-year and coupon-rate
 * ranges and a paper type into a search request for the trading service. The activity passes
 * itself as the delegate, so the service reports back through onPapirSoegResponse or
 * onPapirSoegError. A single hit opens the paper's detail screen directly. Any other count,
 * including zero, opens the result list. The chosen spinner position is kept in a field and read
 * when the request is built. The two rows with extra range fields are shown only while the bond
 * entry is selected.
 */
package dk.weldabex.android.mb1.fondshandel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import dk.weldabex.android.mb1.DepositPaperInfoActivity;
import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.fondshandel.DMPapirSoegRequest;
import dk.weldabex.android.mb1.dao.fondshandel.DMPapirSoegResponse;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelService;
import dk.weldabex.android.mb1.dao.fondshandel.PapirSoegDelegate;

import java.util.ArrayList;
import java.util.List;

public class PapirSoeg extends StandardActivity implements PapirSoegDelegate {
	private EditText editPapirnavn;
	private EditText editFra_udloebsaar;
	private EditText editTil_udloebsaar;
	private EditText editFra_kuponrente;
	private EditText editTil_kuponrente;
	private Spinner typeSpinner;
	/**
	 * Holds the spinner position, from 0 to 3, and is sent unchanged as the type code of the
	 * request.
	 */
	private int papirtype = 0;
	private int PAPIRTYPE_OBL = 2;

	private FondshandelService fondshandelService;
	private Button btnSearch;
	private String[] papirtyper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Users without the permission checked here get a message and the activity finishes, so
		// none of the view fields below are set.
		if (MobilbankUtils.isAuthorized(this, 5)) {
			setContentView(R.layout.papirsoeg_form);
			setTitle(getString(R.string.papirsoeg_title));
			// The order of this array sets the positions, and so the type codes, that the search
			// sends; reordering it changes what the server is asked for.
			papirtyper = new String[] {
					getString(R.string.papirtype_alle),
					getString(R.string.papirtype_aktier),
					getString(R.string.papirtype_obl),
					getString(R.string.papirtype_invest) };

			typeSpinner = (Spinner) findViewById(R.id.papirsoeg_spinner);
			ArrayAdapter arrayAdapter = new ArrayAdapter(this,
					android.R.layout.simple_list_item_1, papirtyper);
			typeSpinner.setAdapter(arrayAdapter);

			typeSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parentView,
								View selectedItemView, int position, long id) {
							papirtype = position;
							// Runs on each selection, so the bond-only rows follow the spinner.
							updatePeriodUI();
						}

						public void onNothingSelected(AdapterView<?> parentView) {
						}
					});

			editPapirnavn = (EditText) findViewById(R.id.papirnavn);
			editFra_udloebsaar = (EditText) findViewById(R.id.fra_udloebsaar);
			editTil_udloebsaar = (EditText) findViewById(R.id.til_udloebsaar);
			editFra_kuponrente = (EditText) findViewById(R.id.fra_kuponrente);
			editTil_kuponrente = (EditText) findViewById(R.id.til_kuponrente);
			fondshandelService = MobilbankUtils.getServices(this).getFondshandelService(this);
			btnSearch = (Button) findViewById(R.id.btn_search);
			editPapirnavn.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					// The search button is enabled only while the name field holds at least one
					// character, so a search always carries a paper name.
					btnSearch.setEnabled(s.toString().length() > 0);
				}
			});
			// Sets the initial row visibility for the default selection; it must come after
			// typeSpinner is assigned, because updatePeriodUI reads it.
			updatePeriodUI();
		} else {
			callMessageWindowAndFinish(
					getString(R.string.transfer_dialog_have_no_permission),
					false);
		}
	}

	private void updatePeriodUI() {
		// Matches on the displayed text rather than on the position, so this stays correct only
		// while the bond label is unique among the four labels.
		int vis = typeSpinner.getSelectedItem().equals(
				getString(R.string.papirtype_obl)) ? View.VISIBLE : View.GONE;
		findViewById(R.id.row_obl1).setVisibility(vis);
		findViewById(R.id.row_obl2).setVisibility(vis);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onLogout() {
		// Goes back to the menu screen if one is found, and finishes this screen either way.
		Intent i = MobilbankUtils.getInstance(this).getActivityById(
				R.id.menu_menu, this);

		if (i != null) {
			startActivity(i);
		}
		finish();
	}

	public void buttonResetClick(View view) {
		// Clearing the name fires the TextWatcher, which also disables the search button.
		editPapirnavn.setText("");
		editFra_udloebsaar.setText("");
		editTil_udloebsaar.setText("");
		editFra_kuponrente.setText("");
		editTil_kuponrente.setText("");
		papirtype = 0;
		typeSpinner.setSelection(0);
	}

	public void buttonSearchClick(View view) {

		DMPapirSoegRequest req = new DMPapirSoegRequest();
		req.setPaperName(editPapirnavn.getText().toString());
		req.setExpYearFrom(editFra_udloebsaar.getText().toString());
		req.setExpYearTo(editTil_udloebsaar.getText().toString());
		req.setCouponFrom(editFra_kuponrente.getText().toString());
		req.setCouponTo(editTil_kuponrente.getText().toString());
		// Sends the position as a decimal string; for example, the third entry gives "2".
		req.setType("" + papirtype);
		fondshandelService.getPapirer(req, this);
		// Hides the soft keyboard once the request has been handed to the service.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editPapirnavn.getWindowToken(), 0);
	}

	@Override
	public void onPapirSoegResponse(DMPapirSoegRequest request,
			List<DMPapirSoegResponse> response) {
		// Copies the results into an ArrayList so they can travel as one Serializable intent
		// extra.
		ArrayList<DMPapirSoegResponse> papirListe = new ArrayList<DMPapirSoegResponse>();
		papirListe.addAll(response);
		// Exactly one hit skips the list and opens its detail screen, with the paper id passed as
		// a string.
		if (papirListe.size() == 1) {
			// viser det ene resultat med det samme.
			DMPapirSoegResponse papir = papirListe.get(0);
			Intent i = new Intent();
			i.setClass(this, DepositPaperInfoActivity.class);
			i.putExtra("paperId", ""
					+ papir.getPaperId());
			startActivity(i);

		} else {
			Intent i = new Intent();
			i.setClass(this, PapirSoegResultat.class);
			i.putExtra(PapirSoegResultat.PARAM_LISTE, papirListe);
			// Zero or several hits open the list screen, which shows its empty view when the list
			// is empty.
			startActivityForResult(i, 3);

		}
	}

	@Override
	public void onPapirSoegError(MobileBankServiceException ex) {
		// Service failures are shown in the shared exception window, and the form stays open.
		callExceptionWindow(ex);

	}

}
