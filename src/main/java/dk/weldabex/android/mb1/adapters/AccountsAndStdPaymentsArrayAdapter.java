package dk.weldabex.android.mb1.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.forbrugsagenter.AccountGroup;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;
import dk.weldabex.android.mb1.dao.transfer.standard.StandardPaymentDetailsRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner adapter: position 0 shows the default text, then come the accounts and, after a title
 * row, the standard payments (or account groups). Each row view carries its object in the tag
 * R.id.key_account_list_object; the text rows carry null.
 */
public class AccountsAndStdPaymentsArrayAdapter<T> extends ArrayAdapter<T> {

	/**
	 * Asks for the next page of standard payments; called when the last row is shown.
	 */
	public interface RequestMore {
		void requestMoreToBeRead();
	}

	private final StandardActivity ctx;
	private final String defaultText;
	private int defaultTextID = R.string.transfer_std_div;
	private final List<MobileBankAccount> accounts = new ArrayList<MobileBankAccount>();
	private final List<Object> stdPayments = new ArrayList<Object>();
	private RequestMore fetchMore;

	public AccountsAndStdPaymentsArrayAdapter(StandardActivity context, String defaultText) {
		super(context, 0);
		ctx = context;
		this.defaultText = defaultText;
	}

	public void setAccounts(List<MobileBankAccount> accounts) {
		this.accounts.clear();
		this.accounts.addAll(accounts);
		notifyDataSetChanged();
	}

	/**
	 * Appends a page of standard payments or account groups.
	 */
	public void addStdPayments(List<?> stdPayments) {
		this.stdPayments.addAll(stdPayments);
		notifyDataSetChanged();
	}

	public void setFetchMoreCallback(RequestMore fetchMore) {
		this.fetchMore = fetchMore;
	}

	/**
	 * The text of the title row above the standard payments.
	 */
	public void setDefaultTextID(int defaultTextID) {
		this.defaultTextID = defaultTextID;
	}

	@Override
	public void clear() {
		accounts.clear();
		stdPayments.clear();
		fetchMore = null;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 1 + accounts.size() + (stdPayments.isEmpty() ? 0 : 1 + stdPayments.size());
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getItem(int position) {
		int index = position - 1;
		if (index >= 0 && index < accounts.size()) {
			return (T) accounts.get(index);
		}
		index -= accounts.size() + 1;
		return index >= 0 && index < stdPayments.size() ? (T) stdPayments.get(index) : null;
	}

	/**
	 * The position of the account or account group with this id, or notFound.
	 */
	public int getIndexWithId(String id, int notFound) {
		for (int position = 0; position < getCount(); position++) {
			Object obj = getItem(position);
			if (obj instanceof MobileBankAccount && id.equals(((MobileBankAccount) obj).getAccountId())
					|| obj instanceof AccountGroup && id.equals(((AccountGroup) obj).getAccountGroupId())) {
				return position;
			}
		}
		return notFound;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows differ in layout, and a spinner allows one view type, so each row is inflated anew.
		Object obj = getItem(position);
		View row;
		if (obj instanceof MobileBankAccount) {
			MobileBankAccount account = (MobileBankAccount) obj;
			row = ctx.getLayoutInflater().inflate(R.layout.transfers_pickup_account_row, null);
			((TextView) row.findViewById(R.id.account_name)).setText(account.getAccountName());
			((TextView) row.findViewById(R.id.account_number)).setText(account.getAccountId());
			((TextView) row.findViewById(R.id.account_balance)).setText(account.getBalanceTxt() == null ? "" : account.getBalanceTxt() + " " + account.getCurrency());
		} else if (obj != null) {
			row = ctx.getLayoutInflater().inflate(R.layout.account_and_std_row, null);
			((TextView) row.findViewById(R.id.account_std_payment_name)).setText(obj instanceof AccountGroup ? ((AccountGroup) obj).getAccountGroupName() : ((StandardPaymentDetailsRequest) obj).getName());
			if (fetchMore != null && position == getCount() - 1) {
				fetchMore.requestMoreToBeRead();
			}
		} else {
			row = ctx.getLayoutInflater().inflate(R.layout.transfers_list_default_text, null);
			((TextView) row.findViewById(R.id.account_std_frakonto)).setText(position == 0 ? defaultText : ctx.getString(defaultTextID));
		}
		row.setTag(R.id.key_account_list_object, obj);
		return row;
	}
}
