/*
 * Lists the latest postings for the account or account group selected in a chooser. When the
 * authorization check with 28 passes, the chooser loads its content, and its callback builds the
 * postings adapter from the selection held statically in MyEconomyHelper. When the check fails,
 * the whole layout is replaced by an error screen. A successful child activity reloads the list
 * and passes RESULT_OK on to this activity's caller.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;

public class ForbrugsLatestActivity extends StandardActivity {
	private AccountPeriodChooser chooser;
	private ForbrugsagentPosteringsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forbrugs_latest);

		findViewById(R.id.my_economy_period).setVisibility(View.GONE);

		if (MobilbankUtils.isAuthorized(this, 28)) {
			chooser = (AccountPeriodChooser)findViewById(R.id.accountperiodchooser);
			chooser.loadContent(this, new GenericCallback() {

				@Override
				public void callback(Object param) {
					// Either selection may be null, and a null id is passed to the adapter as is.
					String accountId = null;
					if (MyEconomyHelper.account != null) {
						accountId = MyEconomyHelper.account.getAccountId();
					}
					String groupId = null;
					if (MyEconomyHelper.accountGroup != null) {
						groupId = MyEconomyHelper.accountGroup.getAccountGroupId();
					}
					adapter = new ForbrugsagentPosteringsAdapter(ForbrugsLatestActivity.this, accountId, groupId, null, null, null);
					ForbrugsPosteringerListView posteringsList = (ForbrugsPosteringerListView)findViewById(R.id.posteringerListView);
					posteringsList.setForbrugsAdapter(adapter);
				}
			});
		}
		else {
			// Replacing the content view drops the chooser and the list, so adapter is never
			// created on this path.
			this.setContentView(R.layout.no_access_error);
			TextView tv = (TextView)this.findViewById(R.id.amount_label); 
			tv.setText(getString(R.string.expenditure_not_authorized));
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// After reloading, an empty RESULT_OK intent tells this activity's caller that data
			// changed.
			adapter.reloadItems(false);
			Intent mIntent = new Intent();
			setResult(RESULT_OK, mIntent);
		}	
	}    	
}
