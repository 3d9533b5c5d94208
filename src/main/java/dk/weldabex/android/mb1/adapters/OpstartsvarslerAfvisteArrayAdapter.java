/*
 * Shows a list of payments in the future-payment row layout, with receiver, date, transfer icon,
 * amount, target account and status on each row. The arrow is visible only when the payment has a
 * non-empty detail URL. A recycled view is reused unless its id is R.id.loading, and a position
 * that getItem rejects is shown with the loading row layout.
 */
package dk.weldabex.android.mb1.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.dao.beskeder.OpstartsvarselPayment;

import java.util.ArrayList;

public class OpstartsvarslerAfvisteArrayAdapter extends ArrayAdapter<OpstartsvarselPayment> {

	private static final String LOG_TAG = OpstartsvarslerAfvisteArrayAdapter.class.getSimpleName();
	private final Context ctxt;
	public ArrayList<OpstartsvarselPayment> items;
	public String urlMatch;

	public OpstartsvarslerAfvisteArrayAdapter(Context context, ArrayList<OpstartsvarselPayment> items) {
		super(context, 0, items);
		this.items = items;
		this.ctxt = context;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try {
			final OpstartsvarselPayment fp = getItem(position);

			final ViewHolder holder;
			// A view with id R.id.loading is not reused; a payment row is inflated instead, since
			// only inflated payment rows carry a ViewHolder tag.
			if (convertView != null && convertView.getId() != R.id.loading) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				// The cast requires the adapter's context to be an Activity.
				convertView = ((Activity) ctxt).getLayoutInflater().inflate(R.layout.payments_future_row, null);
				holder = new ViewHolder();

				holder.textReciever = (TextView) convertView.findViewById(R.id.payment_text_reciever);
				holder.date = (TextView) convertView.findViewById(R.id.payment_date);
				holder.icon = (ImageView) convertView.findViewById(R.id.payment_icon);
				holder.amountText = (TextView) convertView.findViewById(R.id.payment_amount_txt);
				holder.accountTo = (TextView) convertView.findViewById(R.id.payment_account_to);
				holder.statusText = (TextView) convertView.findViewById(R.id.payment_status_text);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

				convertView.setTag(holder);
			}

			String urlString = fp.getUrlDetail();

			if (urlString != null && !urlString.equals("")) {
				holder.arrow.setVisibility(View.VISIBLE);
			} else {
				holder.arrow.setVisibility(View.INVISIBLE);
			}

			holder.textReciever.setText(fp.getTextReceiver());
			holder.date.setText(fp.getDateTxt());

			// The icon code goes through getTransferResourse, so an unknown code shows the empty
			// transfer icon instead of failing.
			holder.icon.setImageResource(getTransferResourse(Integer.valueOf(fp.getIconId())));
			holder.amountText.setText(fp.getAmountTxt());
			holder.accountTo.setText(fp.getAccountTo());
			holder.statusText.setText(fp.getStatusText());

		} catch (IndexOutOfBoundsException e) {
			convertView = ((Activity) ctxt).getLayoutInflater().inflate(R.layout.loading_row, null);
		}
		return convertView;
	}

	/**
	 * Codes 0 to 3, 5 and 7 to 9 each have their own drawable. Any other code, such as 4 or 6,
	 * gets the empty icon and is logged as an error.
	 */
	private int getTransferResourse(int iconId) {
		final int res;
		switch (iconId) {
		case 0:
			res = R.drawable.transfer_icon_00;
			break;
		case 1:
			res = R.drawable.transfer_icon_01;
			break;
		case 2:
			res = R.drawable.transfer_icon_02;
			break;
		case 3:
			res = R.drawable.transfer_icon_03;
			break;
		case 5:
			res = R.drawable.transfer_icon_05;
			break;
		case 7:
			res = R.drawable.transfer_icon_07;
			break;
		case 8:
			res = R.drawable.transfer_icon_08;
			break;
		case 9:
			res = R.drawable.transfer_icon_09;
			break;
		default:
			res = R.drawable.transfer_icon_empty;
			Log.e(LOG_TAG, "iconId:" + iconId);
			break;
		}

		return res;

	}

	/**
	 * Caches the row's child views in the row tag, so findViewById runs only when a row is
	 * inflated.
	 */
	private static class ViewHolder {
		ImageView icon;
		TextView date;
		TextView amountText;
		TextView accountTo;
		TextView statusText;
		TextView textReciever;
		ImageView arrow;
	}

}
