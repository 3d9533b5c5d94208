/*
 * Binds each PinkodeSet to a list row showing its name, with an edit icon that is visible only
 * while the adapter is in edit mode. It keeps its own reference to the backing list, which getView
 * reads. setPinkodeSets swaps that reference and refills the base adapter at the same time so the
 * two stay in step. The service is fetched once at construction and handed out through getService.
 */
package dk.weldabex.android.mb1.pinkodehusker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.adapters.AdapterDelegate;
import dk.weldabex.android.mb1.adapters.StandardDragAdapter;
import dk.weldabex.android.mb1.dao.pinkodehusker.PinkodeService;
import dk.weldabex.android.mb1.dao.pinkodehusker.PinkodeSet;

import java.util.ArrayList;

public class PinkodehuskerListAdapter extends StandardDragAdapter<PinkodeSet> implements AdapterDelegate {

  private ArrayList<PinkodeSet> items;
  private Context context;
  PinkodeService service;

  public PinkodehuskerListAdapter(StandardActivity context, int textViewResourceId, ArrayList<PinkodeSet> objects) {
    super(context, textViewResourceId, objects);
    this.items = objects;
    this.context = context;
    this.service = MobilbankUtils.getServices(context).getPinkodeService(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is reused; a new one is inflated only when the list passes none.
    View theView = convertView;
    if (theView == null) {
      LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      theView = vi.inflate(R.layout.pinkodehusker_list_row, null);
    }
    // Positions past the end of items return the row unchanged, still holding whatever text it had
    // before.
    if(position < items.size()) {
	    PinkodeSet item = items.get(position);
	    if (item != null) {
	      TextView name = (TextView) theView.findViewById(R.id.pinkodehusker_name);
	      ImageView edit = (ImageView) theView.findViewById(R.id.edit_mode);
	      
	      if (name != null) {
	        String nameOfAccount = item.getName();
	        name.setText(nameOfAccount);
	      }
	      if (edit != null) {
	    	// Edit mode is read on every bind, so invalidating the views after toggling it is
	    	// enough to show or hide every icon.
	    	edit.setVisibility(isEditMode()?View.VISIBLE:View.GONE);
	      }
	    }
    }
    return theView;
  }

  public void setPinkodeSets(ArrayList<PinkodeSet> pinkodeSets) {
  	this.items = pinkodeSets;

  	// The base adapter is emptied and refilled item by item, then notified once so the list
  	// redraws.
  	this.clear();
  	for (int i = 0; i < pinkodeSets.size(); ++i) {
  		this.add(pinkodeSets.get(i));		
		}
  	
  	this.notifyDataSetChanged();
  }

  @Override
  public boolean isFrstRun() {
    return false;
  }

  @Override
  public PinkodeService getService() {
    return service;
  }
}
