/*
 * Callback contract with a single method that receives a page number.
 */
package dk.weldabex.android.view;

public interface OnPageChangedListener {
	public void onPageChanged(int page);
}
