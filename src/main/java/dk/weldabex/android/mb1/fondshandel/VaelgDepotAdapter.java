/*
 * Shows deposits in a list, one per row, with name, id and available amount. It also has a label
 * whose text depends on whether the adapter serves a sale ("S") or any other mode. The mode is
 * fixed at construction, so every row takes the same branch in getView. Inflated rows keep their
 * four text views in a tag holder for reuse. Each item is also written to the debug log as it is
 * shown.
 */
package dk.weldabex.android.mb1.fondshandel;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.fondshandel.DMFondshandelDepot;

import java.util.List;

public class VaelgDepotAdapter extends ArrayAdapter<DMFondshandelDepot> {
	private static final String LOG_TAG = VaelgDepotAdapter.class.getSimpleName();
	public boolean isFrstRun = true;
	public List<DMFondshandelDepot> items;
	public StandardActivity ctx;
	public int layoutId;
	private String koebSalg; 
	{
		// Default row layout, used only by the constructor that takes no layout id.
		layoutId = R.layout.details_row;
	}

	private class ViewHolder {
		TextView name;
		TextView account;
		TextView dispAmount;
		TextView label;
	}

	public VaelgDepotAdapter(StandardActivity context, int layoutId,
			List<DMFondshandelDepot> items, String koebSalg) {
		super(context, layoutId, items);
		this.items = items;
		// Replaces the default layout from the initializer, so getView inflates the layout passed
		// in here.
		this.layoutId = layoutId;
		this.koebSalg = koebSalg;
		ctx = context;
	}
	
	public VaelgDepotAdapter(StandardActivity context,
			List<DMFondshandelDepot> items, String koebSalg) {
		// Passes 0 to the superclass because getView inflates layoutId itself.
		super(context, 0, items);
		this.items = items;
		this.koebSalg = koebSalg;
		ctx = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		if (v == null) {
			LayoutInflater vi = ctx.getLayoutInflater();
			v = vi.inflate(layoutId, null);

			holder = new ViewHolder();
			holder.name = (TextView) v.findViewById(R.id.account_name);
			holder.account = (TextView) v.findViewById(R.id.account);
			holder.dispAmount = (TextView) v.findViewById(R.id.dispAmount);
			holder.label = (TextView) v.findViewById(R.id.label);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		DMFondshandelDepot pdv = getItem(position);
		// Logs every row each time it is bound, so a long or often-scrolled list writes many debug
		// lines.
		Log.d(LOG_TAG, pdv.toString());
		holder.name.setText(pdv.getName());
		holder.account.setText(pdv.getId());
		// With no amount text, dispAmount is cleared, and so is label when it is set. koebSalg is
		// fixed per adapter, so every row takes the same branch.
		if (pdv.getAmountTxt() != null) {
			//Hvis salg vis antal stks
			if("S".equals(koebSalg)) {
				// In sale mode, the amount is shown as a number of pieces, for example "10"
				// becomes "10" followed by the localized word for pieces.
				holder.dispAmount.setText(pdv.getAmountTxt() + " " + ctx.getString(R.string.pieces));
				holder.label.setText(ctx.getString(R.string.fondshandel_disp_antal));
			} else {
				// In any other mode, the currency is appended only when it is present and
				// non-empty, for example "500" and "DKK" become "500 DKK".
				String amount = pdv.getAmountTxt();
				if(pdv.getCurrency() != null && !"".equals(pdv.getCurrency()))
					amount += " " + pdv.getCurrency();
					
				// In this branch the label is left unchanged.
				holder.dispAmount.setText(amount);
			}
		} else {
			// Cleared explicitly because a recycled row may still show the previous item's amount.
			holder.dispAmount.setText("");
			if("S".equals(koebSalg)) {
				holder.label.setText("");
			}
		}
		// Returns the recycled or newly inflated row, with its texts set for this position.
		return v;
	}

}
