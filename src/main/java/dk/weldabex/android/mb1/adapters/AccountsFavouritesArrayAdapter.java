package dk.weldabex.android.mb1.adapters;

import android.view.View;
import android.view.ViewGroup;

import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourite accounts, in the stored favourite order; rows can be dragged in edit mode.
 */
public class AccountsFavouritesArrayAdapter extends AccountsAllArrayAdapter<MobileBankItem> {

	public AccountsFavouritesArrayAdapter(StandardActivity context, int textViewResourceId, ArrayList<MobileBankItem> items) {
		super(context, textViewResourceId, items);
	}

	@Override
	public void onAccountsResponse(List<MobileBankAccount> response) {
		items.clear();
		items.addAll(getFavoriteList(response));
		frstRun = false;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		fillAccounFields(getItem(position).getMba(), (ViewHolder) row.getTag());
		return row;
	}
}
