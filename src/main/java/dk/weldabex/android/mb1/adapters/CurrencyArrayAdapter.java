/*
 * Backs a draggable list of currency exchange rates. reloadList clears the items and asks the
 * CurrencyService for rates. The result arrives through onExchangeRatesResponse, which orders the
 * rates by the stored preferable-currency records from DataHelper and appends and saves any
 * currency without a record. frstRun is true from construction until a response has been applied.
 * getView renders each item's code, rate date, middle rate and flag.
 */
package dk.weldabex.android.mb1.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.MobileBankService;
import dk.weldabex.android.mb1.dao.MobileBankServiceException;
import dk.weldabex.android.mb1.dao.currency.CurrencyExchangeRate;
import dk.weldabex.android.mb1.dao.currency.CurrencyService;
import dk.weldabex.android.mb1.dao.currency.ExchangeRatesDelegate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CurrencyArrayAdapter extends StandardDragAdapter<MobileBankItem> implements ExchangeRatesDelegate, AdapterDelegate {

    protected final static CharSequence DATE_FORMAT = "dd.MM.yyyy";

    public StandardActivity ctx;
    public final int layoutId;
    public String urlMatch;

    /**
     * Reported through isFrstRun and set back to true by each reload. Only a successful response
     * sets it to false, so after an error it stays true.
     */
    public boolean frstRun = true;
    private final MobileBankService service;

    protected static class ViewHolder {
        TextView currencyName;
        TextView currencyValue;
        TextView currencyDate;
        ImageView flag;
        ImageView editMode;
    }

    public CurrencyArrayAdapter(StandardActivity context, ArrayList<MobileBankItem> objects) {
        this(context, R.layout.currency_row, objects);
    }

    /**
     * Passes resource 0 to the parent because getView inflates layoutId itself. The same list
     * becomes items, which reloadList and the response handler change in place.
     */
    public CurrencyArrayAdapter(StandardActivity context, int layoutId, ArrayList<MobileBankItem> objects) {
        super(context, 0, objects);
        items = objects;
        ctx = context;
        service = MobilbankUtils.getServices(context).getCurrencyService(context);
        this.layoutId = layoutId;
    }

    @Override
    public CurrencyService getService() {
        return (CurrencyService)service;
    }

    /**
     * The edit-mode marker is shown or hidden on every bind, so recycled rows follow the current
     * drag state.
     */
    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View cellView = convertView;
        ViewHolder holder;

        if (cellView == null) {
            cellView = ctx.getLayoutInflater().inflate(layoutId, null);
            holder = new ViewHolder();
            holder.currencyName = (TextView) cellView.findViewById(R.id.currency_code);
            holder.currencyValue = (TextView) cellView.findViewById(R.id.currency_value);
            holder.currencyDate = (TextView) cellView.findViewById(R.id.currency_date);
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

        holder.currencyName.setText(mbi.getCer().getCurrency());
        // A missing rate date clears the text, so a recycled row does not keep another currency's
        // date.
        if (mbi.getCer().getDateOfRate() != null) {
            holder.currencyDate.setText(DateFormat.format(DATE_FORMAT, mbi.getCer().getDateOfRate()));
        } else {
            holder.currencyDate.setText("");
        }
        holder.currencyValue.setText(mbi.getCer().getMiddleRateTxt());
        holder.flag.setImageResource(getResourseByCurrencyCode(mbi.getCer().getCurrency(), ctx));

        View row = cellView.findViewById(R.id.row);
        if (row != null) {
            // Some layouts have no row view, hence the null check. Even positions get the even
            // colour.
            row.setBackgroundResource(position % 2 == 0 ? R.color.list_cell_color_even : R.color.list_cell_color_odd);
        }

        return cellView;
    }

    /**
     * Returns at once while a request is already loading, so no second request starts. Otherwise
     * the list is emptied and redrawn before the asynchronous request, so stale rates are not
     * shown while waiting.
     */
    public void reloadList() {
        if (service.isLoading()) {
            return;
        } else {
            items.clear();
            frstRun = true;
            notifyDataSetChanged();
            ((CurrencyService)service).getExchangeRates(this);
        }
    }

    /**
     * Resolves a drawable named flag_ plus the lower-cased code, for example "EUR" to flag_eur.
     * getIdentifier returns 0 when no such drawable exists.
     */
    public static int getResourseByCurrencyCode(String code, Context ctx) {
        code = code.toLowerCase();

        return ctx.getResources().getIdentifier(ctx.getPackageName() + ":drawable/flag_" + code, null, null);
    }

    @Override
    public void onExchangeRatesResponse(List<CurrencyExchangeRate> exchangeRatesResponse) {


        // The map is keyed by currency code and keeps the response order. If a code appears twice,
        // the later rate replaces the earlier one but keeps the first slot.
        Map<String, CurrencyExchangeRate> cers = new LinkedHashMap<String, CurrencyExchangeRate>();

        for (CurrencyExchangeRate cer : exchangeRatesResponse){
            String curCode = cer.getCurrency();
            cers.put(curCode, cer);
        }

        DataHelper dh = MobilbankUtils.getDataHelper(getContext());
        PreferableCurrencyDao pcd = dh.getPreferableCurrencyDao();


        int index = 0;

        List<PreferableCurrencyRecord> records = pcd.getRecords();

        // Walks the stored records in order. Each matched rate becomes an item and is removed from
        // the map so it is not appended again below. index counts every record, matched or not, so
        // positions can have gaps: with records USD, XYZ, EUR and no XYZ rate, USD gets 0 and EUR
        // gets 2.
        for (int l = 0, j = records.size(); l < j; l++) {
            PreferableCurrencyRecord record = records.get(l);

            CurrencyExchangeRate cer = cers.get(record.getCurrencyCode());

            if (cer != null) {
                MobileBankItem mbi = new MobileBankItem(cer);
                mbi.position = index;
                mbi.preferable = record;
                items.add(mbi);
                cers.remove(record.getCurrencyCode());
            }

            index++;
        }

        // Currencies without a stored preference are appended and persisted
        for (CurrencyExchangeRate cer : cers.values()) {
            // The index is taken before the add, so with 2 items the new record and item get 3.
            // The record is saved so the next response places this currency through the loop
            // above.
            int idx = items.size() + 1;
            String currencyCode = cer.getCurrency();

            PreferableCurrencyRecord pcr = new PreferableCurrencyRecord();
            pcr.setCurrencyCode(currencyCode);
            pcr.setIndex(idx);

            pcd.saveOrUpdate(pcr);
            MobileBankItem mbi = new MobileBankItem(cer);
            mbi.position = idx;
            mbi.preferable = pcr;
            items.add(mbi);
        }

        frstRun = false;

        notifyDataSetChanged();
    }

    @Override
    public void onExchangeRatesError(MobileBankServiceException mobileBankServiceException) {

        ctx.callExceptionWindow(mobileBankServiceException);


    }

    @Override
    public boolean isFrstRun() {
        return frstRun;
    }
}
