/*
 * Shows a list of payment cards, one row per CardResponse, using the cards_list_element layout.
 * Each new row caches its child views in a ViewHolder stored as the view tag, so recycled rows
 * skip the lookups. updateItems swaps the whole list and triggers a redraw. Each bind sets the
 * card's image, name, number and status text, colours the status by whether the card is blocked,
 * and picks between a globe icon and a plain card icon.
 */
package dk.weldabex.android.mb1.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dk.weldabex.android.mb1.ImageURLView;
import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.card.CardResponse;

import java.util.ArrayList;
import java.util.List;

public class CardsAdapter extends BaseAdapter {

    private static final String LOG_TAG = CardsAdapter.class.getSimpleName();


    /**
     * Used for inflation, colour adjustment, resources and the authorization check in getView.
     */
    protected Context ctx;
    protected final LayoutInflater inflater;
    protected List<CardResponse> items;


    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to that list show up on
     * the next redraw.
     */
    public CardsAdapter(final Context ctx, final ArrayList<CardResponse> items) {
        this.items = items;
        this.ctx = ctx;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the list reference, then notifies the view, so the list asks getCount and getView
     * again against the new data.
     */
    public void updateItems(final ArrayList<CardResponse> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A row is inflated only when there is no view to recycle. The white colour adjustment of the
     * two static icons is applied only at inflation, because a recycled row already has it.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder h;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cards_list_element, parent, false);
            h = new ViewHolder();

            h.cardImage = (ImageURLView) convertView.findViewById(R.id.card_image);
            h.cardName = (TextView) convertView.findViewById(R.id.card_name);
            h.cardNumber = (TextView) convertView.findViewById(R.id.card_number);
            h.cardState = (TextView) convertView.findViewById(R.id.card_state);
            h.globeImage = (ImageView) convertView.findViewById(R.id.card_globe);
            h.cardStaticImage = (ImageView) convertView.findViewById(R.id.card_card);

            StandardActivity.adjustColorsView(h.globeImage, ImageView.class, Color.WHITE, ctx);
            StandardActivity.adjustColorsView(h.cardStaticImage, ImageView.class, Color.WHITE, ctx);

            convertView.setTag(h);
        } else {
            h = (ViewHolder)convertView.getTag();
        }

        // Every field below is set on every bind, so a recycled row shows nothing left over from
        // its previous card.
        final CardResponse element = (CardResponse) getItem(position);

        h.cardImage.setURL(element.getImageUrl());
        h.cardName.setText(element.getCardName());
        h.cardNumber.setText(element.getCardNumber());
        h.cardState.setText(element.getStatusText());
        // Blocked cards get the negative-numbers colour list and all other cards get gray. The
        // colour is set on each bind because a recycled row may have held a blocked card.
        final ColorStateList cardStateColors = ctx.getResources().getColorStateList(element.isBlocked() ? R.drawable.list_cell_negative_numbers : R.drawable.list_cell_gray);
        h.cardState.setTextColor(cardStateColors);

        // Only one of the two icons shows. With geo security, the globe shows and is enabled only
        // when MobilbankUtils.isAuthorized(ctx, 25) is true and the card status equals 1;
        // otherwise the static card image shows.
        if (element.isHasGeoSec()) {
            h.globeImage.setVisibility(View.VISIBLE);
            h.globeImage.setEnabled(MobilbankUtils.isAuthorized(ctx, 25) && element.getStatus() == 1);
            h.cardStaticImage.setVisibility(View.GONE);
        } else {
            h.globeImage.setVisibility(View.GONE);
            h.cardStaticImage.setVisibility(View.VISIBLE);
        }

        View row = convertView.findViewById(R.id.row);
        // Stripes the rows: position 0 gets list_cell_odd, position 1 gets list_cell, and so on.
        row.setBackgroundResource(position % 2 == 0 ? R.drawable.list_cell_odd : R.drawable.list_cell);

        return convertView;
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the findViewById results for one inflated row and travels with it through its tag.
     */
    static public class ViewHolder {
        ImageURLView cardImage;
        TextView cardName;
        TextView cardNumber;
        TextView cardState;
        ImageView globeImage;
        ImageView cardStaticImage;
    }
}
