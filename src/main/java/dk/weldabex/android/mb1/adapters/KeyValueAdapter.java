/*
 * Shows payment details as label and value rows. Recycled views are reused through a holder kept
 * in the view's tag, which caches both TextViews, and a row with no label shows only its value.
 */
package dk.weldabex.android.mb1.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.payment.PaymentDetailsLabelValue;

import java.util.List;

public class KeyValueAdapter extends ArrayAdapter<PaymentDetailsLabelValue> implements
        AdapterDelegate {

    public List<PaymentDetailsLabelValue> items;
    public int layoutId = R.layout.payments_details_row;
    public StandardActivity ctx;
    public boolean isFrstRun = true;

    /**
     * Passing 0 as the resource to the superclass has no effect, because getView is overridden and
     * inflates layoutId, which defaults to payments_details_row.
     */
    public KeyValueAdapter(StandardActivity context, List<PaymentDetailsLabelValue> items) {
        super(context, 0, items);
        this.items = items;
        this.ctx = context;
    }

    public KeyValueAdapter(StandardActivity context, int layoutId,
                           List<PaymentDetailsLabelValue> items) {
        super(context, layoutId, items);
        this.items = items;
        this.layoutId = layoutId;
        this.ctx = context;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolderKeyValue viewholder;
        // Every inflated view gets its holder here, so recycled views can be cast from their tag
        // in the else branch.
        if (view == null) {
            view = ctx.getLayoutInflater().inflate(layoutId, null);
            viewholder = new ViewHolderKeyValue();
            view.setTag(viewholder);
            viewholder.key = (TextView) view.findViewById(R.id.key);
            viewholder.value = (TextView) view.findViewById(R.id.value);
        } else {
            viewholder = (ViewHolderKeyValue) view.getTag();
        }
        PaymentDetailsLabelValue pdv = getItem(i);
        String label = pdv.getLabel();
        // A null or empty label hides the label view with GONE, which takes it out of the layout
        // instead of leaving a blank gap before the value.
        boolean hideLabel = label == null || label.length() == 0;
        viewholder.key.setVisibility(hideLabel ? View.GONE : View.VISIBLE);
        viewholder.key.setText(label);
        viewholder.value.setText(pdv.getValue());
        return view;
    }

    /**
     * Delegates to the service of the hosting activity.
     */
    public MobileBankService getService() {
        return ctx.getService();
    }

    /**
     * Returns the public field, which starts true and is changed only by code outside this class.
     */
    @Override
    public boolean isFrstRun() {
        return isFrstRun;
    }

    private class ViewHolderKeyValue {
        TextView key;
        TextView value;
    }

}
