/*
 * Lists all accounts from the payment service, opens one on tap, adds one to the locally stored
 * favourites through a context menu, and lets the user reorder the list by drag and drop. onCreate
 * wires an adapter subclass whose onAccountsResponse pushes the loaded accounts into the parent
 * AccountsActivity and decides whether its tabs and this list's context menu are enabled.
 * reloadList runs at creation, on a new intent, on refresh and on cancelling a sort. Sort mode is
 * switched on from the options menu; the OK button stores the order through the adapter, cancel
 * reloads it, and both leave edit mode and hide the buttons. Favourites are stored as records with
 * a 1-based index and matched by account hash.
 */
package dk.weldabex.android.mb1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabWidget;

import dk.weldabex.android.mb1.adapters.AccountsAllArrayAdapter;
import dk.weldabex.android.mb1.adapters.DataHelper;
import dk.weldabex.android.mb1.adapters.FavoriteAccountRecord;
import dk.weldabex.android.mb1.adapters.IFavoriteAccountsDao;
import dk.weldabex.android.mb1.adapters.MobileBankItem;
import dk.weldabex.android.mb1.dao.login.MobileUser;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.mb1.forbrugsagenter.ForbrugsagenterOversigt;

import java.util.ArrayList;
import java.util.List;

public class AccountsAllActivity 
extends StandardListActivity<MobileBankAccount, AccountsAllArrayAdapter<MobileBankAccount>>
implements View.OnClickListener {

  private AccountsAllArrayAdapter<MobileBankAccount> adapter;
  private IFavoriteAccountsDao daoFavorites;

  private LinearLayout sortButtons;

  /**
   * The adapter performs the reorder; the list is then redrawn so rows show their new positions.
   */
  private final DropListener mDropListener = new DropListener() {
    public void onDrop(int from, int to) {
      getAdapter().onDrop(from, to);
      ((DragNDropListView)getListView()).invalidateViews();
    }
  };

  private final RemoveListener mRemoveListener = new RemoveListener() {
    public void onRemove(int which) {
      getAdapter().onRemove(which);
      ((DragNDropListView)getListView()).invalidateViews();
    }
  };

  /**
   * One listener serves every drag, so this colour is saved at each drag start and restored at its
   * stop.
   */
  private final DragListener mDragListener = new DragListener() {
    int defaultBackgroundColor;

    public void onDrag(int x, int y, ListView listView) {
      // ignore
    }

    public void onStartDrag(View itemView) {
      // The dragged row is hidden and its edit icon removed for the duration of the drag;
      // onStopDrag undoes both.
      itemView.setVisibility(View.INVISIBLE);
      defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();  
      ImageView iv = (ImageView)itemView.findViewById(R.id.edit_mode);
      if ( iv != null ) iv.setVisibility(View.GONE);  
    }

    public void onStopDrag(View itemView) {
      itemView.setVisibility(View.VISIBLE);  
      itemView.setBackgroundColor(defaultBackgroundColor);
      ImageView iv = (ImageView)itemView.findViewById(R.id.edit_mode);
      if ( iv != null )  iv.setVisibility(View.VISIBLE);  
    }  
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.accounts_all);

    setService(getServices().getPaymentService(this));
    // Used by the context menu handler to read and rewrite the whole favourites list.
    daoFavorites = getDataHelper().getFavoriteAccountsDao();

    ArrayList<MobileBankAccount> list = new ArrayList<MobileBankAccount>();
    adapter = new AccountsAllArrayAdapter<MobileBankAccount>(this, list) {
      @Override public void onAccountsResponse(List<MobileBankAccount> accounts) {
        super.onAccountsResponse(accounts);
        Activity activity = AccountsAllActivity.this.getParent();
        boolean hideTabs = false;
        if(activity instanceof AccountsActivity) {
          AccountsActivity parent = (AccountsActivity)activity;
          parent.accounts = accounts;
          TabWidget w = parent.mTabHost.getTabWidget();
          // Tabs stay hidden while fewer accounts exist than this setting, e.g. a minimum of 3
          // with 2 accounts hides them and unregisters the context menu, so no favourites can be
          // added.
          Number minNr = (Number)AccountsAllActivity.this.getSettings().get("kAccountsMinNrShowTabs");
          hideTabs = accounts.size() < minNr.intValue();
          w.setVisibility(hideTabs?View.GONE:View.VISIBLE);
          if(hideTabs) {
            AccountsAllActivity.this.unregisterForContextMenu(getListView());
          }
          else {
            // If any loaded account is already a favourite, the parent jumps to the favourites tab
            // (index 1).
            ArrayList<MobileBankItem> favoriteList = this.getFavoriteList(accounts);
            if (favoriteList.size() > 0)
              parent.mTabHost.setCurrentTab(1);

            // The context menu for adding favourites is offered only when the tabs are visible.
            AccountsAllActivity.this.registerForContextMenu(getListView());
          }
        }
      }
    };
    setListAdapter(adapter);
    getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        MobileBankAccount mba = getAdapter().getItem(position);
        AccountsAllActivity.this.openAccount(mba);
      }
    });

    ((DragNDropListView)getListView()).setDropListener(mDropListener);
    ((DragNDropListView)getListView()).setRemoveListener(mRemoveListener);
    ((DragNDropListView)getListView()).setDragListener(mDragListener);

    sortButtons = (LinearLayout)findViewById(R.id.edit_mode_button);
    sortButtons.findViewById(R.id.ok).setOnClickListener(this);
    sortButtons.findViewById(R.id.cancel).setOnClickListener(this);


    // load the list
    adapter.reloadList();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // make getIntent() return this intent
    setIntent(intent);
    // The list is refreshed for the new intent once the adapter has been created.
    if(adapter != null) {
      adapter.reloadList();
    }
  }

  /**
   * A null account is ignored; otherwise the account object itself is passed to PaymentsActivity
   * under the "accountId" extra.
   */
  protected void openAccount(MobileBankAccount mba) {
    if(mba == null) {
      // do nothing
    }
    else {
      // Open account
      Intent i = new Intent();
      i.setClass(this, PaymentsActivity.class);
      i.putExtra("accountId", mba);
      startActivity(i);
    }
  }

  @Override
  public void onCreateContextMenu(final ContextMenu menu, View v, 
      ContextMenu.ContextMenuInfo menuInfo) {
    // Only rows of the list view get this menu.
    if(v.getId() != android.R.id.list) {
      return;
    }
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
    MobileBankAccount account = getAdapter().getItem(info.position);

    menu.setHeaderTitle(account.getAccountName());
    // Item id 0 is the one handled by case 0 in onContextItemSelected.
    menu.add(0, 0, 0, getString(R.string.contextmenu_add_favourite));
  }

  @Override
  protected void onStop() {
    super.onStop();
    // cancel any loading
    getService().cancelLoading(false);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    boolean result = true;
    switch(item.getItemId()) {
    // add to favorites
    case 0: {
      final MobileUser mobileUser = MobilbankUtils.getMobileUser(this);
      MobileBankAccount account = getAdapter().getItem(info.position);
      // The stored list is read, changed in memory by addToFavorites, then written back as a
      // whole.
      List<FavoriteAccountRecord> accounts = daoFavorites.getAccounts(mobileUser);
      addToFavorites(account, accounts);
      daoFavorites.setAccounts(mobileUser, accounts);
      break;
    }
    default:
      break;
    }	
    return result;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    if(item.getItemId() == R.id.menu_sort) {
      AccountsAllArrayAdapter<MobileBankAccount> arrayAdapter = this.getAdapter();
      // Flips edit mode and redraws so rows show or drop their edit controls.
      arrayAdapter.setEditMode(!arrayAdapter.isEditMode());
      ((DragNDropListView)getListView()).invalidateViews();
      sortButtons.setVisibility(View.VISIBLE);
    }
    else if(item.getItemId() == R.id.menu_opdater) {
      adapter.reloadList();
    }
    else if(item.getItemId() == R.id.menu_forbrugsagenter) {
      Intent i = new Intent();
      i.setClass(this, ForbrugsagenterOversigt.class);
      startActivity(i);
    }
    else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  /**
   * Mark account as favorite (add account to the list of favorite accounts)
   * @param account the account to be added
   * @param accounts the existing list of accounts
   */
  protected void addToFavorites(MobileBankAccount account, List<FavoriteAccountRecord> accounts) {
    // Example: records [A=1, B=2, C=3] and account A give [B=1, C=2, A=3]; a new account D gives
    // [A=1, B=2, C=3, D=4]. Adding always moves the account to the end.
    int accountIndex = indexOfRecordForAccount(account, accounts);
    FavoriteAccountRecord record;
    if(accountIndex < 0) {
      // new account, create it
      record = daoFavorites.createRecord(account, MobilbankUtils.getMobileUser(this));
    }
    else {
      // remove account and reinsert at the end
      record = accounts.remove(accountIndex);
    }
    accounts.add(record);
    // reindex
    int newSize = accounts.size();
    for(int i = 0; i < newSize; i++) {
      record = accounts.get(i);
      record.setIndex(i + 1);
    }
  }

  protected int indexOfRecordForAccount(MobileBankAccount account, List<FavoriteAccountRecord> accounts) {
    // Matching compares the hash DataHelper computes for the account with the hash stored in each
    // record; -1 means no record matches.
    String accountHashDao = DataHelper.getAccountHash(this, account);
    for(int i = 0, n = accounts.size(); i < n; i++) {
      FavoriteAccountRecord record = accounts.get(i);
      final String accountHashRecord = record.getAccountHash();
      if(accountHashRecord.equals(accountHashDao)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  protected void onLogout() {
    // Same as the parent's logout: reopen the accounts entry if resolved, then always finish.
    Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_accounts, this);
    if(i != null) {
      startActivity(i);
    }
    finish();
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    hideMenuLoginLogout(menu);
    hideMenuInvoice(menu);
    return true;
  }

  /**
   * The sort and refresh menus are inflated here, matching the items handled in
   * onOptionsItemSelected.
   */
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.accounts_menu, menu);
    getMenuInflater().inflate(R.menu.accounts_sort_menu, menu);

    getMenuInflater().inflate(R.menu.opdater_menu, menu);
    getMenuInflater().inflate(R.menu.logoff_menu, menu);
    return true;
  }


  @Override
  public void onClick(View v) {
    // OK persists the dragged order; cancel reloads the list, discarding it.
    if ( v.getId() == R.id.ok )
      getAdapter().storeSortingAccounts();

    if ( v.getId() == R.id.cancel )
      getAdapter().reloadList();

    if ( v.getId() == R.id.ok || R.id.cancel == v.getId() ) {
      getAdapter().setEditMode(false);
      ((DragNDropListView)getListView()).invalidateViews();
      sortButtons.setVisibility(View.GONE);
    }
  }
}
