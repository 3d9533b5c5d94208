package dk.weldabex.android.mb1;

/**
 *
 * Denne Interface bruges til at lave drag DROP
 * 
 */
public interface DropListener {
	/**
	 * from and to are list positions, as in DragListener.onDrag.
	 */
	void onDrop(int from, int to);
}
