/*
 * Lists card regions, each with a name, a status text and a toggle whose changes go to the
 * listener given to the constructor. The list starts empty and is replaced through setItems, which
 * also refreshes the view. Each toggle carries its CardRegion as a keyed tag. Its touch area is
 * enlarged with a TouchDelegate on the surrounding container.
 */
package dk.weldabex.android.mb1.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.dao.card.CardRegion;

import java.util.ArrayList;
import java.util.List;

public class CardCategoryAdapter extends BaseAdapter {
    private static final String LOG_TAG = CardCategoryAdapter.class.getSimpleName();
    protected List<CardRegion> items = new ArrayList<CardRegion>();
    protected Context ctx;
    protected final LayoutInflater inflater;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public CardCategoryAdapter(Context aContext, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.ctx = aContext;
        this.inflater = (LayoutInflater) aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onCheckedChangeListener = onCheckedChangeListener; 
    }
    
    public static class ViewHolder {
        CompoundButton categoryStateButton;
        TextView categoryTitle;
        TextView categoryStateText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CardRegion element = (CardRegion) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.card_category_list_element, parent, false);
            holder = new ViewHolder();
            holder.categoryStateButton = (CompoundButton) convertView.findViewById(R.id.card_category_status_toggle);
            holder.categoryTitle = (TextView) convertView.findViewById(R.id.card_category_name);
            holder.categoryStateText = (TextView) convertView.findViewById(R.id.card_category_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Tags the toggle with its region under R.integer.card_category_tag, so the shared
        // listener can tell which region was switched.
        holder.categoryStateButton.setTag(R.integer.card_category_tag, element);
        // The listener is detached while the checked state is set from the data, so binding a row,
        // new or recycled, does not report a change. It is reattached afterwards.
        holder.categoryStateButton.setOnCheckedChangeListener(null);
        holder.categoryStateButton.setChecked(element.isOpen());
        holder.categoryStateButton.setOnCheckedChangeListener(onCheckedChangeListener);
        holder.categoryTitle.setText(element.getName());
        holder.categoryStateText.setText(element.getStatusText());
        View bigView = convertView.findViewById(R.id.card_toggle_container);
        // Touches within 80 px of the toggle's hit rectangle on any side are passed to the toggle
        // through a TouchDelegate set on the container view.
        int extraPadding = 80;
        Rect rect = new Rect();
        holder.categoryStateButton.getHitRect(rect);
        rect.top -= extraPadding;
        rect.left -= extraPadding;
        rect.right += extraPadding;
        rect.bottom += extraPadding;
        bigView.setTouchDelegate(new TouchDelegate(rect, holder.categoryStateButton));
        
        // Unlike the other adapters here, even positions get list_cell_odd and odd ones list_cell.
        convertView.findViewById(R.id.row).setBackgroundResource(position % 2 == 0 ? R.drawable.list_cell_odd : R.drawable.list_cell);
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
    public void setItems(List<CardRegion> regions) {
        this.items = regions;
        notifyDataSetChanged();
    }
}
