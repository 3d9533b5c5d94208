/*
 * Backs the share tradings content list: it requests the rows for one detail URL from the share
 * tradings service and renders each one into a recycled row view. reloadList clears the shared
 * item list and starts a request with this adapter as the callback. onResponse then refills the
 * list, and onError hands the failure to the owning activity. The items list is the same instance
 * passed to the ArrayAdapter superclass, so every change to it must be followed by
 * notifyDataSetChanged.
 */
package dk.weldabex.android.mb1.sharetradings;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.adapters.AdapterDelegate;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradings;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradingsDelegate;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradingsRequest;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradingsService;

import java.util.ArrayList;
import java.util.List;

public class ShareTradingsListContentArrayAdapter<T> extends ArrayAdapter<ShareTradings> implements ShareTradingsDelegate, AdapterDelegate {
    private static final String LOG_TAG = ShareTradingsListContentArrayAdapter.class.getSimpleName();
    public int layoutId = R.layout.sharetradings_row;
    /**
     * Set to true at the start of each reload and reported through isFrstRun.
     */
    public boolean frstRun = true;

    public ArrayList<ShareTradings> items;
    private final ShareTradingsService service;

    private String urlDetail;
    private boolean isAuthDeposits = false;
    public StandardActivity ctx;

    public ShareTradingsListContentArrayAdapter(StandardActivity context, String urlDetail, boolean isAuthDeposits, ArrayList<ShareTradings> items) {
        super(context, 0, items);
        this.items = items;
        this.urlDetail = urlDetail;
        this.ctx = context;
        service = MobilbankUtils.getServices(context).getShareTradingsService(context);
        this.isAuthDeposits = isAuthDeposits;
    }

    public void reloadList() {
        // A reload while a request is running is ignored, so repeated resumes or refresh taps
        // don't start parallel requests that would both fill the same list.
        if (!service.isLoading()) {
            frstRun = true;
            // Clearing and notifying before the response arrives makes the list show empty while
            // it loads.
            items.clear();
            ShareTradingsRequest request = new ShareTradingsRequest();
            request.setUrlDetails(urlDetail);
            getService().getShareTradings(request, this);
            notifyDataSetChanged();
        }
    }

    @Override
    public ShareTradingsService getService() {
        return service;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent; the child views are looked up once and cached in a
            // ViewHolder tag, so recycled rows skip findViewById.
            convertView = ctx.getLayoutInflater().inflate(layoutId, null);
            holder = new ShareTradingsListContentArrayAdapter.ViewHolder();
            holder.shareTradingsName = (TextView) convertView.findViewById(R.id.shareTradingsName);
            holder.buyRate = (TextView) convertView.findViewById(R.id.buyRate);
            holder.saleRate = (TextView) convertView.findViewById(R.id.saleRate);
            holder.buyLabel = (TextView) convertView.findViewById(R.id.buyLabel);
            holder.saleLabel = (TextView) convertView.findViewById(R.id.saleLabel);
            holder.deviationIcon = (ImageView) convertView.findViewById(R.id.deviationIcon);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            holder.deviationTxt = (TextView) convertView.findViewById(R.id.deviationTxt);
            convertView.setTag(holder);
        } else {
            holder = (ShareTradingsListContentArrayAdapter.ViewHolder) convertView.getTag();
        }
        if (getItem(position) instanceof ShareTradings) {
            ShareTradings item = getItem(position);
            holder.shareTradingsName.setText(item.getName());
            holder.deviationIcon.setImageResource(R.drawable.icon_rate_fall);
            holder.deviationIcon.setImageResource(getRateIcon(Integer.valueOf(item.getDeviation())));
            holder.deviationTxt.setText(item.getDeviationPct());
            // The arrow is shown only for authorized users, matching the activity's click
            // handling.
            holder.arrow.setVisibility(isAuthDeposits ? View.VISIBLE : View.GONE);
            // Foreign papers and papers marked as averaging all deals show one average rate under
            // the buy label, with the sale label and rate hidden but still taking up space. Every
            // other paper shows both buy and sale rates.
            if (item.isForeign() || item.isAvgRateAllDeals()) {
                holder.buyLabel.setText(ctx.getString(R.string.sharetradings_avglabel));
                holder.saleLabel.setVisibility(View.INVISIBLE);
                holder.saleRate.setVisibility(View.INVISIBLE);
                holder.buyRate.setText(item.getAvgRateAllDeals());
            }
            else {
                holder.buyLabel.setText(ctx.getString(R.string.sharetradings_buylabel));
                // A recycled row may have had its sale views hidden by an average-rate item, so
                // they must be made visible again here.
                holder.saleLabel.setVisibility(View.VISIBLE);
                holder.saleRate.setVisibility(View.VISIBLE);
                holder.buyRate.setText(item.getRateBuy());
                holder.saleRate.setText(item.getRateSale());
            }
        }
        // Backgrounds alternate by position: position 4 gives list_cell and position 3 gives
        // list_cell_odd.
        convertView.findViewById(R.id.row).setBackgroundResource(position % 2 == 0 ? R.drawable.list_cell : R.drawable.list_cell_odd);
        return convertView;
    }

    /**
     * Maps the deviation code to an icon: 0 is red, 1 is green, and any other value gets the empty
     * icon, e.g. a deviation of 2 shows no trend.
     */
    private int getRateIcon(int iconId) {
        int ret;
        switch (iconId) {
            case 0:
                ret = R.drawable.ic_10exch_red;
                break;
            case 1:
                ret = R.drawable.ic_10exch_green;
                break;
            default:
                ret = R.drawable.icon_rate_empty;
        }
        return ret;
    }

    @Override
    public boolean isFrstRun() {
        return frstRun;
    }

    @Override
    public void onError(MobileBankServiceException ex) {
        // Shows the failure through the owning activity's exception window, then logs it.
        ctx.callExceptionWindow(ex, true);
        Log.e(LOG_TAG, "Error getting account details", ex);
    }

    @Override
    public void onResponse(List<ShareTradings> response) {
        // Replaces rather than appends, so after a response the list holds exactly the rows that
        // response returned.
        items.clear();
        items.addAll(response);
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        TextView shareTradingsName;
        TextView buyRate;
        TextView saleRate;
        TextView buyLabel;
        TextView saleLabel;
        ImageView deviationIcon;
        ImageView arrow;
        TextView deviationTxt;
    }
}
