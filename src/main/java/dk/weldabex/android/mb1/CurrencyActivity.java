/*
 * Lets the user reorder and remove currency rows in a drag-and-drop list and saves the resulting
 * order. onCreate installs a CurrencyArrayAdapter, attaches drop, remove and drag listeners, wires
 * the ok and cancel buttons and loads the rows. The sort menu item turns edit mode on and shows
 * the edit-mode button bar. Ok toggles edit mode and writes each row's 1-based position through
 * PreferableCurrencyDao on a background thread, while cancel only toggles it. The sort item is
 * disabled while edit mode is on.
 */
package dk.weldabex.android.mb1;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import dk.weldabex.android.mb1.adapters.CurrencyArrayAdapter;
import dk.weldabex.android.mb1.adapters.DataHelper;
import dk.weldabex.android.mb1.adapters.MobileBankItem;
import dk.weldabex.android.mb1.adapters.PreferableCurrencyDao;
import dk.weldabex.android.mb1.adapters.PreferableCurrencyRecord;
import dk.weldabex.android.mb1.adapters.StandardDragAdapter;
import dk.weldabex.android.mb1.dao.currency.CurrencyExchangeRate;

import java.util.ArrayList;

public class CurrencyActivity extends
        StandardListActivity<MobileBankItem, CurrencyArrayAdapter> {

    /**
     * The constant LOG_TAG.
     */
    private static final String LOG_TAG = CurrencyActivity.class.getSimpleName();

    /**
     * Constructor
     */
    public CurrencyActivity() {

    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.currency_list);

        setListAdapter(new CurrencyArrayAdapter(this, new ArrayList<MobileBankItem>()));
        ((DragNDropListView) getListView()).setDropListener(mDropListener);
        ((DragNDropListView) getListView()).setRemoveListener(mRemoveListener);
        ((DragNDropListView) getListView()).setDragListener(mDragListener);

        findViewById(R.id.ok).setOnClickListener(mOnClickListener);
        findViewById(R.id.cancel).setOnClickListener(mOnClickListener);

        // Loads the rows only after the adapter and the listeners are in place.
        getAdapter().reloadList();
    }


    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @SuppressWarnings("unchecked")
		@Override
        public void onClick(final View v) {
            final StandardDragAdapter<MobileBankItem> dd = (StandardDragAdapter<MobileBankItem>) getAdapter();
            switch (v.getId()) {
                case R.id.ok:
                    // Toggles rather than clears edit mode, so it relies on edit mode being on
                    // while the ok button is shown.
                    dd.setEditMode(!dd.isEditMode());
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on a separate thread and reads the adapter's rows there while
                            // the UI thread redraws the list.
                            final DataHelper dataHelper = MobilbankUtils.getDataHelper(CurrencyActivity.this);
                                final ArrayAdapter<MobileBankItem> adapter = getAdapter();
                                final PreferableCurrencyDao dao = dataHelper.getPreferableCurrencyDao();
                                final int count = adapter.getCount();

                                for (int index = 0; index < count; index++) {
                                    final MobileBankItem item = adapter.getItem(index);
                                    final CurrencyExchangeRate cer = item.getCer();
                                    final PreferableCurrencyRecord pcr = item.preferable;
                                    // An existing record keeps its identity and gets its new
                                    // position; for example the row at index 2 is saved with index
                                    // 3.
                                    if (pcr != null) {
                                        pcr.setIndex(index + 1);
                                        dao.saveOrUpdate(pcr);
                                        Log.i(LOG_TAG, "addFav:" + pcr.getCurrencyCode() + ":" + (index + 1));
                                    } else {
                                        final PreferableCurrencyRecord pcrNew = new PreferableCurrencyRecord();
                                        pcrNew.setCurrencyCode(cer.getCurrency());
                                        // Items without a preference record get a new one saved
                                        // with their current 1-based position.
                                        pcrNew.setIndex(index + 1);
                                        dao.saveOrUpdate(pcrNew);
                                    }
                                }
                        }
                    })).start();
                    ((DragNDropListView) getListView()).invalidateViews();
                    // Hides the button bar that the sort menu item showed.
                    findViewById(R.id.edit_mode_button).setVisibility(View.GONE);
                    break;
                case R.id.cancel:
                    // Leaves edit mode without writing anything to the dao; the adapter's current
                    // order is not restored here.
                    dd.setEditMode(!dd.isEditMode());
                    ((DragNDropListView) getListView()).invalidateViews();
                    findViewById(R.id.edit_mode_button).setVisibility(View.GONE);
                    break;
                default:
            }
        }
    };

    @SuppressWarnings("unchecked")
	private final DropListener mDropListener = new DropListener() {
        @Override
        public void onDrop(final int from, final int to) {
            getAdapter().onDrop(from, to);
            ((DragNDropListView) getListView()).invalidateViews();
        }
    };

    @SuppressWarnings("unchecked")
	private final RemoveListener mRemoveListener = new RemoveListener() {
        @Override
        public void onRemove(final int which) {
            getAdapter().onRemove(which);
            ((DragNDropListView) getListView()).invalidateViews();
        }
    };

    /**
     * Hides the row and its edit_mode icon while it is dragged, and shows both again when the drag
     * stops.
     */
    private final DragListener mDragListener = new DragListener() {

        // Saved in onStartDrag and restored in onStopDrag, so a stop must follow its matching
        // start.
        int defaultBackgroundColor;

        @Override
        public void onDrag(final int x, final int y, final ListView listView) {
            //noop
        }

        @Override
        public void onStartDrag(final View itemView) {
            itemView.setVisibility(View.INVISIBLE);
            defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
            final ImageView iv = (ImageView) itemView.findViewById(R.id.edit_mode);
            if (iv != null) iv.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStopDrag(final View itemView) {
            itemView.setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(defaultBackgroundColor);
            final ImageView iv = (ImageView) itemView.findViewById(R.id.edit_mode);
            if (iv != null) iv.setVisibility(View.VISIBLE);
        }

    };

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case R.id.menu_sort:
                final StandardDragAdapter<?> adapter = (StandardDragAdapter<?>) getAdapter();
                adapter.setEditMode(!adapter.isEditMode());
                ((DragNDropListView) getListView()).invalidateViews();
                findViewById(R.id.edit_mode_button).setVisibility(View.VISIBLE);
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        hideMenuLoginLogout(menu);

        final MenuItem item = menu.findItem(R.id.menu_sort);
        if (getAdapter() != null) {
            item.setEnabled(getAdapter().isEditMode() ? false : true);
        } else {
            item.setEnabled(false);
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Three menu resources are inflated into the same menu, in this order.
        getMenuInflater().inflate(R.menu.currency_menu, menu);
        getMenuInflater().inflate(R.menu.currency_list_menu, menu);
        getMenuInflater().inflate(R.menu.logoff_menu, menu);

        return true;
    }
}
