/*
 * Adapter that shows TimePeriod entries as two-line rows, with the period name above the period
 * text.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.dao.forbrugsagenter.TimePeriod;

import java.util.List;

public class TimeperiodAdapter extends BaseAdapter{
	
	protected List<TimePeriod> items;
	protected Context ctx;
	protected final LayoutInflater inflater;
	
	public TimeperiodAdapter(Context context, List<TimePeriod> items){
		super();
		this.items = items;
		this.ctx = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// Needs a non-null list; the count follows later changes to that same list.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView. With attachToRoot false the
		// parent only supplies layout params.
		View view = inflater.inflate(R.layout.timeperiod_list_element, parent, false);
		TimePeriod t = (TimePeriod)getItem(position);
		((TextView)view.findViewById(R.id.period_head)).setText(t.getName());
		((TextView)view.findViewById(R.id.period_sub)).setText(t.getTimePeriodTxt());
		
		return view;
	}


}
