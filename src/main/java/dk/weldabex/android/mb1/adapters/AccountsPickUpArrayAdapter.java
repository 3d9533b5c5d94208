package dk.weldabex.android.mb1.adapters;

import android.view.View;
import android.view.ViewGroup;

import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.payment.MobileBankAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * All accounts, each with a checkbox telling whether it is picked as a favourite. A click on the
 * checkbox goes to PickUpContactActivity.click.
 */
public class AccountsPickUpArrayAdapter extends AccountsFavouritesArrayAdapter {

	public AccountsPickUpArrayAdapter(StandardActivity context, int textViewResourceId, ArrayList<MobileBankItem> items) {
		super(context, textViewResourceId, items);
		favoritter = true;
		setShowMatchCheckbox(true);
	}

	/**
	 * Accounts that are favourites already keep their record and start checked.
	 */
	@Override
	public void onAccountsResponse(List<MobileBankAccount> response) {
		List<MobileBankItem> favorites = getFavoriteList(response);
		items.clear();
		for (MobileBankAccount account : response) {
			MobileBankItem item = new MobileBankItem(account);
			for (MobileBankItem favorite : favorites) {
				if (favorite.getMba() == account) {
					item = favorite;
				}
			}
			items.add(item);
		}
		frstRun = false;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		((ViewHolder) row.getTag()).match.setChecked(getItem(position).getPendingMatch());
		return row;
	}
}
