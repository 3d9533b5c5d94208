/*
 * Shows a user's bank accounts as Android list rows and keeps their order and the standard-account
 * mark in step with stored data and the server. reloadList clears the rows and asks the payment
 * service for accounts. onAccountsResponse then appends the result, orders it by the sort indexes
 * saved for the current user, clears frstRun and redraws. storeSortingAccounts writes the current
 * row order back as those indexes. Each row's checkbox either sends an update-standard-account
 * request, whose reply re-marks the rows, or, in favoritter mode, forwards the tapped row index to
 * the hosting PickUpContactActivity.
 */
package dk.weldabex.android.mb1.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.PickUpContactActivity;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.MobileUser;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccountsDelegate;
import dk.weldabex.android.mb1.dao.payment.MobileBankPaymentService;
import dk.weldabex.android.mb1.dao.standardaccount.StandardAccountService;
import dk.weldabex.android.mb1.dao.standardaccount.UpdateStandardAccountDelegate;
import dk.weldabex.android.mb1.dao.standardaccount.UpdateStandardAccountRequest;
import dk.weldabex.android.mb1.dao.standardaccount.UpdateStandardAccountResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AccountsAllArrayAdapter<T> extends StandardDragAdapter<T> implements MobileBankAccountsDelegate, AdapterDelegate {
	public final int layoutId;
	public final StandardActivity ctx;
	public String urlMatch;
	/**
	 * True from construction and from each reloadList call until the next accounts response
	 * arrives.
	 */
	public boolean frstRun = true;
	private final MobileBankPaymentService paymentService;
	/**
	 * Holds a copy of the account marked standard, not the list item itself, so changing it never
	 * changes a row.
	 */
	private MobileBankAccount stdFromAccount = null;
	private final StandardAccountService accountService;
	private boolean showMatchCheckbox = false;
	private boolean showStandardText = false;
	private ISortedAccountsDao daoSorted;
	private MobileUser user;
	
	boolean favoritter = false;

	public void reloadList() {
		// A reload is ignored while the service is still loading, so two responses cannot both
		// append to the same cleared list.
		if (!paymentService.isLoading()){
			frstRun = true;
			items.clear();
			paymentService.getAccounts(this);
			// Redraws the now empty list straight away; the rows come back through
			// onAccountsResponse.
			notifyDataSetChanged();
		}
	}
	
	@Override public MobileBankPaymentService getService() {
		return paymentService;
	}
	
	public AccountsAllArrayAdapter(StandardActivity context, ArrayList<T> items) {
		this(context, R.layout.account_row, items);
	}
	
	public AccountsAllArrayAdapter(StandardActivity context, int textViewResourceId, ArrayList<T> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		layoutId = textViewResourceId;
		ctx = context;
		paymentService = MobilbankUtils.getServices(context).getPaymentService(context);
		daoSorted = MobilbankUtils.getDataHelper(context).getSortedAccountsDao();
		user = MobilbankUtils.getMobileUser(getContext());
		
		// favoritter still holds its initializer value false at this point, so the service is
		// fetched and every item is cast to MobileBankAccount. When several items report isStd,
		// the last one is copied, with only its id and name.
		if (!favoritter) {
			accountService = MobilbankUtils.getServices(context).getStandardAccountService(context);
			for (int index = 0; index < items.size(); index++) {
				MobileBankAccount mb = (MobileBankAccount) items.get(index);
				if (mb.isStd()) {
					stdFromAccount = new MobileBankAccount();
					stdFromAccount.setAccountId(mb.getAccountId());
					stdFromAccount.setAccountName(mb.getAccountName());
				}
			}
		} else {
			accountService = null;
		}
	}

	// View lookup cache
	public static class ViewHolder {
		TextView accountName;
		TextView accountNumber;
		TextView accountBalance;
		TextView accountMaximum;
		TextView text_standard;
		CheckBox match;
		CheckBox dummyPlaceholder;
		ImageView edit_mode;
		
	}

	/**
	 * Listener for one row's checkbox, bound to the account shown in that row when the row was
	 * last filled.
	 */
	private class CheckClicked implements UpdateStandardAccountDelegate, View.OnClickListener {
		
		private MobileBankAccount newAccount;
		
		public CheckClicked (MobileBankAccount paccount) {
			newAccount = paccount;
		}
		
		@Override public void onUpdateStandardAccountError(UpdateStandardAccountRequest request, MobileBankServiceException ex) {
			ctx.callExceptionWindow(ex);
			// Redrawing sets each checkbox back from isStd, so a toggle the server rejected is
			// visually undone.
			notifyDataSetChanged( );
		}

		@Override public void onUpdateStandardAccountResponse(UpdateStandardAccountRequest request, UpdateStandardAccountResponse response) {
			Log.d(LOG_TAG, "onUpdateStandardAccountResponse()");

			// A copy is created only when none exists and the reply names an account; it then gets
			// just the id, not the name.
			if (stdFromAccount == null && !"".equals(response.getAccountId())) {
				stdFromAccount = new MobileBankAccount();
			}
			if (stdFromAccount != null) {
				stdFromAccount.setAccountId(response.getAccountId());
			}
		    // Clears the mark on every row and sets it on the one whose id equals the reply. For
		    // example, rows A1, A2, A3 with a reply of A2 end as false, true, false.
		    for (int index = 0; index < getCount(); index++) {
				MobileBankAccount mb = (MobileBankAccount) getItem(index);
		    	mb.setStd(false);
				if (mb.getAccountId().equals(response.getAccountId()))
					mb.setStd(true);
			}
			notifyDataSetChanged();
    	}

		@Override
		public void onClick(View v) {

			if (!favoritter) {		
				UpdateStandardAccountRequest req = new UpdateStandardAccountRequest();
				CheckBox match = (CheckBox) v;
				// The checkbox state has already flipped when onClick runs, so isChecked gives the
				// user's new choice: this account's id, or an empty id when unchecking.
				if (match.isChecked()) {
					req.setAccountId(newAccount.getAccountId());
				} else
					req.setAccountId("");
				try {
					accountService.updateStandardAccount(req, this);
				} catch (Exception e) {
				}
			} else {
				try {
					// In this mode each item is a MobileBankItem, and the host activity must be a
					// PickUpContactActivity; the first row whose wrapped account id matches is
					// reported by its index.
					for (int index = 0; index < items.size(); index++) {
						MobileBankAccount mbi = ((MobileBankItem)getItem(index)).getMba();
						if (newAccount.getAccountId().equals(mbi.getAccountId())) {
							((PickUpContactActivity)ctx).click(index);
							break;
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ctx.getLayoutInflater().inflate(layoutId, null);
			holder = new ViewHolder();
			holder.accountName = (TextView) convertView.findViewById(R.id.account_name);
			holder.accountNumber = (TextView) convertView.findViewById(R.id.account_number);
			holder.accountBalance = (TextView) convertView.findViewById(R.id.account_balance);
			holder.accountMaximum = (TextView) convertView.findViewById(R.id.account_maximum);
			holder.text_standard = (TextView) convertView.findViewById(R.id.text_standard);
			holder.edit_mode = (ImageView) convertView.findViewById(R.id.edit_mode);		
			holder.match = (CheckBox)convertView.findViewById(R.id.match);

			StandardActivity.adjustColorsView(holder.match, CheckBox.class, Color.WHITE, getContext()); 
			holder.dummyPlaceholder = (CheckBox)convertView.findViewById(R.id.dummy_placeholder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only MobileBankAccount items are filled; any other item type keeps whatever the recycled
		// view showed.
		if (getItem(position) instanceof MobileBankAccount) {
			MobileBankAccount account = (MobileBankAccount) getItem(position);
			fillAccounFields(account, holder);
		}
		
		View row = convertView.findViewById(R.id.row);
		if (null != row) {
			// Alternates backgrounds by position: row 0 uses list_cell, row 1 list_cell_odd, row 2
			// list_cell again.
			row.setBackgroundResource(position % 2 == 0 ? R.drawable.list_cell : R.drawable.list_cell_odd);
		}
		
		
		return convertView;
	}
	
	public void fillAccounFields(MobileBankAccount account, ViewHolder holder) {

		final Context context = getContext();		
		holder.accountName.setText(account.getAccountName());
		holder.accountNumber.setText(account.getAccountId());
		
		if(account.getBalanceTxt() != null) {
			holder.accountBalance.setText(account.getBalanceTxt() + " " + account.getCurrency());
		} else {
			holder.accountBalance.setText("");
		}
		final String maximumTxt = account.getMaximumTxt();
		if (holder.accountMaximum != null) {
			// A null or empty maximum clears the text, so a recycled row does not keep another
			// account's value.
			if (maximumTxt == null || maximumTxt.length() == 0) {
				holder.accountMaximum.setText(null);
			} else {
				CharSequence text = context.getString(R.string.account_maximum_text, maximumTxt); 
				holder.accountMaximum.setText(text);
			}
		}
		if (holder.match != null) {
			// A fresh listener is set on every bind, because a recycled row may have been showing
			// a different account.
			holder.match.setChecked(false);
			holder.match.setOnClickListener(new CheckClicked(account));
			holder.match.setVisibility(showMatchCheckbox ? View.VISIBLE : View.GONE);
			// When shown, the checkbox pairs with an invisible placeholder that still takes up
			// space; when hidden, both are removed from the layout.
			holder.dummyPlaceholder.setVisibility(showMatchCheckbox ? View.INVISIBLE : View.GONE);
			holder.match.setChecked(account.isStd());
		}
		if (holder.text_standard != null) {
			holder.text_standard.setVisibility(showStandardText ? View.VISIBLE : View.INVISIBLE);
		}
		if (holder.edit_mode != null) {
			holder.edit_mode.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);			
		}
	}

	@Override public void onAccountsError(MobileBankServiceException ex) {
		ctx.callExceptionWindow(ex);
		Log.e(LOG_TAG, "Error getting accounts", ex);
	}

	@SuppressWarnings("unchecked")
	@Override public void onAccountsResponse(List<MobileBankAccount> response) {
		// The response is appended, so the list is expected to have been cleared by reloadList or
		// to start empty.
		items.addAll((Collection<? extends T>) response);
		sortAccounts();
		frstRun = false;
		notifyDataSetChanged();
	}

	/**
	 * Builds a record for the account and current user only to get its hash, then scans the stored
	 * records in order; the first matching hash supplies the index.
	 */
	private int findIndexFromSortedAccounts(MobileBankAccount mba, List<SortedAccountRecord> list){
		SortedAccountRecord hashed = daoSorted.createRecord(mba, user);
		for(SortedAccountRecord candidate : list) {
			if(candidate.accountHash.equals(hashed.getAccountHash())) {
				return candidate.getIndex();
			}
		}
		return Integer.MAX_VALUE;
	}
	
	private void sortAccounts(){
		List<SortedAccountRecord> sortedAccounts = daoSorted.getAccounts(user);
		// Take the stored sorting index of each account; accounts not stored yet sort last
		for (Iterator<MobileBankAccount> itr = (Iterator<MobileBankAccount>)items.iterator(); itr.hasNext();){
			MobileBankAccount item = itr.next();
			item.setSortingIndex(findIndexFromSortedAccounts(item, sortedAccounts));
		}
		// Sort
		Collections.sort(items, new Comparator<T>() {
			@Override public int compare(Object mba1, Object mba2){
				// Compares with < and > instead of subtracting, since the Integer.MAX_VALUE given
				// to unknown accounts would overflow a difference. Collections.sort is stable, so
				// accounts with equal indexes keep their response order.
				return ((MobileBankAccount)mba1).getSortingIndex() > ((MobileBankAccount)mba2).getSortingIndex() ? 1 : (((MobileBankAccount)mba1).getSortingIndex() < ((MobileBankAccount)mba2).getSortingIndex() ? -1 : 0);
			}
		});
	}
	
	public void storeSortingAccounts(){
		List<SortedAccountRecord> sortedAccounts = new ArrayList<SortedAccountRecord>();
		// Indexes start at 1 in current list order. For example, rows B, A, C store 1, 2, 3, and
		// the next sortAccounts restores B, A, C.
		int index = 1;
		@SuppressWarnings("unchecked")
		ArrayList<MobileBankAccount> clones = (ArrayList<MobileBankAccount>) items.clone();
		for (Iterator<MobileBankAccount> itr = clones.iterator(); itr.hasNext();){
			MobileBankAccount account = itr.next();
			SortedAccountRecord record = daoSorted.createRecord(account, user);
			record.setIndex(index);
			sortedAccounts.add(record);
			index++;
		}
		daoSorted.setAccounts(user, sortedAccounts);
	}
	
	public ArrayList<MobileBankItem> getFavoriteList(List<MobileBankAccount> response) {
		final Context context = getContext();
		MobileUser user = MobilbankUtils.getMobileUser(context); // Account hash depends on user
		DataHelper dataHelper = MobilbankUtils.getDataHelper(context);
		IFavoriteAccountsDao dao = dataHelper.getFavoriteAccountsDao();
		
		// Accounts are keyed by their user-dependent hash; if two accounts share a hash, the later
		// one in the response wins.
		Map<String, MobileBankAccount> accountsByHash = new HashMap<String, MobileBankAccount>(response.size());
		for (MobileBankAccount account: response) {
			String hash = DataHelper.getAccountHash(account, user);
			accountsByHash.put(hash, account);
		}
		List<FavoriteAccountRecord> records = dao.getAccounts(user);
		int size = records.size();
		ArrayList<MobileBankItem> items = new ArrayList<MobileBankItem>(size);
		// Walks the stored favourites in their stored order and skips any whose account is absent
		// from the response. position keeps the record's index, so gaps remain: records h1, h2, h3
		// with h2 missing give positions 0 and 2.
		for (int index = 0; index < size; index++) {
			FavoriteAccountRecord record = records.get(index);
			MobileBankAccount mba = accountsByHash.get(record.getAccountHash());
			if (null == mba)
				continue;
			MobileBankItem mbi = new MobileBankItem(mba);
			// Now set the store match property
			mbi.setMatch(record.isStatus());
			mbi.position = index;
			mbi.favorite = record;
			items.add(mbi);
		}
		return items;
	}
	
	@Override
	public boolean isFrstRun() {
		return frstRun;
	}

	public void setStdFromAccount(MobileBankAccount stdFromAccount) {
		this.stdFromAccount = stdFromAccount;
	}

	/**
	 * Both display switches redraw at once, because fillAccounFields reads them on every bind.
	 */
	public void setShowMatchCheckbox(boolean showMatchCheckbox) {
		this.showMatchCheckbox = showMatchCheckbox;
		notifyDataSetChanged();
	}
	
	public void setShowStandardText(boolean showStandardText) {
		this.showStandardText = showStandardText;
		notifyDataSetChanged();
	}

	public MobileBankAccount getStdFromAccount() {
		return stdFromAccount;
	}

	private static final String LOG_TAG = AccountsAllArrayAdapter.class.getSimpleName();

}
