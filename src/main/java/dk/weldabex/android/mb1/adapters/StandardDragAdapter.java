package dk.weldabex.android.mb1.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The Class StandardDragAdapter.
 *
 * @param <T> the generic type
 */
public class StandardDragAdapter<T> extends ArrayAdapter<T> 
{
	
	/** The edit mode. */
	private boolean editMode = false;
	
	/** array  wrapper. */
	public ArrayList<T> items;

	/**
	 * Instantiates a new standard drag adapter.
	 *
	 * @param context the context
	 * @param resource the layout resource id
	 * @param textViewResourceId the text view resource id
	 */
	public StandardDragAdapter(Context context, int resource,  
            int textViewResourceId) {  
		
        this(context, resource, textViewResourceId, new ArrayList<T>());  
    } 

    private StandardDragAdapter(Context context, int resource,  
            int textViewResourceId, ArrayList<T> aList) {  
        super(context, resource, textViewResourceId, aList);  
        items = aList;
    } 
	
    /**
     * Instantiates a new standard drag adapter.
     *
     * @param context the context
     * @param resource the layout resource id
     * @param aList the a list
     */
    public StandardDragAdapter(Context context, int resource,  
            ArrayList<T> aList) {  
		
        // items is the list the adapter displays, so onRemove and onDrop
        // change the shown data in place.
        super(context, resource, aList);  
        items= aList;
    } 
	
	/**
	 * Checks if is edits the mode.
	 *
	 * @return true, if is edits the mode
	 */
	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Sets the edits the mode.
	 *
	 * @param editMode the new edits the mode
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}
	
    /**
     * On remove.
     *
     * @param which the which
     */
    public void onRemove(int which) {  
        // Out-of-range positions are ignored. Neither this method nor onDrop notifies the adapter,
        // so the caller must refresh the view.
        if (which < 0 || which >= items.size()) return;
        items.remove(which);
    } 
	
	
    /**
     * On drop.
     *
     * @param from the from
     * @param to the to
     */
    public void onDrop(int from, int to) {  
        // to is an index in the list after the removal: [A,B,C,D] with from 0 and to 2 gives
        // [B,C,A,D]. An out-of-range from or to throws IndexOutOfBoundsException.
        T temp = items.get(from);  
        items.remove(from);  
        items.add(to, temp);  
    } 
	
	@Override
	public T getItem(int position) {
		return items.get(position);
	}
	
}
