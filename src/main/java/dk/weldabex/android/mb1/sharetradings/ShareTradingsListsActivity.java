/*
 * Lists the user's share tradings lists, lets the user reorder or remove them in an edit mode, and
 * shows a summary of the stock orders returned with the lists. Access needs authorization check 7.
 * Without it, the activity finishes before any view, service or adapter is set, which is why later
 * callbacks test the adapter and service for null. The adapter loads on each resume, and its
 * response callback, overridden here, shows or hides the order section. Sorting is a mode: the
 * sort menu turns it on, the drag-and-drop list view routes drops and removals to the adapter, and
 * OK or cancel either stores or reloads the order before leaving the mode.
 */
package dk.weldabex.android.mb1.sharetradings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import dk.weldabex.android.mb1.BoersordrerActivity;
import dk.weldabex.android.mb1.DragListener;
import dk.weldabex.android.mb1.DragNDropListView;
import dk.weldabex.android.mb1.DropListener;
import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.RemoveListener;
import dk.weldabex.android.mb1.StandardListActivity;
import dk.weldabex.android.mb1.dao.deposits.DMStockorder;
import dk.weldabex.android.mb1.dao.sharetradings.DMSharetradingAndStockorders;
import dk.weldabex.android.mb1.dao.sharetradings.ShareTradingsList;
import dk.weldabex.android.mb1.fondshandel.PapirSoeg;

import java.util.ArrayList;
import java.util.List;

public class ShareTradingsListsActivity extends StandardListActivity<ShareTradingsList, ShareTradingsListsArrayAdapter<ShareTradingsList>> implements View.OnClickListener {

    private static final String LOG_TAG = ShareTradingsListsActivity.class.getSimpleName();

    ShareTradingsListsArrayAdapter<ShareTradingsList> adapter;

    /**
     * Filled from each response and read by ordreSektionClick; null until the first response
     * arrives.
     */
    private List<DMStockorder> stockorders;

    /**
     * Each drag-and-drop listener changes the adapter's data, then redraws all visible rows so
     * they reflect the new order.
     */
    private final DropListener mDropListener = new DropListener() {
        public void onDrop(int from, int to) {
            getAdapter().onDrop(from, to);
            ((DragNDropListView)getListView()).invalidateViews();
        }
    };

    private final RemoveListener mRemoveListener = new RemoveListener() {
        public void onRemove(int which) {
            getAdapter().onRemove(which);
            ((DragNDropListView)getListView()).invalidateViews();
        }
    };

    /**
     * The background colour is saved on start and restored on stop, so onStartDrag must run before
     * onStopDrag for the same row. The edit-mode icon stays hidden for the length of the drag.
     */
    private final DragListener mDragListener = new DragListener() {

        int defaultBackgroundColor;

        public void onDrag(int x, int y, ListView listView) {
        }

        public void onStartDrag(View itemView) {
            itemView.setVisibility(View.INVISIBLE);
            defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
            ImageView iv = (ImageView)itemView.findViewById(R.id.edit_mode);
            if (iv != null) iv.setVisibility(View.GONE);
        }

        public void onStopDrag(View itemView) {
            itemView.setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(defaultBackgroundColor);
            ImageView iv = (ImageView)itemView.findViewById(R.id.edit_mode);
            if (iv != null) iv.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.sharetradingslists_title));

        // Without permission, show a message and finish; the early return leaves the layout,
        // service and adapter unset.
        if (!MobilbankUtils.isAuthorized(this, 7)) {
            callMessageWindowAndFinish(getString(R.string.transfer_dialog_have_no_permission), false);
            return;
        }

        setContentView(R.layout.sharetradings_list);

        setService(getServices().getShareTradingsService(this));

        ArrayList<ShareTradingsList> list = new ArrayList<ShareTradingsList>();
        adapter = new ShareTradingsListsArrayAdapter<ShareTradingsList>(this, list) {

            @Override
            public void onResponse(DMSharetradingAndStockorders response) {
                // The superclass fills the list first; the rest only controls the order section.
                super.onResponse(response);
                LinearLayout ll = (LinearLayout) findViewById(R.id.ordreSektion);
                stockorders = response.getStockorders();
                if (response != null && stockorders.size() > 0) {
                    if (ll != null) {
                        ll.setVisibility(View.VISIBLE);
                    }
                    TextView boersText = (TextView) findViewById(R.id.boersText);
                    if (boersText != null) {
                        // One order gets the singular text; more orders pass the count into the
                        // plural format, e.g. 3 orders give boersordrer_mange_stk formatted with
                        // 3.
                        if (stockorders.size() == 1) {
                            boersText.setText(getString(R.string.boersordrer_1_stk));
                        }
                        else {
                            boersText.setText(getString(R.string.boersordrer_mange_stk, response.getStockorders().size()));
                        }
                    }
                }
                else {
                    // Hidden when there are no orders, so a section from an earlier response
                    // doesn't linger.
                    if (ll != null) {
                        ll.setVisibility(View.GONE);
                    }
                }
            }
        };
        setListAdapter(adapter);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ShareTradingsList item = getAdapter().getItem(position);
                openShareTradingsList(item);
            }
        });

        ((DragNDropListView)getListView()).setDropListener(mDropListener);
        ((DragNDropListView)getListView()).setRemoveListener(mRemoveListener);
        ((DragNDropListView)getListView()).setDragListener(mDragListener);

        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    protected void onLogout() {
        Intent i = MobilbankUtils.getInstance(this).getActivityById(R.id.menu_sharetradingslists, this);
        if (i != null) {
            startActivity(i);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is null when onCreate returned early for a missing permission, so nothing is
        // loaded then; otherwise the empty-list view is hidden before each reload starts.
        if (adapter != null) {
            setEmptyListVisible(false);
            adapter.reloadList();
        }
    }

    public void ordreSektionClick(View v) {
        Intent i = new Intent();
        i.setClass(this, BoersordrerActivity.class);
        // Relies on a response having set stockorders; the orders are copied into an ArrayList so
        // the extra is serializable.
        i.putExtra("orders", new ArrayList<DMStockorder>(stockorders));
        startActivity(i);
    }

    protected void openShareTradingsList(ShareTradingsList item) {
        // A null item is ignored.
        if (item == null) {
            return;
        }

        Intent i = new Intent();
        i.setClass(this, ShareTradingsListContentActivity.class);
        // The whole list object is passed, and ShareTradingsListContentActivity reads it back
        // under this key.
        i.putExtra("shareTradingsId", item);
        startActivity(i);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // getService is null when onCreate returned early, since setService was never reached.
        if (getService() != null) {
            getService().cancelLoading(false);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Log.i(LOG_TAG, "onPrepareOptionsMenu(Menu menu)");
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        getMenuInflater().inflate(R.menu.empty_menu, menu1);
        getMenuInflater().inflate(R.menu.sort_menu, menu1);
        if (MobilbankUtils.isAuthorized(this, 5)) {
            getMenuInflater().inflate(R.menu.search_menu, menu1);
        }
        getMenuInflater().inflate(R.menu.logoff_only_menu, menu1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false; 
        if (item.getItemId() == R.id.menu_soeg) {
            Intent i = new Intent();
            i.setClass(this, PapirSoeg.class);
            startActivity(i);
            res = true;
        }
        else if (item.getItemId() == R.id.menu_sort) {
            // Entering sort mode shows the edit bar and redraws the rows so the adapter can draw
            // them in edit mode.
            findViewById(R.id.edit_mode_button).setVisibility(View.VISIBLE);
            adapter.setEditMode(true);
            getListView().invalidateViews();
            res = true;
        }
        else
            res = super.onOptionsItemSelected(item);
        return res;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            // OK keeps the new order through the adapter's store; cancel discards it by reloading
            // the list from the service.
            getAdapter().store();
        }
        if (v.getId() == R.id.cancel) {
            getAdapter().reloadList();
        }
        // Both buttons leave edit mode the same way: they turn off the adapter's edit flag, redraw
        // the rows and hide the edit bar.
        if (v.getId() == R.id.ok ||
            v.getId() == R.id.cancel) {
            adapter.setEditMode(false);
            getListView().invalidateViews();
            ((DragNDropListView)getListView()).invalidateViews();
            findViewById(R.id.edit_mode_button).setVisibility(View.GONE);
        }
    }
}
