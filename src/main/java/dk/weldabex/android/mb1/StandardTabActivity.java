package dk.weldabex.android.mb1;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Base of the tabbed screens: a StandardActivity that runs its tabs' child activities itself, so
 * the children reach it through getParent().
 */
public class StandardTabActivity extends StandardActivity {
	private LocalActivityManager localActivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		localActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		localActivityManager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		localActivityManager.dispatchDestroy(isFinishing());
	}

	/** The layout's @android:id/tabhost; callers run setup() on it. */
	public TabHost getTabHost() {
		return (TabHost) findViewById(android.R.id.tabhost);
	}

	public LocalActivityManager getLocalActivityManager() {
		return localActivityManager;
	}

	public Activity getCurrentActivity() {
		return localActivityManager.getCurrentActivity();
	}
}
