/*
 * Lists the user's Forbrugsagent entries and lets the user reorder them by dragging. fetchAgents
 * asks MyEconomyHelper for the agents. Its callback builds a new ForbrugsagenterAdapter, which
 * applies the saved order, switches between the list and the empty view, and wires the drop,
 * remove and drag listeners. The sort menu item toggles the adapter's edit mode and shows the OK
 * and Cancel buttons: OK saves the order through store(), and Cancel fetches again to throw the
 * changes away. The create and detail screens are started for a result. RESULT_OK reloads the list
 * and passes RESULT_OK back to the caller.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import dk.weldabex.android.mb1.DragListener;
import dk.weldabex.android.mb1.DragNDropListView;
import dk.weldabex.android.mb1.DropListener;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.RemoveListener;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.BECGenericService;
import dk.weldabex.android.mb1.dao.MobileBankServiceDelegate;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsAgenterRequest;
import dk.weldabex.android.mb1.dao.forbrugsagenter.Forbrugsagent;
import dk.weldabex.android.mb1.dao.forbrugsagenter.ForbrugsagenterResponse;

import java.util.ArrayList;
import java.util.List;

public class ForbrugsagenterOversigt extends StandardActivity implements MobileBankServiceDelegate, View.OnClickListener{
    private ForbrugsagenterAdapter adapterAgents;
    private DragNDropListView listViewAgents;
    private LinearLayout sortButtons;
    /**
     * Stays null until the options menu is created, so the fetch callback checks it before showing
     * or hiding it.
     */
    private MenuItem sortIcon;
    private LinearLayout emptyList;
    private BECGenericService<ForbrugsAgenterRequest, ForbrugsagenterResponse> service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forbrugsagent_oversigt);

        setTitle(R.string.expenditure_agents);
        fetchAgents();
        
        //Init sorting buttons
        sortButtons = (LinearLayout)findViewById(R.id.edit_mode_button);
        sortButtons.findViewById(R.id.ok).setOnClickListener(this);
        sortButtons.findViewById(R.id.cancel).setOnClickListener(this);

        // Fills the info web view with the raw forbrugsagenter resource.
        MyEconomyHelper.loadSourceIntoWebview(getResources().openRawResource(R.raw.forbrugsagenter), (WebView)findViewById(R.id.infoview));
    }

    private void fetchAgents(){
    	MyEconomyHelper.getInstance().getExpenditureAgents(ForbrugsagenterOversigt.this, new GenericCallback() {
			
			@Override
			public void callback(Object obj) {
		        
				// Assumes the helper always hands back a ForbrugsagenterResponse.
				ForbrugsagenterResponse forbrugsagenterResponse = (ForbrugsagenterResponse) obj;
            	List<Forbrugsagent> list = forbrugsagenterResponse.getExpenditureAgents();
            	
        		ArrayList<Forbrugsagent> tmpList = null;
        		tmpList = new ArrayList<>();

        		// Copies the agents into an ArrayList because the adapter constructor takes an
        		// ArrayList.
        		for (int i = 0, n = list.size(); i < n; i ++) {
        			tmpList.add(list.get(i));
        		}
        		
                // LIST
        		listViewAgents = (DragNDropListView)findViewById(R.id.list_agents);
                emptyList =(LinearLayout)findViewById(R.id.empty_list);

                // An empty result hides the list and the sort item and shows the empty-list view
                // instead.
                if (tmpList.size() > 0) {
                	listViewAgents.setVisibility(View.VISIBLE);
                	emptyList.setVisibility(View.GONE);
                    
                	//enable menu items
                	if(sortIcon!=null){
                    	sortIcon.setVisible(true);
                    }

            		// A new adapter is made on every fetch. Its constructor re-sorts by the saved
            		// order, so a refetch drops any reordering that was not saved.
            		adapterAgents = new ForbrugsagenterAdapter(ForbrugsagenterOversigt.this, tmpList);

		            listViewAgents.setAdapter(adapterAgents);

		            // The list view outlives each fetch, so the click listener is set only the
		            // first time.
		            if (listViewAgents.getOnItemClickListener() == null) {
		                listViewAgents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		                    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		                    	ForbrugsagenterOversigt.this.onListItemSelected(i);
		                    }
		                });
		            }

		            listViewAgents.setDropListener(new DropListener() {
		                @Override
		                public void onDrop(int from, int to) {
		                	// The listener reads the adapterAgents field, so after a refetch it
		                	// works on the newest adapter.
		                	adapterAgents.onDrop(from, to);  // this initiates a change of the adapter data
		                	listViewAgents.invalidateViews();  // this initiates a redraw on the view with the new data order
		                }
		            });

		            listViewAgents.setRemoveListener(new RemoveListener() {
		                @Override
		                public void onRemove(int which) {
		                	adapterAgents.onRemove(which);
		                	listViewAgents.invalidateViews();
		                }
		            });
		            
		            listViewAgents.setDragListener(new DragListener() {

		                // Holds the row's background color from drag start so onStopDrag can put
		                // it back.
		                int defaultBackgroundColor;

		                @Override
		                public void onDrag(int x, int y, ListView listView) {
		                }

		                @Override
		                public void onStartDrag(View itemView) {
		                    // Hides the original row and its edit_mode icon while it is being
		                    // dragged.
		                    itemView.setVisibility(View.INVISIBLE);
		                    defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
		                    ImageView iv = (ImageView)itemView.findViewById(R.id.edit_mode);
		                    if (iv != null) iv.setVisibility(View.INVISIBLE);
		                }

		                @Override
		                public void onStopDrag(View itemView) {
		                    itemView.setVisibility(View.VISIBLE);
		                    itemView.setBackgroundColor(defaultBackgroundColor);
		                    ImageView iv = (ImageView)itemView.findViewById(R.id.edit_mode);
		                    if (iv != null) iv.setVisibility(View.VISIBLE);
		                }

		            });
                } else {
                	listViewAgents.setVisibility(View.GONE);
                	emptyList.setVisibility(View.VISIBLE);
                	//disable menu items
                    if(sortIcon!=null){
                    	sortIcon.setVisible(false);
                    }
                }
			}
		});
    }

    private void onListItemSelected(int itemId) {
    	Intent i = new Intent();
        i.setClass(this,  ForbrugsagentDetailsActivity.class);
        
        // Opens the details screen for the tapped row, passing the agent as the "agent" extra.
        i.putExtra("agent", adapterAgents.getItem(itemId));
        startActivityForResult(i, 100);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate Menu from xml resource
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.forbrugsagent_overview_menu, menu);
        inflater.inflate(R.menu.opdater_menu, menu);
        
        // Kept so the fetch callback can hide or show sorting depending on whether any agents
        // exist.
        sortIcon = menu.findItem(R.id.menu_sort);
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handledHere = false;

        if (item.getItemId() == R.id.menu_create) {
            // Open the create page
            Intent createIntent = new Intent();
            createIntent.setClass(this, ForbrugsagentCreate.class);
            startActivityForResult(createIntent, 100);
            
        } else if (item.getItemId() == R.id.menu_sort) {
            // Until the first fetch builds the adapter, sorting does nothing.
            if (adapterAgents != null && sortButtons != null && listViewAgents != null) {
                adapterAgents.setEditMode(!adapterAgents.isEditMode());
                sortButtons.setVisibility(adapterAgents.isEditMode() ? View.VISIBLE : View.GONE);
                listViewAgents.invalidateViews();
            }
        } else if (item.getItemId() == R.id.menu_opdater) {
        	// Refresh returns true at once and does not reach the superclass.
        	fetchAgents();
        	return true;
		}
        // Create and sort fall through to the superclass, and its answer is returned.
        handledHere = super.onOptionsItemSelected(item);

        return handledHere;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked; the request code 100 is not used.
        switch (resultCode) {
            case RESULT_OK:
                //Reload agents
            	fetchAgents();
            	
            	Intent mIntent = new Intent();
            	// Passes RESULT_OK on, so MyEconomyActivity redraws with its cache cleared.
            	setResult(RESULT_OK, mIntent);
                break;
            default:
                break;
        }
    }

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ok){
        	// OK saves the dragged order before edit mode is left below.
        	adapterAgents.store();
        }
        if(v.getId()==R.id.cancel){
        	// Cancel reloads the agents, which rebuilds the adapter from the saved order.
        	fetchAgents();
        }
        if(v.getId()==R.id.ok || v.getId()==R.id.cancel){
        	// Both buttons are shown only in edit mode, so toggling here turns it off and the
        	// buttons are hidden.
        	adapterAgents.setEditMode(!adapterAgents.isEditMode());
        	listViewAgents.invalidateViews();
        	sortButtons.setVisibility(View.GONE);
        }
	}
}
