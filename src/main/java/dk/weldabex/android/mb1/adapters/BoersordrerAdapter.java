/*
 * Binds stock orders to rows, reusing rows through a ViewHolder kept in the row's tag. For each
 * DMStockorder it shows the paper name and a buy or sell sentence built from a format string with
 * the number of papers, the unit and the rate. It also shows the trade status, supply, demand and
 * last trade. The FondshandelService is fetched once in the constructor and returned by
 * getService.
 */
package dk.weldabex.android.mb1.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.deposits.DMStockorder;
import dk.weldabex.android.mb1.dao.fondshandel.FondshandelService;

import java.util.ArrayList;

public class BoersordrerAdapter<T> extends StandardDragAdapter<T> implements AdapterDelegate {
    public StandardActivity ctx;
    private FondshandelService fondshandelService;

    public BoersordrerAdapter(StandardActivity context, ArrayList<T> boersordrer) {
        super(context, 0, boersordrer);
        // items is a field of StandardDragAdapter; it is set to the same list passed to the
        // superclass.
        this.items = boersordrer;
        this.ctx = context;
        fondshandelService = MobilbankUtils.getServices(ctx).getFondshandelService(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null){
            convertView = ctx.getLayoutInflater().inflate(R.layout.boersordrer_row, null);
            holder = new ViewHolder();

            holder.depositPaperName = (TextView) convertView.findViewById(R.id.depositPaperName);
            holder.rateText = (TextView) convertView.findViewById(R.id.rateText);
            holder.tradeStatus = (TextView)convertView.findViewById(R.id.tradeStatus);
            holder.exRateBuy = (TextView)convertView.findViewById(R.id.exRateBuy);
            holder.exRateSale = (TextView)convertView.findViewById(R.id.exRateSale);
            holder.lastTrade = (TextView)convertView.findViewById(R.id.lastTrade);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Only DMStockorder items get their text set; any other item gets just the row background.
        if (getItem(position) instanceof DMStockorder) {
            DMStockorder order = (DMStockorder) getItem(position);
            holder.depositPaperName.setText(order.getPaperName());

            String nomStk = ctx.getString(R.string.pieces);
            // "N" selects the boersordrer_nom unit string; any other value keeps the pieces
            // string.
            if ("N".equals(order.getNomStk())) {
                nomStk = ctx.getString(R.string.boersordrer_nom);
            }

            String tradeText;
            // "K" selects the buy format string and every other code the sell one. Both take the
            // paper count text, the unit and the rate, in that order.
            if ("K".equals(order.getBuySellCode())) {
                tradeText = ctx.getString(R.string.boersordrer_rate_buy, order.getNoOfPapersTxt(),
                        nomStk, order.getRate());
            }
            else {
                tradeText = ctx.getString(R.string.boersordrer_rate_sell, order.getNoOfPapersTxt(),
                        nomStk, order.getRate());

            }
            holder.rateText.setText(tradeText);

            holder.tradeStatus.setText(order.getTradeStatus());
            holder.exRateBuy.setText(order.getSupply());
            holder.exRateSale.setText(order.getDemand());
            holder.lastTrade.setText(order.getLastTraded());
        }

        // Even positions use list_cell, odd ones list_cell_odd.
        convertView.findViewById(R.id.row).setBackgroundResource(position % 2 == 0 ? R.drawable.list_cell : R.drawable.list_cell_odd);

        return convertView;
    }

    public static class ViewHolder {
        TextView depositPaperName, rateText, exRateSale, tradeStatus, exRateBuy, lastTrade;
    }

    public FondshandelService getService() {
        return this.fondshandelService;
    }
    
    /**
     * Always reports true.
     */
    public boolean isFrstRun(){
        return true;
    }
}
