/*
 * Renders search results as a list, one row per paper, with the paper name in the row's text view.
 * Inflated rows keep their view lookups in a tag holder so that recycled rows skip findViewById.
 * Rows alternate between two backgrounds by position.
 */
package dk.weldabex.android.mb1.fondshandel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.StandardActivity;
import dk.weldabex.android.mb1.dao.fondshandel.DMPapirSoegResponse;

import java.util.List;

public class PapirSoegAdapter extends ArrayAdapter<DMPapirSoegResponse> {
	public boolean isFrstRun = true;
	public List<DMPapirSoegResponse> items;
	public StandardActivity ctx;
	public int layoutId;
	{
		// Instance initializer that fixes the row layout that getView inflates.
		layoutId = R.layout.papirsoeg_row;
	}

	private class ViewHolder {
		TextView name;
	}

	 public PapirSoegAdapter(StandardActivity context, List<DMPapirSoegResponse> items) {
         // Passes 0 as the resource because getView inflates its own layout and never uses the
         // superclass's default view.
         super(context, 0, items);
         this.items = items;
         ctx = context;
 }

	 @Override
 public View getView(int position, View convertView, ViewGroup parent) {
         View v = convertView;
         ViewHolder holder;
         if (v == null) {
                 LayoutInflater vi = ctx.getLayoutInflater();
                 v = vi.inflate(layoutId, null);
                 holder = new ViewHolder();
                 holder.name = (TextView) v.findViewById(R.id.papirnavn);
                 // Storing the holder lets recycled views skip the lookup.
                 v.setTag(holder);
         } else {
                 holder = (ViewHolder) v.getTag();
         }

         DMPapirSoegResponse res = getItem(position);
         holder.name.setText(res.getPaperName());
         // The background is set only if the layout has a view with this id.
         View row = v.findViewById(R.id.row);
         if (row != null) {
                 // Even positions get list_cell and odd ones list_cell_odd; for example, position
                 // 3 gets the odd cell.
                 row.setBackgroundResource(position % 2 == 0 ? R.drawable.list_cell : R.drawable.list_cell_odd);
         }

         return v;
 }

}
