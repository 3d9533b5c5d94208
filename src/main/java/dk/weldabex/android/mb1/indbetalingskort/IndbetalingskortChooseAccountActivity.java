/*
 * Shows two tabs, an account picker and a list of saved standard payments, each run as a separate
 * embedded activity inside this tab host. The activity's own launch intent is redirected to each
 * tab's activity class, so both tabs receive its extras. Tab content is created lazily through a
 * LocalActivityManager keyed by the tab's tag. Activity results received here are forwarded to
 * whichever embedded activity is showing. The options menu offers only logoff.
 */
package dk.weldabex.android.mb1.indbetalingskort;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.StandardTabActivity;
import dk.weldabex.android.mb1.TransferChooseAccountToActivity;

public class IndbetalingskortChooseAccountActivity extends StandardTabActivity {

	public static final int PICK_NEW_ACCOUNT = 901;

	public static final int ACCOUNT = 44;
	/**
	 * The standard-payment tab sets this as the result code on this activity when the user picks a
	 * saved payment.
	 */
	public static final int STANDARD_PAYMENT_DETAILS_REQUEST = 45;

	private LocalActivityManager manager;

	TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfers_choose_tabs);

		service = getServices().getStandardPaymentSlipService(this);

		manager = getLocalActivityManager();
		mTabHost = getTabHost();
		mTabHost.setup();

		Intent i = getIntent();
		
		// The launch intent is re-targeted rather than copied, so any extras it carries reach the
		// tab's activity.
		i.setClass(this, TransferChooseAccountToActivity.class);
		setupTab(i, getString(R.string.transfer_dialog_accounts_title));
		
		i = getIntent();
		i.setClass(this, IndbetalingskortChooseStandardTransferActivity.class);
		setupTab(i, getString(R.string.transfer_dialog_standard_title));
	
	}

	/**
	 * The tag serves as the tab label, the TabHost tag and the LocalActivityManager id, so one
	 * string keeps all three in step.
	 */
	private void setupTab(final Intent intent, final String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);
		TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				Window activityWindow;
				// Reuses an embedded activity already started under this tag instead of starting a
				// second one, and uses its window's decor view as the tab content.
				if (manager.getActivity(tag) != null) {
					activityWindow = manager.getActivity(tag).getWindow();
				} else {
					activityWindow = manager.startActivity(tag, intent);
				}

				return activityWindow.getDecorView();
			}
		});
		mTabHost.addTab(setContent);
	}

	private View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for requests that an embedded tab activity started arrive at this parent, so
		// they are passed on to the tab currently shown.
		StandardActivity currentActivity = (StandardActivity) getLocalActivityManager().getCurrentActivity();
		currentActivity.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onSearchRequested() {
		// Returning true without starting a search swallows the search key on this screen.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every prepare, so only the logoff entry is ever shown.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.logoff_only_menu, menu);
		return true;
	}


	@Override
	protected void onLogout() {
		// Goes back to the payment-slip menu entry when an intent is found for it; this activity
		// finishes either way.
		Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_indbetalingskort, this);
		if (i != null) {
			startActivity(i);
		}  
		finish();
	}

}
