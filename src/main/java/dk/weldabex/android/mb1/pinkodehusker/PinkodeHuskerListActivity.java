/*
 * Shows the stored PIN code sets in a drag-and-drop list and routes taps, menus and drags to
 * storage and to other screens. Every onResume reloads the sets from PinkodeSettings and builds a
 * fresh adapter, so changes made in the add or detail screens appear when the user comes back. The
 * sort menu item puts the adapter into edit mode and shows the OK/cancel bar. Drops and removes go
 * straight to the adapter, and only OK writes the resulting order back, with one save per set on a
 * separate thread. A delete from the context menu writes to storage first and then refills the
 * adapter from a fresh load.
 */
package dk.weldabex.android.mb1.pinkodehusker;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import dk.weldabex.android.mb1.DragListener;
import dk.weldabex.android.mb1.DragNDropListView;
import dk.weldabex.android.mb1.DropListener;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.RemoveListener;
import dk.weldabex.android.mb1.StandardListActivity;
import dk.weldabex.android.mb1.dao.pinkodehusker.PinkodeSet;
import dk.weldabex.android.mb1.dao.pinkodehusker.PinkodeSettings;

import java.util.ArrayList;

/**
 * Lists the stored PIN code sets and lets the user open, add, sort and delete them.
 */
public class PinkodeHuskerListActivity extends StandardListActivity<PinkodeSet, PinkodehuskerListAdapter> {

	/**
	 * Holds the list last loaded from storage; it is replaced on every resume and after each
	 * delete, and it is passed whole to the detail screen.
	 */
	private PinkodeSettings pinkodeSettings;
	private ArrayList<PinkodeSet> pinkodeSets;
	private static final String LOG_TAG = PinkodeHuskerListActivity.class.getSimpleName();

	public PinkodeHuskerListActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinkodehusker_list);
		setTitle(getString(R.string.pinkodehusker_title));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loading here rather than in onCreate rebuilds the list each time the screen returns to
		// the front, for example after a new set is saved in the edit screen.
		pinkodeSettings = new PinkodeSettings(this);
		pinkodeSets = pinkodeSettings.loadPinkodeSets();

		LinearLayout infoLayout = (LinearLayout) findViewById(R.id.infoPincode);
		if (infoLayout != null) {
			// The info panel appears only when there are no sets: zero sets gives VISIBLE, and one
			// or more gives GONE.
			infoLayout.setVisibility(pinkodeSets.size() > 0 ? View.GONE : View.VISIBLE);
		}
		setListAdapter(new PinkodehuskerListAdapter(this, R.layout.pinkodehusker_list_row, pinkodeSets));

		// Registering the list makes a long press call onCreateContextMenu with the list view,
		// whose id is android.R.id.list.
		registerForContextMenu(getListView());

		// Set OnItemClickListener so we can be notified on item clicks
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PinkodeSet pinkodeSet = (PinkodeSet) parent.getAdapter().getItem(position);

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), PinkodeHuskerActivity.class);

				intent.putExtra("set", pinkodeSet);
				// The whole list is sent along with the chosen set, so the detail screen receives
				// both.
				intent.putExtra("sets", pinkodeSets);
				startActivity(intent);
			}
		});

		findViewById(R.id.ok).setOnClickListener(mOnClickListener);
		findViewById(R.id.cancel).setOnClickListener(mOnClickListener);

		((DragNDropListView) getListView()).setDropListener(mDropListener);
		((DragNDropListView) getListView()).setRemoveListener(mRemoveListener);
		((DragNDropListView) getListView()).setDragListener(mDragListener);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.i(LOG_TAG, "onPrepareOptionsMenu(Menu menu)");
		MenuItem menuItemSort = menu.findItem(R.id.menu_sort);
		if (getAdapter() != null) {
			// The sort item is hidden while there are no rows and disabled while edit mode is
			// already on, so sorting cannot be started twice.
			menuItemSort.setVisible(getAdapter().getCount() > 0);
			menuItemSort.setEnabled(getAdapter().isEditMode() != true);
		} else {
			// Without an adapter the item stays visible but cannot be used.
			menuItemSort.setEnabled(false);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.pinkodelist_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle presses on the action bar items
		final int menuItemId = item.getItemId();

		switch (menuItemId) {
			case R.id.menu_pinkode_add:
				Intent intent = new Intent();
				intent.setClass(this, PinkodeHuskerEditActivity.class);
				// A blank PinkodeSet plus isNewSet=true tells the edit screen to create a set
				// rather than change one; the new set shows up here through the reload in
				// onResume.
				intent.putExtra("set", new PinkodeSet());
				intent.putExtra("isNewSet", true);
				startActivityForResult(intent, 1);
				return true;
			case R.id.menu_sort:
				PinkodehuskerListAdapter adapter = getAdapter();
				// Flips edit mode on the adapter and redraws the rows so each row's edit icon
				// shows, then reveals the bar that holds the OK and cancel buttons.
				adapter.setEditMode(!adapter.isEditMode());
				((DragNDropListView) getListView()).invalidateViews();
				findViewById(R.id.edit_mode_button).setVisibility(View.VISIBLE);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == android.R.id.list) {
			// Item id 0 is the id that the delete branch of onContextItemSelected checks for.
			menu.add(Menu.NONE, 0, Menu.NONE, getString(R.string.contextmenu_del_pinkode));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo aInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
			case 0: 
			    PinkodeSettings pinkodeSettings = new PinkodeSettings(this);
			    PinkodehuskerListAdapter adapter = getAdapter();
				// aInfo.position is the row that was long-pressed.
				PinkodeSet set = adapter.getItem(aInfo.position);
				pinkodeSettings.delete(set);
				// Reloading from storage after the delete keeps both the field and the adapter
				// equal to what is stored, instead of patching the list in place.
				pinkodeSets = pinkodeSettings.loadPinkodeSets();
				adapter.setPinkodeSets(pinkodeSets);
					
				LinearLayout infoLayout = (LinearLayout) findViewById(R.id.infoPincode);
				if (infoLayout != null) {
					infoLayout.setVisibility(pinkodeSets.size() > 0 ? View.GONE : View.VISIBLE);
				}																		
					break;

		}
		return true;
	}

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			final PinkodehuskerListAdapter adapter = getAdapter();
			if (v.getId() == R.id.ok) {
				// OK leaves edit mode and saves the order currently shown on screen.
				adapter.setEditMode(adapter.isEditMode() ? false : true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						PinkodehuskerListAdapter adapter = getAdapter();
						PinkodeSettings pinkodeSettings = new PinkodeSettings(PinkodeHuskerListActivity.this);
						// count grows only for non-null rows, so the saved orders run 0, 1, 2
						// without gaps: rows A, null, B get orders 0 and 1. The log prints count
						// after the increment, so the first set logs 1.
						int count = 0;
						for (int i = 0, end = adapter.getCount(); i < end; i++) {
							PinkodeSet pinkodeSet = adapter.getItem(i);
							if (pinkodeSet != null) {
								pinkodeSet.setOrder(count++);
								pinkodeSettings.save(pinkodeSet);
								Log.i(LOG_TAG, "addFav:" + pinkodeSet.getName() + ":" + count);
							}
						}
					}
				}).start();
				((DragNDropListView) getListView()).invalidateViews();
				// These UI changes happen at once, while the saves run on the thread started above
				// and may finish later.
				findViewById(R.id.edit_mode_button).setVisibility(View.GONE);
			} else if (v.getId() == R.id.cancel) {
				// Cancel leaves edit mode without writing anything; whatever onDrop or onRemove
				// changed in the adapter is not stored and is replaced by the next reload in
				// onResume.
				adapter.setEditMode(adapter.isEditMode() ? false : true);
				((DragNDropListView) getListView()).invalidateViews();
				findViewById(R.id.edit_mode_button).setVisibility(View.GONE);
			}
		}
	};

	private final DropListener mDropListener = new DropListener() {
		@Override
		public void onDrop(final int from, final int to) {
			// The adapter moves the item from index from to index to, and the redraw makes the new
			// order visible.
			getAdapter().onDrop(from, to);
			((DragNDropListView) getListView()).invalidateViews();
		}
	};

	private final RemoveListener mRemoveListener = new RemoveListener() {
		@Override
		public void onRemove(final int which) {
			getAdapter().onRemove(which);
			((DragNDropListView) getListView()).invalidateViews();
		}
	};

	private final DragListener mDragListener = new DragListener() {
		// Shared between onStartDrag and onStopDrag: the colour read at the start is the one stop
		// restores, so the two calls must come in that order.
		int defaultBackgroundColor;

		@Override
		public void onDrag(final int x, final int y, final ListView listView) {
		}

		@Override
		public void onStartDrag(final View itemView) {
			// The row itself is hidden for the duration of the drag, together with its edit icon.
			itemView.setVisibility(View.INVISIBLE);
			defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
			ImageView viewById = (ImageView) itemView.findViewById(R.id.edit_mode);
			if (viewById != null) {
				viewById.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onStopDrag(final View itemView) {
			itemView.setVisibility(View.VISIBLE);
			itemView.setBackgroundColor(defaultBackgroundColor);
			ImageView viewById = (ImageView) itemView.findViewById(R.id.edit_mode);
			if (viewById != null) {
				viewById.setVisibility(View.VISIBLE);
			}
		}
	};
}
