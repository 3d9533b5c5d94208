/*
 * A spinner adapter over currency items. The closed spinner shows a compact currency_selected_row
 * with only the code and the flag, while the open drop-down uses the parent's popup rows with the
 * currency name. findIndex maps a rate back to its position so a spinner selection can be
 * restored.
 */
package dk.weldabex.android.mb1.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.currency.CurrencyExchangeRate;

import java.util.ArrayList;

public class CurrencyCalcSpinnerArrayAdapter extends CurrencyCalcArrayAdapter implements SpinnerAdapter {

    public CurrencyCalcSpinnerArrayAdapter(StandardActivity activity, int layoutId, ArrayList<MobileBankItem> cers) {
        super(activity, layoutId, cers);
    }

    public CurrencyCalcSpinnerArrayAdapter(StandardActivity activity, ArrayList<MobileBankItem> cers) {
        super(activity, cers);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Calls the parent's getView, which builds the fuller popup row, not this class's compact
        // one.
        View cellView = super.getView(position, convertView, parent);

        return cellView;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored.
        View cellView = ctx.getLayoutInflater().inflate(R.layout.currency_selected_row, null);
        TextView currencyName = (TextView) cellView.findViewById(R.id.currency_code);
        ImageView flag = (ImageView)cellView.findViewById(R.id.flag);

        MobileBankItem mbi = getItem(position);
        if (mbi.getCer() != null) {
            currencyName.setText(mbi.getCer().getCurrency());
            flag.setImageResource(getResourseByCurrencyCode(mbi.getCer().getCurrency(), ctx));
        } else {
            currencyName.setText(ctx.getText(R.string.currency_chart_list_none));
            flag.setImageResource(R.drawable.flag_none);
        }

        return cellView;
    }

    /**
     * Matches by currency name and returns the first match. It returns 0 when ccs is null or
     * nothing matches, so 0 does not tell a match at position 0 apart from no match.
     */
    public int findIndex(CurrencyExchangeRate ccs) {
        for (int i = 0; i < getCount(); i++) {
            MobileBankItem cer = getItem(i);
            if (cer != null && cer.getCer() != null) {
                if (ccs != null && ccs.getCurrencyName().equals(cer.getCer().getCurrencyName())) {
                    return i;
                }
            }
        }

        return 0;
    }
}
