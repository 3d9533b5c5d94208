/*
 * Lists card countries, with each row showing a name and a status text from a CardCountry. A new
 * row is inflated for every getView call, and setItems swaps the list and notifies observers.
 */
package dk.weldabex.android.mb1.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.dao.card.CardCountry;

import java.util.List;

public class CardCountryAdapter extends BaseAdapter {
    private static final String LOG_TAG = CardCountryAdapter.class.getSimpleName();
    /**
     * Set by the constructor or by setItems. getCount and getItem read it without a null check, so
     * a list must be given before the adapter is shown.
     */
    protected List<CardCountry> items = null;
    protected Context ctx;
    protected final LayoutInflater inflater;

    public CardCountryAdapter(Context aContext, List<CardCountry> items) {
        this.ctx = aContext;
        this.items = items;
        this.inflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CardCountry element = (CardCountry) getItem(position);
        // Inflates a fresh row each time instead of reusing convertView, so no holder is kept.
        convertView = inflater.inflate(R.layout.card_country_list_element, parent, false);
        TextView categoryTitle = (TextView) convertView.findViewById(R.id.card_country_name);
        TextView categoryState = (TextView) convertView.findViewById(R.id.card_country_status);
        categoryTitle.setText(element.getName());
        categoryState.setText(element.getStatusText());

        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }


    /**
     * Replaces the list and calls notifyDataSetChanged so the attached list redraws.
     */
    public void setItems(List<CardCountry> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
