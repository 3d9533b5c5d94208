/*
 * Hosts two tabs, each backed by an embedded activity started through the LocalActivityManager:
 * the full account list and the favourite accounts. onCreate builds both tabs with setupTab and
 * createTabView, installs a tab-change listener that reloads the favourites adapter and switches
 * the title, then selects the first tab and hides the tab widget. AccountsAllActivity later
 * reaches back into the mTabHost and accounts fields to store the loaded accounts and show or hide
 * that widget. The options menu inflates every item up front; onPrepareOptionsMenu shows the
 * favourite-editing items, and onOptionsItemSelected forwards them, only while the favourites tab
 * is current.
 */
package dk.weldabex.android.mb1;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

import java.util.List;

/**
 * Activity which displays list of accounts
 */
public class AccountsActivity 
extends StandardTabActivity {

  /**
   * Shared by the tab content factory and the tab-change listener; embedded activities are looked
   * up in it by tab tag.
   */
  protected LocalActivityManager manager;

  protected TabHost mTabHost;
  /**
   * Set by AccountsAllActivity's adapter callback when the account list arrives.
   */
  protected List<MobileBankAccount> accounts;

  /**
   * Tab indices follow the order of the setupTab calls below: all accounts first, favourites
   * second.
   */
  private static final int KONTI_LISTE_TAB_ID = 0;
  private static final int FAVORITTER_LISTE_TAB_ID = 1;

  /** Called when the activity is first created. */
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.accounts);

    manager = this.getLocalActivityManager();
    mTabHost = getTabHost();
    mTabHost.setup();

    Intent intent;

    // Each tab tag is its localized title string, so onTabChanged must compare against the same
    // string resource to recognise the favourites tab.
    intent = new Intent().setClass(this, AccountsAllActivity.class);
    String tab1 = getString(R.string.accounts_tab_title_all);
    setupTab(intent, tab1);
    intent = new Intent().setClass(this, AccountsFavoritesActivity.class);
    String tab2 = getString(R.string.accounts_tab_title_favorietes);
    setupTab(intent, tab2);

    mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){

      public void onTabChanged(String tag) {
        // If no embedded activity exists yet for the tag, the default title is used instead of
        // touching the favourites list.
        if ( manager.getActivity(tag) != null) {
          if (tag.equals(getString(R.string.accounts_tab_title_favorietes))) {
            // Reloading on every switch makes favourites added from the other tab's context menu
            // appear here.
            AccountsFavoritesActivity act = ((AccountsFavoritesActivity)manager.getActivity(tag));
            act.reloadAdapter();
            setTitle(R.string.account_favourites_title);
          } else {
            setTitle(R.string.account_all_title);
          }
        } else {
          setTitle(R.string.account_all_title);
        }
      }
    });

    mTabHost.setCurrentTab(KONTI_LISTE_TAB_ID);
    setTitle(R.string.account_all_title);

    // The tab bar starts hidden; AccountsAllActivity makes it visible once enough accounts have
    // loaded.
    View view = mTabHost.getTabWidget();
    view.setVisibility(View.GONE);

  }

  @Override
  public void onBackPressed() {
    // Back leads to the main menu activity; if no intent is resolved, nothing happens and this
    // activity stays open.
    Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_menu, this);
    if(i != null) {
      startActivity(i);
      finish();
    }
  }  

  protected void onLogout() {
    // Unlike back, finish runs even when no intent was found.
    Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_accounts, this);
    if(i != null) {
      startActivity(i);
    }
    finish();
  }

  /**
   * Setup a tab view element
   * @param contentIntent
   * @param tag the tab identifier
   */
  private void setupTab(final Intent contentIntent,  final String tag) {
    View tabview = createTabView(mTabHost.getContext(), tag);

    TabHost.TabSpec setContent = mTabHost.newTabSpec(tag)
    .setIndicator(tabview)
    .setContent(new TabHost.TabContentFactory() {
      public View createTabContent(String tag) { 
        Window contentView = null;
        // Reuses the window of an already started activity for this tag, so building the content
        // again does not start a second instance.
        if(manager.getActivity(tag) != null) {
            contentView = manager.getActivity(tag).getWindow();
        }
        else {
            contentView = manager.startActivity(tag, contentIntent);
        }
        return contentView.getDecorView();
      }
    });
    mTabHost.addTab(setContent);
  }

  /**
   * Create tab view
   * @param context the context
   * @param text the text
   * @return tab vew
   */
  private static View createTabView(final Context context, final String text) {
    View view = LayoutInflater.from(context).inflate(R.layout.tab, null);
    TextView tv = (TextView) view.findViewById(R.id.tabsText);
    tv.setText(text);
    return view;
  }

  /**
   * All items are inflated here; their visibility per tab is decided in onPrepareOptionsMenu.
   */
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.accounts_menu, menu);
    getMenuInflater().inflate(R.menu.accounts_favourite_menu, menu);

    getMenuInflater().inflate(R.menu.logoff_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // several options depending on the currently selected tab
    if(mTabHost.getCurrentTab() == FAVORITTER_LISTE_TAB_ID) {
      // forward the event
      // add_favourite, edit_favourite und sort menu items are available only in the favourites tab
      if ((item.getItemId() == R.id.menu_add_favourite) 
          || (item.getItemId() == R.id.menu_edit_favourite) 
          || (item.getItemId() == R.id.menu_sort)) {
        // The favourites activity owns the list being edited, so these items are handed to it
        // rather than handled here.
        Activity a = this.getCurrentActivity();
        if(a != null && a instanceof AccountsFavoritesActivity) {
          ((AccountsFavoritesActivity)a).onOptionsItemSelected(item);
        }
      }
      // handle the rest
      else  {
        super.onOptionsItemSelected(item);
      }
    }
    // handle all default events
    else {
      super.onOptionsItemSelected(item);
    }
    // The event is reported as consumed whatever branch ran.
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    if(mTabHost.getCurrentTab() == FAVORITTER_LISTE_TAB_ID) {
      // Adding, editing and sorting favourites are offered only on the favourites tab.
      menu.findItem(R.id.menu_add_favourite).setVisible(true);
      menu.findItem(R.id.menu_edit_favourite).setVisible(true);
      menu.findItem(R.id.menu_sort).setVisible(true);
    } else {
      menu.findItem(R.id.menu_add_favourite).setVisible(false);
      menu.findItem(R.id.menu_edit_favourite).setVisible(false);
      menu.findItem(R.id.menu_sort).setVisible(false);
    }
    hideMenuLoginLogout(menu);
    hideMenuInvoice(menu);
    return true;
  }
}
