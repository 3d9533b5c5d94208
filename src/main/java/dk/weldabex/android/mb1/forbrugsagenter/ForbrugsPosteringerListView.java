/*
 * Lists postings, asks its ForbrugsagentPosteringsAdapter for more items when scrolled to the end,
 * and opens the split details screen for a tapped payment with request code 2. setForbrugsAdapter
 * sets both the list adapter and the field the scroll listener calls.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.payment.MobileBankPayment;

public class ForbrugsPosteringerListView extends ListView {
	
	private ForbrugsagentPosteringsAdapter forbrugsAdapter;
	
	public ForbrugsPosteringerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ForbrugsPosteringerListView(Context context) {
		super(context);
		init();
	}

	private void init() {
		
		this.setOnScrollListener(new OnScrollListener(){
			private int mPrevTotalItemCount;
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Load the next items once the end of the list is reached
				if (view.getAdapter() != null && ((firstVisibleItem + visibleItemCount) >= totalItemCount)) {
					// Loads only once per total count. At 20 items reaching the end loads once,
					// further scroll events at 20 are ignored, and once the list grows the next
					// end triggers another load.
					if (totalItemCount != mPrevTotalItemCount) {
						mPrevTotalItemCount = totalItemCount;
						forbrugsAdapter.loadItems();
					}
				}
			}
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
			}});
		
		this.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				// Only MobileBankPayment items open details; other items do nothing, and the
				// context must be a StandardActivity.
				if(getAdapter().getItem(position)	!=null
						&& getAdapter().getItem(position) instanceof MobileBankPayment){
					MobileBankPayment mbp = (MobileBankPayment) ForbrugsPosteringerListView.this.getAdapter().getItem(position);
					Intent i = new Intent();
					i.setClass(getContext(), ForbrugsPosteringDetailsActivity.class);
					i.putExtra("pastPayment", mbp);
					((StandardActivity)getContext()).startActivityForResult(i,2);
				}
			}});
	}

	/**
	 * Keeps the adapter for loading more items and also makes it the list's adapter.
	 */
	public void setForbrugsAdapter(ForbrugsagentPosteringsAdapter adapter) {
		forbrugsAdapter = adapter;
		setAdapter(adapter);
	}
}
