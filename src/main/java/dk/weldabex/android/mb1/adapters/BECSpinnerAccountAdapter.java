package dk.weldabex.android.mb1.adapters;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

import java.util.List;

/**
 * Account spinner whose position 0 asks the user to choose an account, so account i is at
 * position i + 1. While inactive no row can be picked.
 */
public class BECSpinnerAccountAdapter extends AccountsAndStdPaymentsArrayAdapter<MobileBankAccount> {

	private boolean active = true;

	public BECSpinnerAccountAdapter(List<MobileBankAccount> accounts, StandardActivity context) {
		super(context, context.getString(R.string.choose_account));
		setAccounts(accounts);
	}

	public void setActive(boolean active) {
		this.active = active;
		notifyDataSetChanged();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return active;
	}

	@Override
	public boolean isEnabled(int position) {
		return active;
	}
}
