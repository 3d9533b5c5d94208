/*
 * A two-tab screen for choosing a transfer, with account targets in one tab and standard transfers
 * in the other. Each tab's content is an embedded activity started through the
 * LocalActivityManager under the tab's tag. Activity results and menu selections are forwarded to
 * whichever embedded activity is current. The host's own options menu stays empty, and logout
 * returns to the transfers menu.
 */
package dk.weldabex.android.mb1;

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

public class TransferChooseAccountActivity extends StandardTabActivity{
	
	public static final int ACCOUNT = 44;
	public static final int STANDARD_PAYMENT_DETAILS_REQUEST = 45;
		
	TabHost mTabHost;
	private LocalActivityManager manager;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.transfers_choose_tabs);
	    
	    // Fills the service field inherited from the tab base class with the standard payment
	    // service.
	    service = getServices().getStandardPaymentService(this);
	    
	    manager = getLocalActivityManager();
	     
	    mTabHost = getTabHost();
	    
	    // Prepares the TabHost so tabs can be added to it.
	    mTabHost.setup();
	    
		Intent i = getIntent();
	    i.setClass(this, TransferChooseAccountToActivity.class);
	    // The tab title is also the tag, and that tag is the embedded activity's id in the
	    // LocalActivityManager.
	    setupTab(i, getString(R.string.transfer_dialog_accounts_title));
	    
	    i = getIntent();
	    i.setClass(this, TransferChooseStandardTransferActivity.class);
	    setupTab(i, getString(R.string.transfer_dialog_standard_title));
	    
	}
    
    private void setupTab(final Intent intent, final String tag) {
        // Uses a custom indicator view inflated from R.layout.tab instead of a plain text label.
        View tabview = createTabView(mTabHost.getContext(), tag);

        TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview)
                .setContent(new TabHost.TabContentFactory() {
                    public View createTabContent(String tag) {
                    	Window w = null;
                    	// Reuses the activity already running under this tag, otherwise starts it;
                    	// the tab shows that activity's window decor view.
                    	if(manager.getActivity(tag) != null){
                    		w = manager.getActivity(tag).getWindow();
                    	}
                    	else{
                    		w = manager.startActivity(tag, intent);
                    	}
                    	
                    	return w.getDecorView();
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
    
	/**
	 * The current embedded activity must be a StandardActivity, because the result is passed on to
	 * it through this cast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		((StandardActivity)getLocalActivityManager().getCurrentActivity()).onActivityResult(requestCode, resultCode, intent);
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Returns true without inflating anything, so the host adds no menu items of its own.
	    return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    return true;
	}
	
	@Override
	public boolean onSearchRequested() {
	    // Consumes the search key without starting a search.
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Forwards the item to the current embedded activity and always reports it handled.
		getLocalActivityManager().getCurrentActivity().onOptionsItemSelected(item);
	    return true;
	}



	@Override
	protected void onLogout() {
		Intent intent;
		// Logout opens the transfers menu; this screen finishes even when no intent is found.
		intent = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_transfers, this);
		if(intent != null) {
			startActivity(intent);
		}
		finish();
	}
}
