/*
 * Shows the result list that the search form passes as a Serializable intent extra. Tapping a row
 * opens the detail screen for that paper. A missing or empty list shows the empty view instead. It
 * applies the same permission check as the form.
 */
package dk.weldabex.android.mb1.fondshandel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import dk.weldabex.android.mb1.DepositPaperInfoActivity;
import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardListActivity;
import dk.weldabex.android.mb1.dao.fondshandel.DMPapirSoegResponse;

import java.util.ArrayList;

public class PapirSoegResultat extends StandardListActivity<DMPapirSoegResponse, PapirSoegAdapter> {

	/**
	 * Intent key that the search form uses when it puts the list into the intent.
	 */
	public static final String PARAM_LISTE = "papirListe";
	private ArrayList<DMPapirSoegResponse> papirListe;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uses the same permission level as the search form, and finishes if it is not granted.
		if (!MobilbankUtils.isAuthorized(this, 5)) {
			callMessageWindowAndFinish(
					getString(R.string.transfer_dialog_have_no_permission),
					false);
		} else {

			setContentView(R.layout.deposits_list);
			setTitle(getString(R.string.payment_search_result_title));
			// Hidden first and shown again only when there is nothing to list.
			emptyList.setVisibility(View.GONE);

			// The unchecked cast relies on the sender having stored an ArrayList of these results
			// under this key.
			papirListe = (ArrayList<DMPapirSoegResponse>) getIntent()
					.getSerializableExtra(PARAM_LISTE);
			if (papirListe != null && papirListe.size() != 0) {
				PapirSoegAdapter adapter = new PapirSoegAdapter(this,
						papirListe);

				setListAdapter(adapter);
				getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// Looks up by position in papirListe, the same list the adapter shows, so
						// positions line up.
						DMPapirSoegResponse papir = PapirSoegResultat.this.papirListe.get(position);
						Intent i=new Intent();
						i.setClass(PapirSoegResultat.this, DepositPaperInfoActivity.class);
						// The paper id travels as a string, the same as in the single-hit path of
						// the search form.
						i.putExtra("paperId",""+papir.getPaperId());
						startActivity(i);
					}
				});
			} else {
				emptyList.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onLogout() {

		// Same logout handling as the search form: open the menu if one is found, then finish.
		Intent i = MobilbankUtils.getInstance(this).getActivityById(
				R.id.menu_menu, this);

		if (i != null) {
			startActivity(i);
		}
		finish();
	}

}
