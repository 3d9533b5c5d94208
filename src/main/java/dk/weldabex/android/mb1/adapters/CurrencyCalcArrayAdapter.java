/*
 * A variant of the currency adapter for calculator pickers. It renders the currency_popup_row
 * layout with the currency code, the currency name and a flag, and the drop-down list uses the
 * same rows. An item without a rate is shown as a "none" entry with the flag_none image.
 */
package dk.weldabex.android.mb1.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;

import java.util.ArrayList;

public class CurrencyCalcArrayAdapter extends CurrencyArrayAdapter implements AdapterDelegate {

    public CurrencyCalcArrayAdapter(StandardActivity activity, ArrayList<MobileBankItem> cers) {
        super(activity, cers);
    }

    public CurrencyCalcArrayAdapter(StandardActivity activity, int layoutId, ArrayList<MobileBankItem> cers) {
        super(activity, layoutId, cers);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows are built exactly like normal rows.
        View cellView = getView(position, convertView, parent);
        return cellView;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View cellView = convertView;
        ViewHolder holder;
        if (cellView == null) {
            // Always inflates currency_popup_row, whatever layoutId was given. currencyDate is
            // never looked up, so it stays null in holders made here.
            cellView = ctx.getLayoutInflater().inflate(R.layout.currency_popup_row, null);
            holder = new ViewHolder();
            holder.currencyName = (TextView) cellView.findViewById(R.id.currency_code);
            holder.currencyValue = (TextView) cellView.findViewById(R.id.currency_value);
            holder.editMode = (ImageView) cellView.findViewById(R.id.edit_mode);
            holder.flag = (ImageView) cellView.findViewById(R.id.flag);

            cellView.setTag(holder);
        } else {
            holder = (ViewHolder) cellView.getTag();
        }

        if (isEditMode()) {
            holder.editMode.setVisibility(View.VISIBLE);
        } else {
            holder.editMode.setVisibility(View.GONE);
        }

        MobileBankItem mbi = getItem(position);
        // A null rate marks the "none" choice. Both branches set all three views, because a
        // recycled row may come from the other kind of item.
        if (mbi.getCer() != null) {
            holder.currencyName.setText(mbi.getCer().getCurrency());
            holder.currencyValue.setText(mbi.getCer().getCurrencyName());
            holder.flag.setImageResource(getResourseByCurrencyCode(mbi.getCer().getCurrency(), ctx));
        } else {
            holder.currencyValue.setText("");
            holder.currencyName.setText(ctx.getText(R.string.currency_chart_list_none));
            holder.flag.setImageResource(R.drawable.flag_none);
        }

        return cellView;
    }
}
