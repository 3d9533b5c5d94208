/*
 * Shows an account's future payments in a paged list inside a PaymentsActivity tab and runs their
 * deletion. Deletion takes two service round trips: the context menu asks for the payment's
 * details, onPaymentDetailsResponse turns their delete URL and parameters into a delete request,
 * and the NemID challenge that comes back is handed to DeleteFlowActivity. Screens are launched
 * through the parent with request code 2, and onActivityResult sorts their results into a reload,
 * a resubmitted delete or an error. paymentService is set in onCreate and is needed by every later
 * service call.
 */
package dk.weldabex.android.mb1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import dk.weldabex.android.mb1.adapters.MobileBankItem;
import dk.weldabex.android.mb1.adapters.PaymentsFutureArrayAdapter;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.NemidChallengeResponse;
import dk.weldabex.android.mb1.dao.payment.DeleteFuturePaymentDelegate;
import dk.weldabex.android.mb1.dao.payment.DeleteFuturePaymentRequest;
import dk.weldabex.android.mb1.dao.payment.FuturePayment;
import dk.weldabex.android.mb1.dao.payment.FuturePaymentDetailsDelegate;
import dk.weldabex.android.mb1.dao.payment.FuturePaymentDetailsRequest;
import dk.weldabex.android.mb1.dao.payment.FuturePaymentDetailsResponse;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.mb1.dao.payment.MobileBankPaymentService;

import java.util.ArrayList;

public class PaymentsFutureActivity extends StandardListActivity<MobileBankItem, PaymentsFutureArrayAdapter>
      implements DeleteFuturePaymentDelegate, FuturePaymentDetailsDelegate {

   private static final String LOG_TAG = PaymentsFutureActivity.class.getSimpleName();
   
   static class ViewHolder {
      TextView paymentName;
      TextView paymentDate;
   }

   @Override
   protected void onLogout() {
      // Opens the accounts screen when one is mapped to that menu id, then closes the hosting tab
      // parent rather than only this child, so the whole payments screen goes away.
      Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_accounts, this);
      if (i != null)
         startActivity(i);
      if (this.isChild()) {
         getParent().finish();
      } else {
         finish();
      }
   }

   private MobileBankPaymentService paymentService;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.payments_future);
      Intent i = getIntent();
      // The account arrives under the extra key "accountId"; later lines read its balance,
      // currency and id, so the extra has to be present.
      mba = (MobileBankAccount) i.getSerializableExtra("accountId");
      disponibel = (TextView) this.findViewById(R.id.payments_disponibel_amount);
      disponibelHeading = (TextView) this.findViewById(R.id.payments_disponibel);
      if (getParent() instanceof PaymentsActivity) {
         String currency;
         // An empty currency keeps the amount text as "amount " rather than "amount null".
         if (mba == null) {
            currency = "";
         } else {
            currency = mba.getCurrency();
         }
         PaymentsActivity parent = (PaymentsActivity) getParent();
         // When the parent has no available amount, the header shows the account holder above the
         // account id; otherwise it shows the amount with the currency under the "til_raadighed"
         // heading.
         if (parent.getAvailableAmount() == null) {
            disponibel.setText(parent.getAccountHolder());
            disponibelHeading.setText(mba.getAccountId());
         } else {
            disponibel.setText(parent.getAvailableAmount() + " " + currency);
            disponibelHeading.setText(getString(R.string.til_raadighed));
         }
      }
      balance = (TextView) this.findViewById(R.id.payments_account_balance);
      if (mba.getBalanceTxt() != null)
         balance.setText(mba.getBalanceTxt() + " " + mba.getCurrency());
      else
         balance.setText("");
      findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            kontoDetaljer(v);
         }
      });

      this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Rows without a detail URL only get a toast; the details screen opens only for a
            // non-empty URL.
            FuturePayment mbp = getAdapter().getItem(position).getFbp();
            String urlString = mbp.getUrlDetail();
            if (urlString == null || urlString.equals("")) {
               Toast.makeText(
                     PaymentsFutureActivity.this,
                     PaymentsFutureActivity.this.getText(R.string.payment_details_payment_not_have_details),
                     Toast.LENGTH_SHORT).show();
            } else {
               Intent i = new Intent();
               i.setClass(PaymentsFutureActivity.this, FuturePaymentsDetails.class);
               i.putExtra("futurePayment", mbp);
               // urlMatch is passed so the details screen can use the same match as the list
               // adapter.
               i.putExtra("paymentMatch", getAdapter().urlMatch);

               // Started through the tab parent with request code 2, the same code that
               // onActivityResult handles.
               PaymentsFutureActivity.this.getParent().startActivityForResult(
                     i, 2);
            }
         }

      });

      // The adapter starts empty and is tied to this account id; reloadList fills it through the
      // adapter's own service.
      setListAdapter(new PaymentsFutureArrayAdapter(this, new ArrayList<MobileBankItem>(), mba.getAccountId()));
      // Must be set before any context menu or result handler runs, since they all call
      // paymentService.
      paymentService = getServices().getPaymentService(this);
      getAdapter().reloadList();

      this.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
         private int mPrevTotalItemCount;

         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState) {
         }

         @Override
         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Asks for the next page whenever the last row is on screen and the adapter's service
            // is not already loading, so repeated scroll events during a load do not start a
            // second request.
            if (view.getAdapter() != null && ((firstVisibleItem + visibleItemCount) >= totalItemCount)) {
               mPrevTotalItemCount = totalItemCount;
               if (!((PaymentsFutureArrayAdapter) view.getAdapter()).getService().isLoading()) {
                  ((PaymentsFutureArrayAdapter) view.getAdapter()).getPayments();
               }
            }
         }

      });
      registerForContextMenu(getListView());
      refreshActionBarMenu();
   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      if (v.getId() == android.R.id.list) {
         // Item id 0 is the only entry and is matched by case 0 in onContextItemSelected.
         menu.add(0, 0, 0, getString(R.string.contextmenu_del_payment));
      }
   }

   @Override
   public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
      // Code 2 covers results from both the details screen and DeleteFlowActivity.
      if (requestCode == 2) {
         switch (resultCode) {
            case Activity.RESULT_OK:
               getAdapter().reloadList();
               return;
            // A new challenge means the delete is sent again with the request DeleteFlowActivity
            // returned under "TRANSACTION_REQUEST".
            case RESULT_NEW_CHALLENGE:
               DeleteFuturePaymentRequest rqst = (DeleteFuturePaymentRequest) data
                     .getSerializableExtra("TRANSACTION_REQUEST");
               paymentService.deleteFuturePayment(rqst, this);
               return;
            case RESULT_TRANSACTION_FAILED:
                  // The failed request and its exception come back as extras and go to the same
                  // error path as a direct service failure.
                  rqst = (DeleteFuturePaymentRequest) data.getSerializableExtra("TRANSACTION_REQUEST");
                  MobileBankServiceException ex = (MobileBankServiceException) data.getSerializableExtra("TRANSACTION_EX");
                  onDeleteFuturePaymentError(rqst, ex);
               return;
            default:
               break;
         }
      }
   }

   @Override
   public boolean onContextItemSelected(MenuItem item) {
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
      switch (item.getItemId()) {

      case 0:
         @SuppressWarnings("unused")
         DeleteFuturePaymentRequest rqst = new DeleteFuturePaymentRequest();
         // Deleting starts by fetching the payment's details, because the delete URL and
         // parameters are only in the details response.
         FuturePayment fp = getAdapter().getItem(info.position).getFbp();
         FuturePaymentDetailsRequest request = new FuturePaymentDetailsRequest();
         request.setUrlDetails(fp.getUrlDetail());
         paymentService.getFuturePaymentDetails(request, this);
         break;
      }
      return true;
   }

   @Override
   public void onPaymentDetailsResponse(FuturePaymentDetailsRequest request, FuturePaymentDetailsResponse response) {
      // Second step of a delete: the details response supplies the delete URL and parameters for
      // the actual delete call.
      DeleteFuturePaymentRequest rqst = new DeleteFuturePaymentRequest();
      rqst.setParamDelete(response.getParamDelete());
      rqst.setUrlDelete(response.getUrlDelete());
      paymentService.deleteFuturePayment(rqst, this);
   }

   @Override
   public void onPaymentDetailsError(FuturePaymentDetailsRequest request, MobileBankServiceException ex) {
      callExceptionWindow(ex);
      Log.d(LOG_TAG, "DetailsException:" + ex.getMessage());
   }


   @Override
   public void onDeleteFuturePaymentResponse(DeleteFuturePaymentRequest request, NemidChallengeResponse response) {
      // The challenge and the request go to DeleteFlowActivity together, so a new challenge or a
      // failure can hand the request back to onActivityResult.
      Intent i = new Intent();
      i.setClass(this, DeleteFlowActivity.class);
      i.putExtra("NemidChallengeResponse", response);
      i.putExtra("TRANSACTION_REQUEST", request);
      // Keeps the delete confirmation screen out of the recent-apps list.
      i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
      Log.d(LOG_TAG, "onDeleteFuturePaymentResponse:" + response.toString());
      this.getParent().startActivityForResult(i, 2);
   }


   @Override
   public void onDeleteFuturePaymentError(DeleteFuturePaymentRequest request, MobileBankServiceException ex) {
      callExceptionWindow(ex);
   }

   public void setHolder() {
      Activity act = getParent();
      if (act != null && act instanceof PaymentsActivity) {
         ((PaymentsActivity) act).getAccountHolder();
      }
   }

   public void setAvailableAmount() {
      Activity act = getParent();
      if (act != null && act instanceof PaymentsActivity) {
         ((PaymentsActivity) act).getAvailableAmount();
      }
   }

   public void kontoDetaljer(View v) {
      // A click on the header opens account details only when hosted in a PaymentsActivity.
      Activity act = getParent();
      if (act != null && act instanceof PaymentsActivity) {
         ((PaymentsActivity) act).startKontoDetaljer();
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      // Refresh reloads the list from the start; other items go to the superclass.
      if (itemId == R.id.menu_opdater) {
         getAdapter().reloadList();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }
   
   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      // Menus are built and prepared by the tab parent, so this child shows the parent's options.
      getParent().onPrepareOptionsMenu(menu);
      return true;
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getParent().onCreateOptionsMenu(menu);
      return true;
   }

}
