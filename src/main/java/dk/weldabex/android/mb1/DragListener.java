package dk.weldabex.android.mb1;

import android.view.View;
import android.widget.ListView;

/**
 *
 * Interface til at lave en drag handling på et view.
 * 
 */
public interface DragListener {

	/**
	 *  Event for start on dragging a view
	 * @param mRow View
	 */
	void onStartDrag(View mRow);

	/**
	 *  Event while dragging a view
	 * @param from position
	 * @param to position
	 * @param root  ListView
	 */

	void onDrag(int from, int to, ListView root);

	/**
	 *  Event for drag stop
	 * @param mRow View
	 */

	void onStopDrag(View mRow);
}
