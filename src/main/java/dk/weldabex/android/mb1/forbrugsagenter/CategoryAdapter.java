/*
 * Spinner adapter over a mixed list of Category and SubCategory objects in which subcategories can
 * be collapsed. getCount and getItem walk the list the same way and count each Category, each
 * visible SubCategory and each SubCategory with id "0". Positions therefore index that filtered
 * sequence, not the list. Visibility is stored on the SubCategory objects themselves, so
 * collapsing changes the caller's list.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.forbrugsagenter.Category;
import dk.weldabex.android.mb1.dao.forbrugsagenter.SubCategory;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private List<Object> list;
	private StandardActivity ctx;
	private boolean mainCategoryClickable = true; 
	private boolean showfiller = false;
	private boolean showNoneSelected = false;
	private DataSetObserver dataSetObserver;
	
	public CategoryAdapter(List<Object> list, StandardActivity ctx) {
		this.list = list;
		
		// Every subcategory starts visible. Any element that is not a Category is later cast to
		// SubCategory.
		for(int i=0;i<list.size();i++) {
			if(list.get(i) instanceof SubCategory) {
				SubCategory s = (SubCategory)list.get(i);
				s.setVisible(true);
			}
		}
		
		this.ctx = ctx;
	}
	
	/**
	 * Hides every subcategory whose main id differs from the argument, and a null argument hides
	 * all of them. Rows with id "0" still count because getCount ignores visibility for them.
	 */
	public void disableMainCategoryClick(String collapseExceptCategory) { // Turns onclick of the main categories off
		this.mainCategoryClickable = false;
		for(int i=0;i<list.size();i++) {
			if(list.get(i) instanceof SubCategory) {
				SubCategory s = (SubCategory)list.get(i);
				if(collapseExceptCategory==null || !s.getMainCategoryId().equals(collapseExceptCategory)) {
					s.setVisible(false);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	public void alwaysShowFillerIfSubcategory() {
		this.showfiller=true;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view;
		
		// The closed spinner shows the pick-one text in an untagged view, which CategorizeActivity
		// treats as no subcategory selected.
		if(showNoneSelected) {
			 view = ctx.getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
			 ((TextView)view.findViewById(android.R.id.text1)).setText(ctx.getResources().getString(R.string.expenditure_categorize_pick_one));
		} else {
			view = createViewFromResource(pos, convertView, parent);
			// The filler stays only after alwaysShowFillerIfSubcategory has been called.
			if(!showfiller) {
				view.findViewById(R.id.subcategory_filler).setVisibility(View.GONE);
			}
		}
		
		return view;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = createViewFromResource(position, convertView, parent);
		return view;
	}
	
	public View createViewFromResource(int pos, View convertView, ViewGroup parent) {
        // convertView is never reused, so each call inflates a fresh row.
        View view = ctx.getLayoutInflater().inflate(R.layout.expenditure_category_row, parent, false);

        TextView text = (TextView)view.findViewById(R.id.category_name);
        ImageView imgView = (ImageView)view.findViewById(R.id.category_icon);
        
        MyEconomyHelper.setViewAlpha(view,1f);
        
        final Object item = getItem(pos);
        if(item instanceof Category) {
        	text.setText(((Category)item).getMainCategoryTxt());
        	view.findViewById(R.id.subcategory_filler).setVisibility(View.GONE);
        	int typeDrawable = ForbrugsagentHelper.getIconFromCategory(((Category)item).getMainCategoryId(), null, false);
    		imgView.setImageResource(typeDrawable);
    		
        	// Tapping a main row flips the visibility of its subcategories, refreshes the adapter
        	// and then calls the registered observer's onInvalidated directly.
        	if(!mainCategoryClickable) {
    			view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for(int i=0;i<list.size();i++) {
							if(list.get(i) instanceof SubCategory) {
								SubCategory s = (SubCategory)list.get(i);
								if(((Category)item).getMainCategoryId().equals(s.getMainCategoryId())) {
									s.setVisible(!s.isVisible());
								}
							}
						}
						notifyDataSetChanged();
						if(dataSetObserver!=null) {
							dataSetObserver.onInvalidated();
						}
					}
				});
        	}
        	
        } else {
        	text.setText(((SubCategory)item).getSubCategoryTxt());
        	view.findViewById(R.id.subcategory_filler).setVisibility(((SubCategory) item).getSubCategoryId().equals("0")?View.GONE:View.VISIBLE);
        	int typeDrawable = ForbrugsagentHelper.getIconFromCategory(((SubCategory)item).getMainCategoryId(), ((SubCategory) item).getSubCategoryId(), false);
        	imgView.setImageResource(typeDrawable);
        }
        
        view.setTag(item);
        
        return view;
    }
	
	@Override
	public int getCount() {
		int count = 0;
		for(int i=0;i<list.size();i++) {
			// Example: [C1, S1a visible, S1b hidden, S1c hidden with id "0", C2] counts 4 (C1,
			// S1a, S1c, C2), and getItem(2) returns S1c.
			if(list.get(i) instanceof Category || ((SubCategory) list.get(i)).isVisible() || ((SubCategory) list.get(i)).getSubCategoryId().equals("0")) {
				count++;
			}
		}
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		int count = 0;
		for(int i=0;i<list.size();i++) {
			if(list.get(i) instanceof Category || ((SubCategory) list.get(i)).isVisible() || ((SubCategory) list.get(i)).getSubCategoryId().equals("0")) {
				if(count==position) {
					return list.get(i);
				}	
				count++;
			}
		}
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Scans from the end, with count mirroring i, so the returned position belongs to the last row
	 * whose category id or subcategory id matches. Returns -1 when nothing matches.
	 */
	public int getIndexWithId(String id) {
		int count = getCount()-1;
		for(int i=getCount()-1;i>=0;i--) {
			Object item = getItem(i);
			if(item instanceof Category) {
				if(((Category)item).getMainCategoryId().equals(id)) {
					return count;
				}
			} else {
				if(((SubCategory)item).getSubCategoryId().equals(id)) {
					return count;
				}
			}
			count--;
		}
		return -1;
	}
	
	/**
	 * A non-empty subcategory id overrides the main-category result even when its own lookup
	 * returns -1. With a main id present, the subcategory must also belong to that main category.
	 */
	public int getIndexWithId(String mainCategoryId, String subCategoryId) {
		int index = -1;
		if(mainCategoryId!=null && mainCategoryId.length()>0) {
			index = getIndexWithId(mainCategoryId);
		}
		if(subCategoryId!=null && subCategoryId.length()>0) {
			if(mainCategoryId!=null && mainCategoryId.length()>0) {
				index = getSubCategoryIndex(mainCategoryId, subCategoryId);
			} else {
				index = getIndexWithId(subCategoryId);
			}
		}
		return index;
	}
	
	private int getSubCategoryIndex(String mainCategoryId, String subCategoryId) {
		for(int i=getCount()-1;i>=0;i--) {
			Object item = getItem(i);
			if(item instanceof SubCategory && ((SubCategory)item).getSubCategoryId().equals(subCategoryId)
					&& mainCategoryId.equals(((SubCategory)item).getMainCategoryId())) {
				return i;
			}
		}
		return -1;
	}
	
	public void showNoneSelected(boolean show) {
		this.showNoneSelected = show;
		notifyDataSetChanged();
	}

	/**
	 * Holds only one observer, kept apart from BaseAdapter's observers, and calls it only from
	 * main-row clicks.
	 */
	public void registerOwnDataSetObserver(DataSetObserver dataSetObserver) {
		this.dataSetObserver = dataSetObserver;
	}
	
}
