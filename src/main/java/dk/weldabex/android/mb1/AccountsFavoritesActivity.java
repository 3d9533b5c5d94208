/*
 * Shows the user's favourite accounts in a drag-and-drop list where rows can be reordered or
 * removed, and tapping a row opens payments for that account. onCreate wires the adapter and the
 * listeners, then fills the list either from accounts handed over by a parent AccountsActivity or
 * by letting the adapter reload; onResume reloads again. The sort menu item turns edit mode on and
 * shows the Ok/Cancel bar. Ok saves the current order on a background thread through the
 * favourites DAO, and Cancel only leaves edit mode. The context menu removes one favourite by
 * matching its account hash against the stored records.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import dk.weldabex.android.mb1.adapters.AccountsFavouritesArrayAdapter;
import dk.weldabex.android.mb1.adapters.DataHelper;
import dk.weldabex.android.mb1.adapters.FavoriteAccountRecord;
import dk.weldabex.android.mb1.adapters.IFavoriteAccountsDao;
import dk.weldabex.android.mb1.adapters.MobileBankItem;
import dk.weldabex.android.mb1.dao.login.MobileUser;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

import java.util.ArrayList;
import java.util.List;

public class AccountsFavoritesActivity
extends StandardListActivity<MobileBankItem, AccountsFavouritesArrayAdapter> {

	/**
	 * Set in onCreate and used by the context-menu removal; the save thread in the Ok handler
	 * fetches its own DAO instance instead.
	 */
	private IFavoriteAccountsDao dao;

	/**
	 * Click on a button - there are two buttons - Ok and Cancel
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Both buttons flip edit mode rather than forcing it off; their bar is only made
			// visible by the sort item, which has just turned edit mode on, so the flip here turns
			// it off.
			final AccountsFavouritesArrayAdapter adapter = getAdapter();

			switch (v.getId()) {
			case R.id.ok:
				/**
				 * Save the list order and leave edit mode
				 */
				adapter.setEditMode(adapter.isEditMode() ? false : true);

				// The save runs on a new thread and nothing waits for it, so the redraw and the
				// hiding of the bar below happen at once, possibly before the records are written.
				new Thread(new Runnable() {
					public void run() {
						DataHelper dh = MobilbankUtils.getDataHelper(AccountsFavoritesActivity.this);

						ArrayAdapter<?> adapter = getAdapter();
						final int count = adapter.getCount();
						List<FavoriteAccountRecord> records = new ArrayList<FavoriteAccountRecord>(count);
						IFavoriteAccountsDao dao = dh.getFavoriteAccountsDao();
						MobileUser user = MobilbankUtils.getMobileUser(AccountsFavoritesActivity.this);
						// Walks the rows in their current on-screen order: rows that already have
						// a favourite record get status true, and rows without one get a freshly
						// created record for their account.
						for (int index = 0; index < count; ++index) {
							MobileBankItem item = (MobileBankItem) adapter.getItem(index);
							if (item.favorite != null) {
								item.favorite.setStatus(true);
							} else {
								item.favorite = dao.createRecord(item.getMba(), user);
							}
							FavoriteAccountRecord record = item.favorite;
							// Stored order indexes are 1-based: the row at position 0 is saved
							// with index 1, the row at position 2 with index 3.
							record.setIndex(index + 1);
							records.add(record);
						}
						// The full list built above replaces the user's stored favourites in a
						// single call.
						dao.setAccounts(user, records);
					}
				}).start();

				((DragNDropListView) getListView()).invalidateViews();
				// Hides the Ok/Cancel bar that the sort menu item made visible.
				findViewById(R.id.edit_mode_button).setVisibility(View.GONE);
				break;

			case R.id.cancel:
				/**
				 * Leave edit mode without saving
				 */
				adapter.setEditMode(adapter.isEditMode() ? false : true);
				((DragNDropListView) getListView()).invalidateViews();
				findViewById(R.id.edit_mode_button).setVisibility(View.GONE);
				break;
			}
		}
	};

	private final DropListener mDropListener =
		new DropListener() {
		// The adapter moves the row from position from to position to; the views are then
		// invalidated so every row redraws in its new place.
		public void onDrop(int from, int to) {
			getAdapter().onDrop(from, to);
			((DragNDropListView) getListView()).invalidateViews();
		}
	};

	private final RemoveListener mRemoveListener =
		new RemoveListener() {
		// The adapter drops the row at position which; this changes only the adapter until Ok
		// saves the list.
		public void onRemove(int which) {
			getAdapter().onRemove(which);
			((DragNDropListView) getListView()).invalidateViews();
		}
	};

	private final  DragListener mDragListener = new DragListener() {
		/**
		 * Save default background in order to restore it once the drop is over.
		 */
		int defaultBackgroundColor;

		public void onDrag(int x, int y, ListView listView) {
			// x,y coordinates of the moving list item.
		}

		// Hides the original row and its edit-mode handle while it is being dragged, and remembers
		// the row's cache background colour so onStopDrag can put it back.
		public void onStartDrag(View itemView) {
			itemView.setVisibility(View.INVISIBLE);
			defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
			ImageView iv = (ImageView) itemView.findViewById(R.id.edit_mode);
			if (iv != null) iv.setVisibility(View.INVISIBLE);
		}

		public void onStopDrag(View itemView) {
			itemView.setVisibility(View.VISIBLE);
			itemView.setBackgroundColor(defaultBackgroundColor);
			ImageView iv = (ImageView) itemView.findViewById(R.id.edit_mode);
			if (iv != null ) iv.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The DAO must be fetched before any long press, because onContextItemSelected reads and
		// writes favourites through it.
		dao = getDataHelper().getFavoriteAccountsDao();
		setContentView(R.layout.accounts_favorites);

		// The adapter starts with an empty list and is filled at the end of onCreate.
		setListAdapter(new AccountsFavouritesArrayAdapter(this, R.layout.accounts_row_draggable, new ArrayList<MobileBankItem>()));

		((DragNDropListView) getListView()).setDropListener(mDropListener);
		((DragNDropListView) getListView()).setRemoveListener(mRemoveListener);
		((DragNDropListView) getListView()).setDragListener(mDragListener);
		findViewById(R.id.ok).setOnClickListener(mOnClickListener);
		findViewById(R.id.cancel).setOnClickListener(mOnClickListener);

		// A tap passes the row's account object itself under the extra "accountId" to
		// PaymentsActivity.
		getListView().setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent, View v, int position, long id) {
				MobileBankAccount mba = getAdapter().getItem(position).getMba();
				Intent intent = new Intent();
				intent.setClass(AccountsFavoritesActivity.this, PaymentsActivity.class);
				intent.putExtra("accountId", mba);
				startActivity(intent);
			};
		});

		// Shall support long click opening a context menu
		registerForContextMenu(getListView());

		// Accounts from a parent AccountsActivity are taken once and cleared on the parent; with
		// no handover, or a different parent, the adapter loads the list itself.
		List<MobileBankAccount> accounts = null;
		Activity parentActivity = getParent();
		if (parentActivity instanceof AccountsActivity) {
			AccountsActivity accountsActivity = (AccountsActivity) parentActivity;
			accounts = accountsActivity.accounts;
			accountsActivity.accounts = null;
		}
		if (accounts != null) {
			getAdapter().onAccountsResponse(accounts);
		} else {
			getAdapter().reloadList();
		}
	}

	@Override
	protected void onLogout() {
		// On logout the accounts-menu activity is opened if one is mapped, and this activity
		// finishes in either case.
		Intent intent = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_accounts, this);
		if (intent != null) {
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem sortItem = menu.findItem(R.id.menu_sort);
		MenuItem miEditFavorite = menu.findItem(R.id.menu_edit_favourite);
		MenuItem miAddFavorite = menu.findItem(R.id.menu_add_favourite);

		hideMenuLoginLogout(menu);
		hideMenuInvoice(menu);

		// Sorting is disabled while already in edit mode or when there is no adapter.
		if (sortItem != null) {
			if (getAdapter()!=null) {sortItem.setEnabled(!getAdapter().isEditMode());}else{sortItem.setEnabled(false);}
		}
		// Exactly one of the edit and add favourite items is visible: edit when the list has rows,
		// add when it is empty.
		boolean isEmpty = getAdapter().getCount() == 0;
		miEditFavorite.setVisible(!isEmpty);
		miAddFavorite.setVisible(isEmpty);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// Sort toggles edit mode (on, from normal mode), redraws the rows with their drag handles
		// and shows the Ok/Cancel bar.
		if (item.getItemId() == R.id.menu_sort) {
			AccountsFavouritesArrayAdapter adapter = getAdapter();
			adapter.setEditMode(adapter.isEditMode() ? false : true);
			((DragNDropListView) getListView()).invalidateViews();
			findViewById(R.id.edit_mode_button).setVisibility(View.VISIBLE);
			result = true;
		} else {
			// Editing and adding favourites both open PickUpContactActivity.
			if (item.getItemId() == R.id.menu_edit_favourite || item.getItemId() == R.id.menu_add_favourite) {
				Intent intent = new Intent(this, PickUpContactActivity.class);
				if (intent != null) {
					startActivity(intent);
				}
				result = true;
			} else {
				result = super.onOptionsItemSelected(item);
			}
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Three menu resources are merged into one menu; onPrepareOptionsMenu then hides or
		// disables the items that do not apply.
		getMenuInflater().inflate(R.menu.accounts_menu, menu);
		getMenuInflater().inflate(R.menu.accounts_favourite_menu, menu);
		getMenuInflater().inflate(R.menu.logoff_menu, menu);
		return true;
	}

	/*
	 *  ====================== Context Menu ================
	 */

	protected AccountsActivity getParentActivity() {
		// The cast throws ClassCastException if the parent is not an AccountsActivity.
		return (AccountsActivity) getParent();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The menu info comes from the long-pressed list row, and its position indexes the
		// adapter.
		final AdapterView.AdapterContextMenuInfo itemInfo =  (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// Item 0 removes the selected account from the favourites
		switch (item.getItemId()) {
		case 0:
			MobileUser user = MobilbankUtils.getMobileUser(AccountsFavoritesActivity.this);
			MobileBankAccount account = getAdapter().getItem(itemInfo.position).getMba();
			// Removal edits the stored records, not the adapter: it reads the user's favourites,
			// drops the one whose hash matches the account and writes the rest back. If nothing
			// matches, nothing is written, and the list reloads in both cases.
			List<FavoriteAccountRecord> favorites = dao.getAccounts(user);
			final int indexOfRecordForAccount = indexOfRecordForAccount(account, favorites);
			if (indexOfRecordForAccount >= 0) {
				favorites.remove(indexOfRecordForAccount);
				dao.setAccounts(user, favorites);
			}
			getAdapter().reloadList();
			break;
		}
		return true;
	}

	/**
	 * Linear search by account hash that returns the first matching position or -1. Example: with
	 * stored hashes a, b, c and an account hashing to b, the result is 1.
	 */
	protected int indexOfRecordForAccount(MobileBankAccount account, List<FavoriteAccountRecord> favorites) {
		final String accountHash = DataHelper.getAccountHash(this, account);
		for (int index = 0, count = favorites.size(); index < count; ++index) {
			final FavoriteAccountRecord record = favorites.get(index);
			String recordAccountHash = record.getAccountHash();
			if (recordAccountHash.equals(accountHash)) {
				return index;
			}
		}
		return -1;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only the list gets the single item with id 0, which onContextItemSelected handles as
		// removal.
		if(v.getId()==android.R.id.list) {
			menu.add(0, 0, 0, getString(R.string.contextmenu_del_favourite));
		}
	}

	/*
	 * ============================================
	 */

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, including the first one right after onCreate, so changes made
		// in other screens show up here.
		reloadAdapter();
	}

	public void reloadAdapter() {
		getAdapter().reloadList();
	}
}
