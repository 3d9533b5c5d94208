/*
 * Shows RSS feed items as list rows that hold only the item title. Recycled row views are reused
 * through a holder kept in the view's tag, and rows are shaded alternately by position.
 */
package dk.weldabex.android.mb1.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.rss.RSSFeedParser;

import java.util.List;

public class HelpAdapter extends ArrayAdapter<RSSFeedParser.RssItem> implements
        AdapterDelegate {

    public List<RSSFeedParser.RssItem> items;
    public int layoutId = R.layout.help_row;
    public StandardActivity ctx;
    public boolean isFrstRun = true;

    /**
     * Passing 0 as the resource to the superclass has no effect, because getView is overridden and
     * inflates layoutId, which defaults to help_row.
     */
    public HelpAdapter(StandardActivity context, List<RSSFeedParser.RssItem> items) {
        super(context, 0, items);
        this.items = items;
        this.ctx = context;
    }

    public HelpAdapter(StandardActivity context, int layoutId,
            List<RSSFeedParser.RssItem> items) {
        super(context, layoutId, items);
        this.items = items;
        this.layoutId = layoutId;
        this.ctx = context;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolderKeyValue viewholder;
        // Recycling relies on every view carrying the holder set here. The holder caches the title
        // TextView, so findViewById runs only once per inflated row.
        if (view == null) {
            view = ctx.getLayoutInflater().inflate(layoutId, null);
            viewholder = new ViewHolderKeyValue();
            view.setTag(viewholder);
            viewholder.key = (TextView) view.findViewById(R.id.item_name);
        } else {
            viewholder = (ViewHolderKeyValue) view.getTag();
        }
        RSSFeedParser.RssItem pdv = getItem(i);
        viewholder.key.setText(pdv.getTitle());
        // The background is set only if the layout has a view with id row. Even positions get
        // list_cell and odd ones list_cell_odd, so position 3 gets list_cell_odd.
        View row = view.findViewById(R.id.row);
        if (row != null) {
            int cell_id = i % 2 == 0 ? R.drawable.list_cell : R.drawable.list_cell_odd;
            row.setBackgroundResource(cell_id);
        }
        return view;
    }

    /**
     * Delegates to the service of the hosting activity.
     */
    public MobileBankService getService() {
        return ctx.getService();
    }

    @Override
    public boolean isFrstRun() {
        return isFrstRun;
    }

    private class ViewHolderKeyValue {
        TextView key;
    }

}
