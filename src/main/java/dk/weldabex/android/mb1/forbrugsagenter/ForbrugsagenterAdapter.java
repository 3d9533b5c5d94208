/*
 * Backs a drag-reorderable list of Forbrugsagent items for the current user. On construction it
 * reads the user's saved ordering from the sorted-agents DAO and sorts the items by it. Agents
 * with no saved position go to the end. When the user reorders rows, store() writes the current
 * row order back through the same DAO. The user and DAO fields are filled in the constructor
 * before sortAccounts runs, because the sort needs both.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.adapters.ISortedAgentsDao;
import dk.weldabex.android.mb1.adapters.SortedAgentRecord;
import dk.weldabex.android.mb1.adapters.StandardDragAdapter;
import dk.weldabex.android.mb1.dao.forbrugsagenter.Forbrugsagent;
import dk.weldabex.android.mb1.dao.login.MobileUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ForbrugsagenterAdapter extends StandardDragAdapter<Forbrugsagent> {

	private ISortedAgentsDao daoSorted;
	private MobileUser user;
	
	public ForbrugsagenterAdapter(Context ctx, ArrayList<Forbrugsagent> items) {
		super(ctx, 0, items);
		
		this.user = MobilbankUtils.getMobileUser(ctx);
		this.daoSorted = MobilbankUtils.getDataHelper(ctx).getSortedAgentsDao();
		
		sortAccounts();
	}

	@Override
	public boolean isEditMode() {
		return super.isEditMode();
	}

	@Override
	public void setEditMode(boolean editMode) {
		super.setEditMode(editMode);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Forbrugsagent getItem(int i) {
		return items == null ? null : items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id comes from the agent id rather than the position, so a row keeps its id when it
		// is dragged to a new place.
		return items == null ? 0 : items.get(i).getAgentId().hashCode();
	}

	public View getView(int i, View convertview, ViewGroup viewgroup) {
		// A recycled row is reused as is; a new row is inflated with no parent. Either way the
		// root is cast to ForbrugsAgentView.
		if (convertview == null)
			convertview = LayoutInflater.from(getContext()).inflate(R.layout.forbrugsagent_view, null);
		((ForbrugsAgentView) convertview).setAgent(items.get(i));
		((ForbrugsAgentView) convertview).setEditMode(isEditMode());
		StandardActivity.adjustColorsView(convertview.findViewById(R.id.sort_indicator), ImageView.class, -1, getContext());
		// Rows alternate backgrounds: positions 0, 2, 4 get list_cell_odd and positions 1, 3 get
		// list_cell.
		convertview.findViewById(R.id.row).setBackgroundResource(i % 2 == 0 ? R.drawable.list_cell_odd : R.drawable.list_cell);
		
		return convertview;
	}
	
	public void removeItemAt(int index){
		items.remove(index);
		// Tells the list to redraw so the removed row disappears at once.
		notifyDataSetChanged();
	}
	
	public void store() {
        List<SortedAgentRecord> sortedAgents = new ArrayList<>();
        @SuppressWarnings("unchecked")
		ArrayList<Forbrugsagent> clones = (ArrayList<Forbrugsagent>)items.clone();
        // Saved positions start at 1: the first agent gets 1 and the third gets 3.
        int index = 1;
        
        Iterator<Forbrugsagent> itr = clones.iterator();
        Forbrugsagent paper;
        SortedAgentRecord record;
        
        while (itr.hasNext()) {
            paper = itr.next();
            record = daoSorted.createRecord(paper, user);
            record.setIndex(index);
            sortedAgents.add(record);
            index ++;
        }
        
        // Replaces the user's whole saved ordering with the records built above.
        daoSorted.setAgents(user, sortedAgents);
    }

    //***********************************************************************************************
    //*  Private Methods
    //***********************************************************************************************
    
    //  Sorts the items according to the order the user stored earlier.
    //  Items without a stored index are placed at the end.
    
    private void sortAccounts() {
        List<SortedAgentRecord> sortedAgents = daoSorted.getAgents(user);
        
        Iterator<Forbrugsagent> itr = items.iterator();
        Forbrugsagent item;
        
        while (itr.hasNext()) {
            item = itr.next();

            // Each agent gets its saved index, or Integer.MAX_VALUE if none is saved. For example,
            // saved A=2 and B=1 with C unsaved sorts to B, A, C.
            item.setSortingIndex(findIndexFromSortedAgents(item, sortedAgents));
        }

        Collections.sort(items, new Comparator<Forbrugsagent>() {
                        @Override
			public int compare(Forbrugsagent stl1, Forbrugsagent stl2) {
                // Compares the values instead of subtracting them, because an index minus
                // Integer.MAX_VALUE would overflow. Collections.sort is stable, so unsaved agents
                // keep their order among themselves.
                return stl1.getSortingIndex() > stl2.getSortingIndex() ? 1 :
                        stl1.getSortingIndex() < stl2.getSortingIndex() ? -1 : 0;
    			}
        });
    }
    
    /**
     * Scans the records in order and returns the index of the first one whose id equals the agent
     * id. It returns Integer.MAX_VALUE when no record matches.
     */
    private int findIndexFromSortedAgents(Forbrugsagent stl, List<SortedAgentRecord> list) {
        Iterator<SortedAgentRecord> itr = list.iterator();

        while (itr.hasNext()) {
            SortedAgentRecord candidate = itr.next();

            if (candidate.getId().equals(stl.getAgentId())) {
                return candidate.getIndex();
            }
        }

        return Integer.MAX_VALUE;
    }
	
	
}
