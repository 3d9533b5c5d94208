/*
 * Lists accounts so the user can mark favourites, and on OK stores the chosen favourite records
 * for the current user through the favourite-accounts DAO obtained from MobilbankUtils'
 * DataHelper; Cancel only closes the screen. Each tap on a row updates that item's pending state,
 * creating a favourite record the first time. getFavorites then collects the records whose items
 * report a pending match.
 */
package dk.weldabex.android.mb1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import dk.weldabex.android.mb1.adapters.AccountsPickUpArrayAdapter;
import dk.weldabex.android.mb1.adapters.DataHelper;
import dk.weldabex.android.mb1.adapters.FavoriteAccountRecord;
import dk.weldabex.android.mb1.adapters.IFavoriteAccountsDao;
import dk.weldabex.android.mb1.adapters.MobileBankItem;
import dk.weldabex.android.mb1.dao.login.MobileUser;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

import java.util.ArrayList;
import java.util.List;

public class PickUpContactActivity extends
		StandardListActivity<MobileBankItem, AccountsPickUpArrayAdapter> {
	protected Button cancel;
	protected Button ok;

	protected IFavoriteAccountsDao dao;

	@Override
	protected void onLogout() {
		Intent i = MobilbankUtils.getInstance(this).getActivityById(
				R.id.menu_accounts, this);
		if (i != null) {
			startActivity(i);
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_pickup);

		setTitle(getString(R.string.accounts_choose_favourite));

		setListAdapter(new AccountsPickUpArrayAdapter(this,
				R.layout.account_pickup_row, new ArrayList<MobileBankItem>()));

		// Row taps go to click with the tapped position.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				click(position);
			}
		});

		// Mark as content must be reloaded
		getAdapter().reloadList();

		// Favorites
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
		ok.setOnClickListener(onClick);
		cancel.setOnClickListener(onClick);

		// dao is set at the end of onCreate; the row and button handlers use it, and they run only
		// after onCreate has returned.
		DataHelper r = MobilbankUtils.getDataHelper(this);
		dao = r.getFavoriteAccountsDao();
	}

	private final View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves both buttons, so the view id picks the action.
			final int viewId = v.getId();
			if (viewId == R.id.ok) {
				List<FavoriteAccountRecord> records = getFavorites();
				MobileUser user = MobilbankUtils.getMobileUser(PickUpContactActivity.this);
				// Saves only the records gathered by getFavorites for the user MobilbankUtils
				// returns.
				dao.setAccounts(user, records);
				finish();
			} else if (viewId == R.id.cancel) {
				finish();
			}
		}
	};

	/**
	 * Calls pendingMatch on the item, then either creates a favourite record when it has none or
	 * copies getPendingMatch into the existing record's status. notifyDataSetChanged redraws the
	 * rows.
	 */
	public void click(int position) {
		MobileBankItem mbi = getAdapter().getItem(position);
		mbi.pendingMatch();
		if (mbi.favorite == null) {
			MobileBankAccount mba = mbi.getMba();
			MobileUser user = MobilbankUtils.getMobileUser(this);
			mbi.favorite = dao.createRecord(mba, user);
		} else {
			boolean status = mbi.getPendingMatch();
			mbi.favorite.setStatus(status);
		}
		getAdapter().notifyDataSetChanged();
	}

	/**
	 * The list is sized to the row count; it holds only items that have a record and whose
	 * getPendingMatch is true.
	 */
	protected List<FavoriteAccountRecord> getFavorites() {
		int count = getAdapter().getCount();
		List<FavoriteAccountRecord> records = new ArrayList<FavoriteAccountRecord>(
				count);
		for (int position = 0; position < count; position++) {
			MobileBankItem mbi = getAdapter().getItem(position);
			if (mbi.favorite != null && mbi.getPendingMatch()) {
				records.add(mbi.favorite);
			}
		}
		return records;
	}
}
