/*
 * Shows the user's deposit accounts in a list, loaded from the deposit service with this adapter
 * as callback. reloadList clears the items and requests accounts with version "v3".
 * onAccountsResponse appends the returned accounts, clears frstRun and refreshes the view. All
 * rows share one layout with a cached view holder and alternating backgrounds.
 */
package dk.weldabex.android.mb1.adapters;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.deposits.DMDepositRequest;
import dk.weldabex.android.mb1.dao.deposits.DMDepositsAndStockorders;
import dk.weldabex.android.mb1.dao.deposits.DepositAccount;
import dk.weldabex.android.mb1.dao.deposits.DepositAccountsDelegate;
import dk.weldabex.android.mb1.dao.deposits.DepositService;

import java.util.ArrayList;
import java.util.Collection;

public class DepositsArrayAdapter<T> extends StandardDragAdapter<T> implements DepositAccountsDelegate, AdapterDelegate {
	private static final String LOG_TAG = DepositsArrayAdapter.class.getSimpleName();
	/**
	 * Defaults to deposit_row. The two-argument constructor keeps this default, and the
	 * three-argument one replaces it.
	 */
	public int layoutId = R.layout.deposit_row;
	public boolean frstRun = true;
	public StandardActivity ctx;
	private final DepositService depositService;

	public DepositsArrayAdapter(StandardActivity context, int layoutId, ArrayList<T> items) {
		super(context, layoutId, items);
		this.items = items;
		this.layoutId = layoutId;
		this.ctx = context;
		depositService = MobilbankUtils.getServices(context).getDepositService(context);

	}

	public DepositsArrayAdapter(StandardActivity context, ArrayList<T> items) {
		super(context, 0, items);
		this.items = items;
		this.ctx = context;
		depositService = MobilbankUtils.getServices(context).getDepositService(context);

	}

	public void reloadList() {
		// A reload is ignored while the service is still loading.
		if (depositService.isLoading()) {
			return;
		}
		frstRun = true;
		items.clear();
		DMDepositRequest request = new DMDepositRequest();
		request.setVersion("v3");
		depositService.getDepositAccounts(request, this);
		notifyDataSetChanged();
	}

	@Override
	public DepositService getService() {
		return depositService;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A holder is created only when there is no view to recycle. Because every row uses the
		// same layout, a recycled view's tag can always be cast back.
		if (convertView == null) {
			convertView = ctx.getLayoutInflater().inflate(layoutId, null);
			holder = new ViewHolder();
			holder.depositName = (TextView) convertView.findViewById(R.id.depositName);
			holder.accountNo = (TextView) convertView.findViewById(R.id.depositNo);
			holder.accountAmount = (TextView) convertView.findViewById(R.id.depositAmount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Items that are not DepositAccount leave the recycled row's previous text in place.
		if (this.getItem(position) instanceof DepositAccount) {
			DepositAccount account = (DepositAccount) getItem(position);
			fillDepositFields(account, holder);
		}
		View v = convertView.findViewById(R.id.row);
		if (position % 2 == 0) {
			v.setBackgroundResource(R.drawable.list_cell);
		} else {
			v.setBackgroundResource(R.drawable.list_cell_odd);
		}
		return convertView;
	}

	public void fillDepositFields(DepositAccount account, ViewHolder holder) {
		holder.depositName.setText(account.getDepositName());

		holder.accountNo.setText(account.getAccountNo());
		// A null amount text clears the field, so a recycled row does not keep showing another
		// account's amount.
		if (account.getAmountTxt() != null) {
			holder.accountAmount.setText(account.getAmountTxt());
		} else {
			holder.accountAmount.setText("");
		}
	}

	public static class ViewHolder {
		TextView depositName;// depositName
		TextView accountNo; // accountNo
		TextView accountAmount; // account amount
	}

	@Override
	public void onAccountsError(MobileBankServiceException ex) {
		ctx.callExceptionWindow(ex);
		Log.e(LOG_TAG, "Error getting accounts", ex);
	}

	@Override
	public void onAccountsResponse(DMDepositsAndStockorders response) {
		// Appends rather than replaces, relying on reloadList having cleared the list before the
		// request.
		items.addAll((Collection<? extends T>) response.getAccounts());
		// Cleared only on a successful response, so after an error isFrstRun stays true.
		frstRun = false;
		notifyDataSetChanged();

	}

	@Override
	public boolean isFrstRun() {
		return frstRun;
	}

}
