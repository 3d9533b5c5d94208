/*
 * Hosts the currency list, calculator and chart screens as three tabs, each running its activity
 * inside a LocalActivityManager and using its localized tab title as both the tab tag and the
 * activity id. Tab changes hide the soft keyboard, set the window title and orientation, and
 * refresh the action bar menu. Options menu calls are forwarded to the activity behind the current
 * tab, and Back leaves for the main menu.
 */
package dk.weldabex.android.mb1;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

public class CurrencyGroupActivity extends StandardTabActivity {
	LocalActivityManager manager;

	TabHost.OnTabChangeListener onTabChngLister = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tag) {
			// The keyboard is hidden on every switch so a keyboard opened in one tab does not stay
			// over the next.
			InputMethodManager imm = (InputMethodManager) CurrencyGroupActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getTabHost()
					.getApplicationWindowToken(), 0);
			if (tag.equals(getString(R.string.currency_tab_title_list))
					) {
				CurrencyGroupActivity.this
						.setTitle(getString(R.string.currency_list_title));
            	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			} else if (tag.equals(getString(R.string.currency_tab_title_chart))) {
				CurrencyGroupActivity.this
						.setTitle(getString(R.string.currency_chart_title));
				// Only the chart tab is locked to portrait; the list and calculator tabs let the
				// device choose the orientation.
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (tag.equals(getString(R.string.currency_tab_title_calculator))) {
				CurrencyGroupActivity.this
						.setTitle(getString(R.string.currency_converter_title));
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
			
            refreshActionBarMenu();
		}

	};
	
    /**
     * back button is pressed
     */
    @Override public void onBackPressed() {
        // When a main-menu intent is found, it is started and this activity is finished; if none
        // is found, Back does nothing, since the default handling is never called.
        Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_menu, this);
        if(i != null) {
            startActivity(i);
            this.finish();
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.currencys);
		manager = getLocalActivityManager();

		getTabHost().setup();

		TabWidget widget = getTabHost().getTabWidget();
		Intent intent;

		intent = (new Intent().setClass(this, CurrencyActivity.class));
		setupTab(intent, getString(R.string.currency_tab_title_list));

		intent = (new Intent().setClass(this, CurrencyCalcActivity.class));
		setupTab(intent, getString(R.string.currency_tab_title_calculator));

		intent = (new Intent().setClass(this, CurrencyChartActivity.class));
		setupTab(intent, getString(R.string.currency_tab_title_chart));

		int count = widget.getChildCount();
		Log.d("AccountsActivity", "Count: [" + count + "]");

		getTabHost().setOnTabChangedListener(onTabChngLister);
		getTabHost().setCurrentTab(0);
		// The listener is invoked by hand so the first tab's title and orientation are applied at
		// start, because selecting the tab that is already current may not report a change.
		onTabChngLister.onTabChanged(getString(R.string.currency_tab_title_list));
	}

	private void setupTab(final Intent intent, final String tag) {
		View tabview = createTabView(getTabHost().getContext(), tag);

		TabHost.TabSpec setContent = getTabHost().newTabSpec(tag).setIndicator(tabview)
				.setContent(new TabHost.TabContentFactory() {
					@Override
					public View createTabContent(String tag) {
						final Window activityWindow;
						// A tab's activity is started once under its tag, and its existing window
						// is reused afterwards, so switching tabs keeps each screen's state.
						if (manager.getActivity(tag) != null)
							activityWindow = manager.getActivity(tag)
									.getWindow();
						else
							activityWindow = manager.startActivity(tag, intent);
						return activityWindow.getDecorView();
					}
				});
		getTabHost().addTab(setContent);
	}

	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu callbacks go to the activity under the current tab tag; that activity's return
        // value is ignored and true is always returned.
        manager.getActivity(getTabHost().getCurrentTabTag()).onCreateOptionsMenu(menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        manager.getActivity(getTabHost().getCurrentTabTag()).onOptionsItemSelected(item);
    	return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        manager.getActivity(getTabHost().getCurrentTabTag()).onPrepareOptionsMenu(menu);
    	return true;
    }
}
