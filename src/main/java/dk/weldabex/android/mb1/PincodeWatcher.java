/*
 * Wires a group of EditText fields to listeners built by reflection from a given
 * OnFocusChangeRelated subclass; each instance serves as the focus, text and key listener of one
 * field. The subclass needs a public constructor taking an int and a PincodeWatcher. Each listener
 * receives its field's index and this watcher, which holds the window and the full field array in
 * all. setWatchers builds a watcher only for these side effects.
 */
package dk.weldabex.android.mb1;

import android.view.View;
import android.view.Window;
import android.widget.EditText;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class PincodeWatcher {
	public final static String TAG = PincodeWatcher.class.getSimpleName();

	protected int lastFilled;

	protected Window ctx;

	protected boolean focusCalled = false;

	protected View[] all;

	public PincodeWatcher(Window ctx) {
		this.ctx = ctx;
	}

	public PincodeWatcher(Window ctx,
			Class<? extends OnFocusChangeRelated> clz, EditText... views)
			throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, InstantiationException,
			IllegalAccessException, InvocationTargetException {
		this.ctx = ctx;
		this.all = views;
		// getConstructor finds only public constructors and throws NoSuchMethodException when none
		// matches (int, PincodeWatcher).
		Constructor<? extends OnFocusChangeRelated> constructor = clz
				.getConstructor(int.class, PincodeWatcher.class);

		for (int i = 0; i < views.length; i++) {
			// The index i gives each listener its position within all.
			OnFocusChangeRelated l = constructor.newInstance(i, this);
			views[i].setOnFocusChangeListener(l);
			views[i].addTextChangedListener(l);
			views[i].setOnKeyListener(l);
		}
	}

	public static void setWatchers(Window ctx,
			Class<? extends OnFocusChangeRelated> clz, EditText... views)
			throws SecurityException, IllegalArgumentException,
			NoSuchMethodException, InstantiationException,
			IllegalAccessException, InvocationTargetException {
		new PincodeWatcher(ctx, clz, views);
	}
}
