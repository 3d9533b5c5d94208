/*
 * Lists the user's own deposit accounts and, when the server reports stock orders, a summary
 * section that links to them. onCreate first checks an authorization. Without it a message is
 * shown and the activity finishes, and adapter stays null. Otherwise an adapter subclass stores
 * each accounts response in depAndStockorders and shows or hides the order section, while a row
 * tap opens DepositPaperListActivity for the chosen account. The list loads in onCreate and
 * reloads on each resume.
 */
package dk.weldabex.android.mb1;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.adapters.DepositsArrayAdapter;
import dk.weldabex.android.mb1.dao.deposits.DMDepositsAndStockorders;
import dk.weldabex.android.mb1.dao.deposits.DepositAccount;
import dk.weldabex.android.mb1.fondshandel.PapirSoeg;

import java.util.ArrayList;

/**
 * Activity der viser listen over egne depotkonti.
 * 
 * @see dk.weldabex.android.mb1.dao.deposits.DepositAccount
 * @see dk.weldabex.android.mb1.dao.deposits.DMDepositsAndStockorders
 * @see DepositsArrayAdapter
 * 
 */
public class DepositsActivity extends StandardListActivity<DepositAccount, DepositsArrayAdapter<DepositAccount>> {
	private static final String LOG_TAG = DepositsActivity.class.getSimpleName();

	/** Activityen bruger selv listeadapteren, derfor gemmes den lige her */
	private DepositsArrayAdapter<DepositAccount> adapter;

	/** Senest modtagne depoter og børsordrer */
	private DMDepositsAndStockorders depAndStockorders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Without permission the layout, service and adapter are never set up, which is why
        // onResume checks adapter for null.
        if ( !MobilbankUtils.isAuthorized(this, 5) ) {
            callMessageWindowAndFinish(getString(R.string.transfer_dialog_have_no_permission), false);
        } else {
            setContentView(R.layout.deposits_list);
            setService(getServices().getDepositService(this));

            // Listen skal indeholde konti
            ArrayList<DepositAccount> list = new ArrayList<DepositAccount>();

            // The anonymous subclass hooks into the accounts response, so this activity can keep
            // the orders and update views outside the list.
            adapter = new DepositsArrayAdapter<DepositAccount>(this, list) {
                /** Behandl det modtagne response */
                @Override
                public void onAccountsResponse(DMDepositsAndStockorders response) {
                    // The base handling runs before the response is stored and the section is
                    // updated.
                    super.onAccountsResponse(response);

                    // Gem response til senere brug
                    depAndStockorders = response;

                    // Hvis der er ordrer, vis tekst
                    LinearLayout ll = (LinearLayout) findViewById(R.id.ordreSektion);
                    // A null response or an empty order list hides the section. One order uses the
                    // singular text, and for example 3 orders put 3 into the plural text.
                    if (response != null && response.getStockorders().size() > 0) {
                        if (ll != null) {
                            ll.setVisibility(View.VISIBLE);
                        }

                        TextView boersText = (TextView) findViewById(R.id.boersText);
                        if (boersText != null) {
                            if (response.getStockorders().size() == 1) {
                                boersText.setText(getString(R.string.boersordrer_1_stk));
                            } else {
                                boersText.setText(getString(R.string.boersordrer_mange_stk, response.getStockorders().size()));
                            }
                        }

                    } else { // skjul boerssektion
                        if (ll != null) {
                            ll.setVisibility(View.GONE);
                        }
                    }

                }
            };
            setListAdapter(adapter);

            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    DepositAccount mba = getAdapter().getItem(position);
                    openDepositAccount(mba);
                }
            });

            adapter.reloadList();
        }
        // The title is set in both branches, including when the activity is about to finish.
        setTitle(getString(R.string.deposits_list_title));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adapter is null when the authorization check failed, so nothing is loaded in that case.
		if (adapter != null) {
			adapter.reloadList();
		}
	}

	/**
	 * Åbn aktiviteten der viser detaljerne for ordresektionen
	 * 
	 * @param view
	 *            Ordresektion view
	 */
	public void ordreSektionClick(View view) {
		Intent i = new Intent();
		i.setClass(this, BoersordrerActivity.class);

		// depAndStockorders is assigned in onAccountsResponse before the section is made visible
		// there; the orders are copied into an ArrayList so they can be sent as an extra.
		i.putExtra("orders", new ArrayList(depAndStockorders.getStockorders()));
		startActivity(i);
	}

	@Override
	protected void onLogout() {
		// The activity registered for the deposits menu id is started only if one is found, and
		// this screen finishes in either case.
		Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_deposits, this);
		if (i != null) {
			startActivity(i);
		}
		finish();
	}

	/**
	 * Åbn depotkontoen der er blevet valgt
	 * 
	 * @param mba
	 *            Konto der er blevet valgt
	 */
	protected void openDepositAccount(DepositAccount mba) {
		if (mba != null) {
			Intent i = new Intent();
			i.setClass(this, DepositPaperListActivity.class);
			// The whole account object is sent as "depositId"; DepositPaperListActivity reads it
			// back as a Serializable extra and needs it to be non-null.
			i.putExtra("depositId", mba);
			startActivity(i);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returns true without calling the base class, so the menu is displayed as inflated in
		// onCreateOptionsMenu.
		Log.i(LOG_TAG, "onPrepareOptionsMenu(Menu menu)");
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.deposits_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the paper-search item is handled here; every other item goes to the base class.
		if (item.getItemId() == R.id.menu_papir_soeg) {
			Intent i = new Intent();
			i.setClass(this, PapirSoeg.class);
			startActivity(i);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
