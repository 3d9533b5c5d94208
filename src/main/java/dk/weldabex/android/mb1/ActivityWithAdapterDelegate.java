/*
 * Lets code get or replace an activity's typed array adapter.
 */
package dk.weldabex.android.mb1;

import android.widget.ArrayAdapter;

public interface ActivityWithAdapterDelegate<T, A extends ArrayAdapter<T>> {

	A getAdapter();

	void setAdapter(A adapter);
}
