/*
 * Shows the payments behind an opstartsvarsel message that arrives in the intent. onCreate reads
 * the BeskedEmne, asks the service for details using its detail URL, and registers a click
 * listener. The service answers through onOpstartsvarselAfvisteResponse, which combines all
 * customers' payments into one list and fills in the subject and text views. Tapping a payment
 * that has a detail URL opens FuturePaymentsDetails; otherwise a toast says no details exist.
 */
package dk.weldabex.android.mb1.beskeder;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import dk.weldabex.android.mb1.FuturePaymentsDetails;
import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardListActivity;
import dk.weldabex.android.mb1.adapters.OpstartsvarslerAfvisteArrayAdapter;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.beskeder.BeskedEmne;
import dk.weldabex.android.mb1.dao.beskeder.BeskederService;
import dk.weldabex.android.mb1.dao.beskeder.OpstartsvarselAfvisteDelegate;
import dk.weldabex.android.mb1.dao.beskeder.OpstartsvarselAfvisteRequest;
import dk.weldabex.android.mb1.dao.beskeder.OpstartsvarselAfvisteResponse;
import dk.weldabex.android.mb1.dao.beskeder.OpstartsvarselCustomer;
import dk.weldabex.android.mb1.dao.beskeder.OpstartsvarselPayment;

import java.util.ArrayList;
import java.util.List;

public class OpstartsvarselAfvisteActivity
		extends
		StandardListActivity<OpstartsvarselPayment, OpstartsvarslerAfvisteArrayAdapter>
		implements OpstartsvarselAfvisteDelegate {

	/**
	 * Obtained in onCreate and used for the single details request.
	 */
	BeskederService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.besked_opstartvarsel_afviste_liste);

		setTitle(getResources().getString(R.string.besked_title));

		// Set by BeskedEmneListeActivity when a row of type "12" is tapped.
		BeskedEmne emne = (BeskedEmne) getIntent().getSerializableExtra(
				"beskedDetaljer");

		service = getServices().getBeskedService(this);

		try {
			// The request carries only the URL. The list has no adapter until the response
			// callback installs one.
			service.getOpstartsvarselAfviste(
					getRequest(emne.getUrlDetails()), this);
		} catch (MobileBankServiceException e) {
			e.printStackTrace();
		}

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				OpstartsvarselPayment mbp = getAdapter().getItem(position);

				String urlString = mbp.getUrlDetail();

				// Only payments with a non-empty detail URL can be opened; the rest show a toast.
				if (urlString != null && !urlString.equals("")) {

					Intent i = new Intent();
					i.setClass(OpstartsvarselAfvisteActivity.this,
							FuturePaymentsDetails.class);
					i.putExtra("futurePayment", mbp);
					// Passes the payment itself together with a true OpstartsVarsel flag to the
					// details screen.
					i.putExtra("OpstartsVarsel", true);
					startActivityForResult(i, 2);

				} else {
					Toast toast = Toast.makeText(
							OpstartsvarselAfvisteActivity.this, getText(
									R.string.payment_details_payment_not_have_details),
							Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
		
	}

	/**
	 * Wraps the detail URL in the request object that the service expects.
	 */
	OpstartsvarselAfvisteRequest getRequest(String urlDetails) {
		OpstartsvarselAfvisteRequest req = new OpstartsvarselAfvisteRequest();
		req.setUrlDetails(urlDetails);
		return req;
	}

	@Override
	public void onOpstartsvarselAfvisteResponse(
			OpstartsvarselAfvisteRequest request,
			OpstartsvarselAfvisteResponse response) {
		List<OpstartsvarselCustomer> customers = response.getCustomers();

		ArrayList<OpstartsvarselPayment> liste = new ArrayList<OpstartsvarselPayment>();
		// Combines the payments of every customer into one list, in customer order. For example,
		// customers with 3 and 1 payments give 4 rows: the first customer's 3, then the other's 1.
		for (OpstartsvarselCustomer c : customers) {
			liste.addAll(c.getPayments());
		}

		setListAdapter(new OpstartsvarslerAfvisteArrayAdapter(this, liste));
		TextView subject = (TextView) findViewById(R.id.subject);
		TextView text = (TextView) findViewById(R.id.text);

		subject.setText(response.getSubject());
		text.setText(response.getText());
	}

	@Override
	public void onOpstartsvarselAfvisteError(
			OpstartsvarselAfvisteRequest request, MobileBankServiceException ex) {
		callExceptionWindow(ex, true);
	}


	/* menu */

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs every time the menu is shown, so the login and logout entries are hidden each time.
		hideMenuLoginLogout(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.contacts_menu, menu);
		getMenuInflater().inflate(R.menu.logoff_menu, menu);

		return true;
	}

	@Override
	protected void onLogout() {
		// After logout, opens the activity for the messages tab; if no activity is found, this
		// screen stays open.
		Intent i = MobilbankUtils.getInstance(this).getActivityById(
				R.id.tab_beskeder, this);
		if (i != null) {
			startActivity(i);
			finish();
		}

	}

}
