/*
 * Shows the user's share-trading lists in a draggable list, fetches them through the share-trading
 * service, orders them by indexes saved for the user, and saves the current order back. reloadList
 * clears the items and starts a fetch, and the service calls back onResponse to append and sort
 * the lists, or onError to report a failure. While a fetch is pending, frstRun is true and
 * isFrstRun reports it. store writes the on-screen order to the sorted-papers dao, and
 * sortAccounts reads it back on the next response.
 */
package dk.weldabex.android.mb1.sharetradings;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.adapters.AdapterDelegate;
import dk.weldabex.android.mb1.adapters.ISortedPapersDao;
import dk.weldabex.android.mb1.adapters.SortedPaperRecord;
import dk.weldabex.android.mb1.adapters.StandardDragAdapter;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.login.MobileUser;
import dk.weldabex.android.mb1.dao.sharetradings.DMSharetradingAndStockorders;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradingsList;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradingsListDelegate;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradingsService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ShareTradingsListsArrayAdapter<T> extends StandardDragAdapter<T> implements ShareTradingsListDelegate, AdapterDelegate{
    /**
     * Per-user saved ordering records, read by sortAccounts and written by store.
     */
    private ISortedPapersDao daoSorted;

    /**
     * Cached on each row view through setTag, so a recycled row reuses its looked-up views instead
     * of calling findViewById again.
     */
    public static class ViewHolder{
        TextView shareTradingsListName;
        ImageView shareTradingsListType;
        ImageView shareTradingsListSort;
    }

    private static final String LOG_TAG = ShareTradingsListsArrayAdapter.class.getSimpleName();
    private ShareTradingsService shareTradingsService;

    private MobileUser user;
    public int layoutId = R.layout.sharetradingslist_row;
    public StandardActivity ctx;
    /**
     * True from construction, and again after each reloadList, until onResponse runs.
     */
    public boolean frstRun=true;;

    public ShareTradingsListsArrayAdapter(StandardActivity context, int layout,
            ArrayList<T> items) {
        super(context, layout, items);
        init(context,layout);
    }

    public ShareTradingsListsArrayAdapter(StandardActivity context,
            ArrayList<T> items) {
        // Passes 0 as the layout to the superclass, but getView inflates layoutId, which init sets
        // to the default row layout.
        super(context, 0, items);
        init(context,layoutId);
    }
    
    /**
     * Resolves the service, user and dao from the activity; reloadList, store and sortAccounts all
     * depend on these fields being set.
     */
    private void init(StandardActivity ctx,int layout){
        layoutId=layout;
        this.ctx=ctx;
        shareTradingsService = MobilbankUtils.getServices(ctx).getShareTradingsService(ctx);
        user = MobilbankUtils.getMobileUser(ctx);
        daoSorted=MobilbankUtils.getDataHelper(ctx).getSortedPapersDao();
    }
    
    public void reloadList(){
        // Skips the reload while a fetch is running, because onResponse appends with addAll and a
        // second response would add the same lists twice.
        if(!shareTradingsService.isLoading()){
            frstRun=true;
            // Clearing before the request lets the list show empty until onResponse fills it.
            items.clear();
            shareTradingsService.getShareTradingsLists(this);
            this.notifyDataSetChanged();
        }
    }
    
    @Override
    public ShareTradingsService getService(){
        return shareTradingsService;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        ViewHolder holder;

        if (v == null) {
            LayoutInflater vi = ctx.getLayoutInflater();
            v = vi.inflate(layoutId, null);
            holder = new ViewHolder();
            
            holder.shareTradingsListName=(TextView) v.findViewById(R.id.shareTradingsListName);
            holder.shareTradingsListType=(ImageView)v.findViewById(R.id.type_icon);
            holder.shareTradingsListSort=(ImageView)v.findViewById(R.id.sort_icon);
            v.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)v.getTag();
        }

        // Rows whose item is not a ShareTradingsList only get the alternating background.
        if (getItem(position) instanceof ShareTradingsList) {
            ShareTradingsList p = (ShareTradingsList)getItem(position);

            holder.shareTradingsListName.setText(p.getName());
            // A type of "1" shows the bank icon; any other type shows the user icon.
            holder.shareTradingsListType.setImageDrawable(getContext().getResources().getDrawable(
                    p.getType().equals("1")?R.drawable.sharetradings_bank_gray:R.drawable.sharetradings_user_gray));
            // The sort handle shows only in edit mode.
            holder.shareTradingsListSort.setVisibility((isEditMode() ? View.VISIBLE : View.GONE));
        }
        // Alternating row backgrounds

        View rowView = v.findViewById(R.id.row);

        if (rowView != null) {
            // Even positions use list_cell and odd positions use list_cell_odd, so position 3 gets
            // list_cell_odd.
            if (position % 2 == 0) {
                rowView.setBackgroundResource(R.drawable.list_cell);
            }
            else {
                rowView.setBackgroundResource(R.drawable.list_cell_odd);
            }
        }
        return v;

    }

    @Override
    public void onError(MobileBankServiceException ex) {
        // The items stay as reloadList cleared them, so the list remains empty after a failed
        // fetch.
        ctx.callExceptionWindow(ex);
        Log.e(LOG_TAG, "Error getting lists",ex);
    }

    @Override
    public void onResponse(DMSharetradingAndStockorders response) {
        
        // Unchecked cast that treats T as ShareTradingsList. Sorting before the notify means the
        // list is first drawn in the saved order.
        items.addAll((Collection<? extends T>) response.getSharetradinglists());
        frstRun=false;
        sortAccounts();
        
        Log.d(LOG_TAG, "ShareTradingsLists response: " + response);
        this.notifyDataSetChanged();
    }
    
    @Override
    public boolean isFrstRun() {
        return frstRun;
    }
    
    /**
     * Saves the current item order as indexes starting at 1, so lists shown A, B, C are stored as
     * 1, 2, 3. It iterates a clone of the items and casts each element to ShareTradingsList.
     */
    public void store(){
        
        List<SortedPaperRecord> l=new ArrayList<SortedPaperRecord>();
        SortedPaperRecord temp=null;
        int idx=1;
        ArrayList<T> cloned= (ArrayList<T>) this.items.clone();
        Iterator<ShareTradingsList> itr = (Iterator<ShareTradingsList>) cloned.iterator();
        while (itr.hasNext()) {
            ShareTradingsList row = itr.next();
            temp=daoSorted.createRecord(row,user);
            temp.setIndex(idx);
            l.add(temp);
            idx++;
        }
       
        daoSorted.setPapers(l, user);
    }
    
    /**
     * Gives each item its saved index, then sorts ascending. Collections.sort is stable, so items
     * with equal indexes keep the server's order. For example, with X saved at 1 and Y at 2, a
     * response of [Z, Y, X] gets indexes MAX_VALUE, 2, 1 and sorts to X, Y, Z.
     */
    private void sortAccounts(){
        List<SortedPaperRecord> l=daoSorted.getPapers(user);
        Iterator<T> itr = items.iterator();
        while (itr.hasNext()) {
            ShareTradingsList account = (ShareTradingsList)itr.next();
            account.setSortingIndex(findIndexFromSortedAccounts(account,l));
        }
        Collections.sort(items, new Comparator<T>() {
            @Override
            public int compare(T stl1, T stl2) {
              // Three-way comparison that returns 1, -1 or 0 and does not use subtraction.
              return ((ShareTradingsList) stl1).getSortingIndex() > ((ShareTradingsList) stl2).getSortingIndex() ? 1 : (((ShareTradingsList) stl1).getSortingIndex() < ((ShareTradingsList) stl2).getSortingIndex() ? -1 : 0);
            }
        });
    }
    
    /**
     * Linear search by id that returns the index of the first matching record. A list with no
     * saved record gets Integer.MAX_VALUE, so it sorts after every saved one.
     */
    private int findIndexFromSortedAccounts(ShareTradingsList stl,List<SortedPaperRecord> l){
        
        Iterator<SortedPaperRecord> itr = l.iterator();
        while (itr.hasNext()) {
            SortedPaperRecord row = itr.next();
            if(row.getId().equals(stl.getId())){
                return row.getIndex();
            }
        }
        return Integer.MAX_VALUE;
    }

}
