/*
 * Shows an account's past payments in a paged list inside a PaymentsActivity tab and passes header
 * data, search, graph and back handling on to that parent. onCreate reads the account, fills the
 * balance, sets up paging and item clicks, and then creates the adapter over the payments list.
 * The adapter's load results reach the header through setAvailable and setAccountHolder, and a
 * RESULT_OK from the details screen triggers a reload.
 */
package dk.weldabex.android.mb1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import dk.weldabex.android.mb1.adapters.MobileBankItem;
import dk.weldabex.android.mb1.adapters.PaymentsPastArrayAdapter;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.mb1.dao.payment.MobileBankPayment;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PaymentsPastActivity extends StandardListActivity<MobileBankItem, PaymentsPastArrayAdapter> {
   protected static final String LOG_TAG = PaymentsPastActivity.class.getSimpleName();

   MobileBankAccount mba;

   /**
    * The list that backs the adapter; the adapter gets this instance in onCreate.
    */
   final private ArrayList<MobileBankItem> payments = new ArrayList<MobileBankItem>();

   @Override
   protected void onLogout() {
      // Opens the accounts screen when one is mapped, then finishes the tab parent if there is
      // one, else this activity.
      Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_accounts, this);
      if (i != null)
         startActivity(i);
      if (this.isChild()) {
         getParent().finish();
      } else {
         finish();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.payments_past);
      final Intent i = getIntent();
      mba = (MobileBankAccount) i.getSerializableExtra("accountId");

      disponibel = (TextView) this.findViewById(R.id.payments_disponibel_amount);
      disponibelHeading = (TextView) this.findViewById(R.id.payments_disponibel);

      balance = (TextView) this.findViewById(R.id.payments_account_balance);
      // The account extra is needed here; with no balance text the field is cleared instead.
      if (mba.getBalanceTxt() != null)
         balance.setText(mba.getBalanceTxt() + " " + mba.getCurrency());
      else
         balance.setText("");
      findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            kontoDetaljer(v);
         }
      });

            this.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

               private int mPrevTotalItemCount;

               @Override
               public void onScrollStateChanged(AbsListView view, int scrollState) {
               }

               @Override
               public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                  // totalItemCount is checked against the last count that triggered a load, so
                  // each list size asks for at most one page: reaching the end at 20 rows loads
                  // once, further scrolling at 20 does nothing, and the next load fires only after
                  // the list has grown, for example to 40.
                  if (view.getAdapter() != null && ((firstVisibleItem + visibleItemCount) >= totalItemCount)
                        && totalItemCount != mPrevTotalItemCount) {
                     mPrevTotalItemCount = totalItemCount;
                     if (!((PaymentsPastArrayAdapter) view.getAdapter()).getService().isLoading()) {
                        Log.e(LOG_TAG,
                              "onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)");
                        ((PaymentsPastArrayAdapter) view.getAdapter()).getPayments();
                     }
                  }
               }

            });
            this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                  Log.d(LOG_TAG, "Item clicked " + position);
                  MobileBankPayment mbp = getAdapter().getItem(position).getMbp();
                  // Payments without a detail URL only get a toast.
                  if (mbp.getUrlDetail() == null || mbp.getUrlDetail().equals("")) {
                     Toast.makeText(
                           PaymentsPastActivity.this,
                           PaymentsPastActivity.this.getText(R.string.payment_details_payment_not_have_details),
                           Toast.LENGTH_SHORT).show();
                  } else {
                     Intent i = new Intent();
                     i.setClass(PaymentsPastActivity.this, PastPaymentsDetails.class);
                     i.putExtra("pastPayment", mbp);
                     i.putExtra("paymentMatch", getAdapter().urlMatch);
                     // Launched through the parent with request code 2; onActivityResult reloads
                     // on RESULT_OK.
                     PaymentsPastActivity.this.getParent().startActivityForResult(
                           i, 2);
                  }

               }

            });

            // The graph option depends on a non-zero account maximum, and getMaximum must not be
            // null.
            boolean showAsGraphAvailable = mba.getMaximum().compareTo(BigDecimal.ZERO) != 0;
            // The graph flag is fixed when the adapter is created and is not recomputed later.
            setListAdapter(new PaymentsPastArrayAdapter(this, payments, mba.getAccountId(), showAsGraphAvailable));
            getAdapter().reloadList();
      refreshActionBarMenu();
   }

   @Override
   public void onResume() {
      super.onResume();
   }

   public void reloadAdapter() {
      Log.i(LOG_TAG, "reloadAdapter");
      getAdapter().reloadList();
   }

   public void setAvailable(String available) {
      // Shows the available amount with the account currency and passes the raw amount to a
      // PaymentsActivity parent.
      disponibel.setText(available + " " + mba.getCurrency());
      disponibelHeading.setText(getResources().getString(R.string.til_raadighed));
      Activity act = getParent();
      if (act instanceof PaymentsActivity) {
         ((PaymentsActivity) act).setAvailableAmount(available);
      }
   }

   public void setAccountHolder(String holder) {
      // With no available amount, the header shows the holder's name above the account id instead.
      disponibel.setText(holder);
      disponibelHeading.setText(mba.getAccountId());
      Activity act = getParent();
      if (act instanceof PaymentsActivity) {
         ((PaymentsActivity) act).setAccountHolder(holder);
      }
   }

   public void placeReservationsTab() {
      Activity act = getParent();
      if (act instanceof PaymentsActivity) {
         ((PaymentsActivity) act).placeReservationsTab();
      }
   }

   /**
    * Handle click on account holder.
    */
   public void kontoDetaljer(View v) {
      Activity act = getParent();
      if (act != null && act instanceof PaymentsActivity) {
         ((PaymentsActivity) act).startKontoDetaljer();
      }
   }

   @Override
   public void onBackPressed() {
      Activity act = getParent();
      // A PaymentsActivity parent may consume back first; otherwise back is handled here.
      if (!(act instanceof PaymentsActivity) || !((PaymentsActivity) act).onBackPressedConsumed()) {
         super.onBackPressed();
      }
   }

   public boolean onSearchRequested() {
      // Starts this activity's own search screen and returns false instead of using the platform's
      // search.
      startSearchActivity();
      return false;
   }

   private void startSearchActivity() {
      Intent i = new Intent();
      i.setClass(this, PaymentsSearchActivity.class);
      i.putExtra("accountId", mba);
      // SINGLE_TOP reuses a search screen that is already on top instead of stacking another one.
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity(i);
   }

   @Override
   public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
      Log.d(LOG_TAG, "onActivityResult");
      // Only RESULT_OK under request code 2 causes a reload; all other results are ignored.
      if (requestCode == 2) {
         switch (resultCode) {
         case Activity.RESULT_OK:
            Log.d(LOG_TAG, "RESULT_OK");
            getAdapter().reloadList();
            break;

         default:
            break;
         }
      }

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      if (itemId == R.id.menu_search) {
         startSearchActivity();
         return true;
      } else if (itemId == R.id.menu_show_as_graph) {
         // The graph view is switched on by the parent; nothing happens when there is no
         // PaymentsActivity parent.
         Activity act = getParent();
         if (act instanceof PaymentsActivity) {
            ((PaymentsActivity) act).setCurrentActivityGraph();
         }
         return true;
      } else if (itemId == R.id.menu_opdater) {
         getAdapter().reloadList();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   /**
    * Whether the list holds enough items to be shown as a graph.
    */
   public boolean showAsGraph() {
      // At least two rows are needed: one row gives false, two or more give true, and no adapter
      // gives false.
      if (this.getAdapter() != null && getAdapter().items.size() >= 2)
         return true;
      return false;
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      // The parent builds and prepares the menu, so this tab shows the parent's options.
      getParent().onPrepareOptionsMenu(menu);
      return true;
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getParent().onCreateOptionsMenu(menu);
      return true;
   }

}
