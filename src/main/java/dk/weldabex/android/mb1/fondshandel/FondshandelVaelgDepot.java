/*
 * Lists the depots handed over in the launching intent and returns the one the user taps to the
 * caller. Without authorization the activity shows a message and finishes; otherwise the title
 * follows koebSalg. A null or empty list shows only the empty view, while a non-empty list gets a
 * VaelgDepotAdapter and a click handler.
 */
package dk.weldabex.android.mb1.fondshandel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardListActivity;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelDepot;

import java.io.Serializable;
import java.util.ArrayList;

public class FondshandelVaelgDepot extends StandardListActivity<DMFondshandelDepot, VaelgDepotAdapter> {

	private ArrayList<DMFondshandelDepot> depotList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!MobilbankUtils.isAuthorized(this, 5)) {
			callMessageWindowAndFinish(getString(R.string.transfer_dialog_have_no_permission), false);
		} else {
			setContentView(R.layout.deposits_list);
			// Hidden first and shown again only for a null or empty list, so the empty view and
			// list rows never appear together.
			emptyList.setVisibility(View.GONE);

			depotList = (ArrayList<DMFondshandelDepot>) getIntent().getSerializableExtra("depotList");
			String koebSalg = (String) getIntent().getSerializableExtra("koebSalg");
			if (Fondsordre.STATE_KOEB.equals(koebSalg))
				setTitle(R.string.fondshandel_koeb_overskrift);
			if (Fondsordre.STATE_SALG.equals(koebSalg))
				setTitle(R.string.fondshandel_salg_overskrift);
			if (depotList == null || depotList.size() == 0) {
				emptyList.setVisibility(View.VISIBLE);
			} else {
				final VaelgDepotAdapter adapter = new VaelgDepotAdapter(this, R.layout.fondshandel_depot_pickup_row, depotList, koebSalg);
				setListAdapter(adapter);
				getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						Intent i = new Intent();
						// The picked depot goes back to the caller under the key account with
						// RESULT_OK, and the activity then closes.
						i.putExtra("account", (Serializable) depotList.get(position));
						setResult(Activity.RESULT_OK, i);
						finish();
					}
				});
			}
		}
	}

	@Override
	protected void onLogout() {
		// On logout the activity registered for the deposits menu is opened if one is found, and
		// this screen closes either way.
		Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_deposits, this);
		if (i != null)
			this.startActivity(i);
		this.finish();
	}
}
