/*
 * Main menu screen whose buttons are mapped by view id to activities through
 * MobilbankUtils.getActivityById, with items and rows hidden according to settings flags. The
 * activity's intent passes through processIntent in onCreate and onResume, and each new intent in
 * onNewIntent; it can end the process (quit extra) or open the forbrugsagenter_oversigt screen
 * (target_location 0). Back shows a dialog instead of returning to login, and the logout option
 * calls the login service's logoff with this activity as delegate, which finishes on success and
 * on failure alike. onResume refreshes the unread message count on the contacts button.
 */
package dk.weldabex.android.mb1;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dk.weldabex.android.mb1.dao.MenuInfo;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.MobileBankLoginService;
import dk.weldabex.android.mb1.dao.login.MobileBankLogoffDelegate;
import dk.weldabex.android.view.BECPagingView;

public class MenuActivity extends StandardActivity implements MobileBankLogoffDelegate {

    BECPagingView paging;
    BitmapDrawable[] bitmaps;
    String supportUrl;
    private static final String LOG_TAG = MenuActivity.class.getSimpleName();

    private static final int MENU_BUTTONS_COUNT = 5;

    private final View.OnClickListener onClick = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    // The clicked view's id is the lookup key; ids with no mapped activity are ignored.
	    Intent intent = MobilbankUtils.getInstance(MenuActivity.this).getActivityById(v.getId(), MenuActivity.this);
	    if (intent != null) {
		startActivity(intent);
	    }
	}
    };

    @Override
    public void onBackPressed() {
	/** dont let back press go to login window **/
	showDialog(4);
	return;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.main_menu, menu);
	getMenuInflater().inflate(R.menu.help_menu, menu);
	// Help is removed when no supportUrl is set; supportUrl is read in onCreate.
	if (supportUrl == null) {
	    menu.removeItem(R.id.menu_help);
	}
	return true;
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Runs before the layout is set, so a quit intent ends the process before any views are built.
	processIntent(getIntent());

	setContentView(R.layout.menu_scrollable);
	setTitle(getString(R.string.main_title));

	View menu_items = findViewById(R.id.menu_items);
	adjustColorsRecursively(menu_items, ImageView.class);

	supportUrl = (String) this.getSettings().get("supportUrl");

	// Only the literal string "false" hides an item; a missing setting (null) or any other value
	// keeps it visible.
	boolean isShowMenuMyEconomy = !"false".equals(this.getSettings().get("showMenuMyEconomy"));
	boolean isShowMenuInvoice = !"false".equals(this.getSettings().get("showMenuInvoice"));
	boolean isShowMenuSwipp = !"false".equals(this.getSettings().get("showMenuSwipp"));
	boolean isShowMenuDeposits = !"false".equals(this.getSettings().get("showMenuDeposits"));
	boolean isShowMenuSharetradingLists = !"false".equals(this.getSettings().get("showMenuSharetradingLists"));
	boolean isShowMenuFindUs = !"false".equals(this.getSettings().get("showMenuFindUs"));
	boolean isShowMenuCurrency = !"false".equals(this.getSettings().get("showMenuCurrency"));
	boolean showMenuGeoSecurity = !"false".equals(this.getSettings().get("showMenuGeoSecurity"));

	if (!isShowMenuMyEconomy) {
	    findViewById(R.id.menu_my_economy).setVisibility(View.GONE);
	}
	if (!isShowMenuInvoice) {
	    findViewById(R.id.menu_indbetalingskort).setVisibility(View.GONE);
	}

	// A row container is hidden only when both of its items are hidden; Swipp and find-us get no
	// such row check.
	if (!isShowMenuMyEconomy && !isShowMenuInvoice) {
	    findViewById(R.id.menu_row_indbetalingskort_my_economy).setVisibility(View.GONE);
	}

	// The cards item is driven by the showMenuGeoSecurity flag.
	if (!showMenuGeoSecurity) {
	    findViewById(R.id.menu_cards).setVisibility(View.GONE);
	}

	if (!isShowMenuCurrency) {
	    findViewById(R.id.menu_currency).setVisibility(View.GONE);
	}

	if (!showMenuGeoSecurity && !isShowMenuCurrency) {
	    findViewById(R.id.menu_row_cards_currency).setVisibility(View.GONE);
	}

	if (!isShowMenuDeposits) {
	    findViewById(R.id.menu_deposits).setVisibility(View.GONE);
	}

	if (!isShowMenuSharetradingLists) {
	    findViewById(R.id.menu_sharetradingslists).setVisibility(View.GONE);
	}

	if (!isShowMenuDeposits && !isShowMenuSharetradingLists) {
	    findViewById(R.id.menu_row_deposits_sharetradingslists).setVisibility(View.GONE);
	}

	if (!isShowMenuSwipp) {
	    findViewById(R.id.menu_swipp).setVisibility(View.GONE);
	}

	if (!isShowMenuFindUs) {
	    findViewById(R.id.menu_centers).setVisibility(View.GONE);
	}
    }

    /**
     * called when a "new intent" is received. the onResume method will also be called after.
     */
    @Override
    protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
	processIntent(intent);
    }

    private void processIntent(Intent intent) {
	// The quit extra kills the whole process at once; nothing after this line runs for that
	// intent.
	boolean quit = intent.getBooleanExtra("quit", false);

	if (quit) {
	    Process.killProcess(Process.myPid());
	}
	else {
	    // -1 means no target; only 0 is handled, and any other value is logged and ignored.
	    int targetLocation = intent.getIntExtra("target_location", -1);
	    Log.e("TARGET", this.getClass().getSimpleName() + " target_location: " + targetLocation);
	    switch (targetLocation) {
	    case 0:
		// handled once: onResume checks the same intent again
		intent.removeExtra("target_location");
		startActivity(MobilbankUtils.getInstance(this).getActivityById(R.id.forbrugsagenter_oversigt, this));
		break;
	    }
	}
    }

    /**
     * Same lookup as the onClick listener, but returns whether an activity was found and started.
     */
    public boolean onClick(View item) {
	boolean success = false;
	int itemId = item.getId();
	Intent intent = MobilbankUtils.getInstance(this).getActivityById(itemId, this);
	if (intent != null) {
	    success = true;
	    startActivity(intent);
	}
	return success;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	boolean success = true;
	int itemId = item.getItemId();
	// The logoff result arrives in onLogoffResponse or onLogoffFailure, and both finish this
	// activity.
	if (itemId == R.id.menu_logout) {
	    MobileBankLoginService loginService = getServices().getLoginService(this);
	    loginService.logoff(this);
	} else if (itemId == R.id.menu_help) {
	    Intent intent = MobilbankUtils.getInstance(this).getActivityById(itemId, this);
	    if (intent != null) {
		startActivity(intent);
	    }
	} else {
	    // Other items go to the base class, and its result is returned.
	    success = super.onOptionsItemSelected(item);
	}
	return success;
    }

    @Override
    protected boolean getHasBackOptionInMenuBar() {
	return false;
    }

    @Override
    public void onLogoffResponse() {
	this.finish();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
	return super.onMenuOpened(featureId, menu);

    }

    @Override
    public void onLogoffFailure(MobileBankServiceException ex) {
	/** even when logoff fails, close the menu **/
	onLogoffResponse();
    }

    @Override
    protected void onResume() {
	super.onResume();

	processIntent(getIntent());

	TextView knap = (TextView) findViewById(R.id.menu_contacts_button);
	// A count of 3 appends " (3) " to the contacts title; zero or less appends nothing. The count
	// is set by LoginActivity's post-login task.
	String s = MobilbankUtils.getInstance(this).getAntalBeskeder() > 0 ? " (" + MobilbankUtils.getInstance(this).getAntalBeskeder() + ") " : "";
	knap.setText(getResources().getString(MenuInfo.MenuInfoType.MENU_CONTACTS.getTitle()) + s);
    }

    @Override
    protected void onLogout() {
    }
}
