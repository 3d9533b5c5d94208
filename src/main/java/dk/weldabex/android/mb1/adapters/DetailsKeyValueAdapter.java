/*
 * Shows label/value pairs as rows of two text views and hides the label when it is empty. The
 * adapter fetches nothing itself: getService hands back the activity's service, and isFrstRun
 * reports a public flag that starts true.
 */
package dk.weldabex.android.mb1.adapters;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.deposits.DetailsLabelValue;

import java.util.List;

public class DetailsKeyValueAdapter extends ArrayAdapter<DetailsLabelValue> implements AdapterDelegate {
	private static final String LOG_TAG = DetailsKeyValueAdapter.class.getSimpleName();
	public boolean isFrstRun = true;
	public int layoutId = R.layout.details_row;
	public List<DetailsLabelValue> items;
	public StandardActivity ctx;

	public DetailsKeyValueAdapter(StandardActivity context, int layoutId, List<DetailsLabelValue> items) {
		super(context, layoutId, items);
		this.items = items;
		this.layoutId = layoutId;
		this.ctx = context;
	}

	public DetailsKeyValueAdapter(StandardActivity context, List<DetailsLabelValue> items) {
		super(context, 0, items);
		this.items = items;
		this.ctx = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderKeyValue holder;
		if (convertView == null) {
			convertView = ctx.getLayoutInflater().inflate(layoutId, null);
			holder = new ViewHolderKeyValue();
			holder.key = (TextView) convertView.findViewById(R.id.key);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderKeyValue) convertView.getTag();
		}

		DetailsLabelValue pdv = getItem(position);
		// Logs every item at debug level as it is bound to a row.
		Log.d(LOG_TAG, pdv.toString());
		String label = pdv.getLabel();
		// A null or empty label sets the key view to GONE, which removes it from the layout
		// instead of leaving a blank gap, and any other label makes it visible again on a recycled
		// row.
		boolean hidden = label == null || label.length() == 0;
		holder.key.setVisibility(hidden ? View.GONE : View.VISIBLE);
		holder.key.setText(label);
		holder.value.setText(pdv.getValue());
		return convertView;
	}

	@Override
	public MobileBankService getService() {
		return ctx.getService();
	}

	private class ViewHolderKeyValue {
		TextView key;
		TextView value;
	}

	@Override
	public boolean isFrstRun() {
		return isFrstRun;
	}

}
