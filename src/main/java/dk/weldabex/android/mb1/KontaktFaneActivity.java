package dk.weldabex.android.mb1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import dk.weldabex.android.mb1.beskeder.BeskedEmneListeActivity;

/**
 * Tab host of the contacts screen and the message list. The extra "aktiv_tab_select" picks the
 * starting tab; the messages tab shows the unread count.
 */
public class KontaktFaneActivity extends StandardTabActivity {
	public static final String KONTAKT_TAB = "kontakt_tab";
	public static final String BESKEDER_TAB = "beskeder_tab";

	/** Set when a screen opened from the message list changed something; the list then reloads. */
	public boolean opdater;

	private TabHost mTabHost;
	private TextView beskederTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kontakt_fane_side);
		mTabHost = getTabHost();
		mTabHost.setup();
		setupTab(ContactsActivity.class, KONTAKT_TAB, R.string.contacts_title);
		beskederTab = setupTab(BeskedEmneListeActivity.class, BESKEDER_TAB, R.string.beskeder_title);
		setAntalBeskeder(MobilbankUtils.getInstance(this).getAntalBeskeder());
		if (BESKEDER_TAB.equals(getIntent().getStringExtra("aktiv_tab_select"))) {
			mTabHost.setCurrentTabByTag(BESKEDER_TAB);
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tag) {
				initTab();
				refreshActionBarMenu();
			}
		});
	}

	private TextView setupTab(final Class<?> cls, final String tag, int title) {
		View tabview = LayoutInflater.from(this).inflate(R.layout.tab, null);
		TextView tv = (TextView) tabview.findViewById(R.id.tabsText);
		tv.setText(title);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
			public View createTabContent(String tag) {
				// The children leave (and reopen this host) when started without the extra.
				Intent intent = new Intent(KontaktFaneActivity.this, cls).putExtra("aktiv_tab_select", tag);
				return getLocalActivityManager().startActivity(tag, intent).getDecorView();
			}
		}));
		return tv;
	}

	/** Children load on their first showing, once they are resumed. */
	private void initTab() {
		Activity a = getCurrentActivity();
		if (a instanceof BeskedEmneListeActivity && !((BeskedEmneListeActivity) a).isInited()) {
			((BeskedEmneListeActivity) a).thaInit();
		} else if (a instanceof ContactsActivity && !((ContactsActivity) a).isInited()) {
			((ContactsActivity) a).thaInit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initTab();
	}

	public void setAntalBeskeder(Number antal) {
		beskederTab.setText(getString(R.string.beskeder_title) + (antal.intValue() > 0 ? " (" + antal.intValue() + ")" : ""));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2 && resultCode == RESULT_UPDATED) {
			opdater = true;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Only the message list has a menu of its own.
		menu.clear();
		Activity a = getCurrentActivity();
		return a instanceof BeskedEmneListeActivity && a.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return getCurrentActivity().onOptionsItemSelected(item);
	}
}
