/*
 * Shows the reservations for one account as a list that loads more rows as the user scrolls to its
 * end. The account comes in as a serializable extra, and its id is given to a
 * ReservationsArrayAdapter that loads the first page at creation and later pages on demand. When
 * hosted inside a PaymentsActivity, the header shows the parent's available amount or account
 * holder, header clicks open the parent's account details, and the options menu is built and
 * prepared by the parent. Cards supplied through setCards are passed to ReservedBarometerActivity
 * when the graph menu item is chosen.
 */
package dk.weldabex.android.mb1.reserveret;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.PaymentsActivity;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardListActivity;
import dk.weldabex.android.mb1.adapters.ReservationsArrayAdapter;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.mb1.dao.reserveret.Card;
import dk.weldabex.android.mb1.dao.reserveret.Reservation;

import java.util.ArrayList;
import java.util.List;

public class ReservationsActivity extends StandardListActivity<Reservation, ReservationsArrayAdapter> {

    private List<Card> cards;
    private ReservationsArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reservations);

        // The extra keyed "accountId" holds the whole MobileBankAccount, not just an id. It must
        // be read before the adapter is built, because the adapter takes mba.getAccountId().
        mba = (MobileBankAccount) getIntent().getSerializableExtra("accountId");
        adapter = new ReservationsArrayAdapter(this, new ArrayList<Reservation>(), mba.getAccountId());
        setListAdapter(adapter);
        // Only the first page is loaded here; later pages are requested by the scroll listener
        // below.
        getAdapter().reloadList();
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load more reservations once the end of the list is reached
                if (adapter != null) {
                    // Example: with 20 rows loaded, firstVisibleItem 12 and 8 visible rows give 20
                    // >= 20, so the next batch is requested. The isLoading check stops repeated
                    // scroll callbacks from starting a second request while one is still running.
                    if ((firstVisibleItem + visibleItemCount) >= adapter.getCount()) {
                        // Are we already loading
                        if (!((ReservationsArrayAdapter)view.getAdapter()).getService().isLoading()) {
                            ((ReservationsArrayAdapter)view.getAdapter()).getReservations();
                        }
                    }
                }
            }

            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }
        });

        disponibel = (TextView) findViewById(R.id.payments_disponibel_amount);
        disponibelHeading = (TextView) findViewById(R.id.payments_disponibel);
        // The disponibel views are filled only when this screen runs as a child of
        // PaymentsActivity; otherwise they keep their layout text. If the parent has no available
        // amount, the two views show the account holder and the account id instead of the amount
        // and the heading.
        if (getParent() instanceof PaymentsActivity) {
            String currency = mba == null ? "" : mba.getCurrency();
            PaymentsActivity parent = (PaymentsActivity)getParent();
            if (parent.getAvailableAmount() == null) {
                disponibel.setText(parent.getAccountHolder());
                disponibelHeading.setText(mba.getAccountId());
            }
            else {
                disponibel.setText(parent.getAvailableAmount() + " " + currency);
                disponibelHeading.setText(getString(R.string.til_raadighed));
            }
        }

        balance = (TextView) findViewById(R.id.payments_account_balance);
        // The currency is appended only when a balance text exists; otherwise the balance view is
        // cleared.
        if (mba.getBalanceTxt() != null) {
            balance.setText(mba.getBalanceTxt() + " " + mba.getCurrency());
        } else {
            balance.setText("");
        }

        // Header clicks go through kontoDetaljer, which does nothing unless the parent is a
        // PaymentsActivity.
        findViewById(R.id.header).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        kontoDetaljer(v);
                    }
                });

    }

    public ListView getMyListView() {
        return getListView();
    }


    /**
     * This returns 0 until the list has been laid out.
     */
    public int getWidth() {
        return getListView().getWidth();
    }

    /**
     * Called when the user has logged out; returns to the accounts activity and closes this one
     * (or its parent when hosted as a child).
     */
    @Override
    protected void onLogout() {
        Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_accounts, this);
        // If no accounts intent is found, nothing is started, but this screen is still closed.
        if (i != null) {
            startActivity(i);
        }
        // When hosted as a child, finishing the parent closes the whole host, not just this list.
        if (isChild()) {
            getParent().finish();
        }
        else {
            finish();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The parent prepares the menu, so this relies on the screen running as a child. Returning
        // true lets the menu be shown.
        getParent().onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The parent inflates the menu items into this menu, for the same child-hosted setup as
        // above.
        getParent().onCreateOptionsMenu(menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
    	boolean handled = false;
    	// Each card is stored as its own extra under its card name, and the "cardNames" array lets
    	// ReservedBarometerActivity read them back in this order. If two cards share a name, the
    	// later card replaces the earlier one under that key while both names stay in the array.
    	// The cards must have been supplied through setCards beforehand.
    	if (itemId == R.id.menu_show_as_graph) {
            Intent i = new Intent();
            i.setClass(this, ReservedBarometerActivity.class);
            String[] cardNames = new String[cards.size()];
            for (int index = 0; index < cards.size(); index++) {
                Card c = cards.get(index);
                i.putExtra(c.getCard(), c);
                cardNames[index] = c.getCard();
            }
            i.putExtra("cardNames", cardNames);
            i.putExtra("Account", mba.getAccountName());
            startActivity(i);
            handled = true;
        }
    	// Items other than the graph fall through to the superclass.
    	if (!handled) {
    		handled = super.onOptionsItemSelected(item);
    	}
        return handled;
    }

    /**
     * Replaces any earlier list; only the graph menu item reads it.
     */
    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

    /**
     * Does nothing when there is no parent or when the parent is another activity type.
     */
    public void kontoDetaljer(View v) {
        Activity act = getParent();
        if (act != null && act instanceof PaymentsActivity) {
            ((PaymentsActivity)act).startKontoDetaljer();
        }
    }
}
