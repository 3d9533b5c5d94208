package dk.weldabex.android.mb1;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Juster tilstanden for hvilke dialoger der er oprettet til en given aktivitet så tilstanden
 * håndteres korrekt ved back, hjem og muligvis orientering.
 * 
 * <p>
 * Praktisk for {@link Activity#onCreateDialog(int, Bundle)},
 * {@link Activity#showDialog(int, Bundle)} og {@link Activity#dismissDialog(int)}.
 * 
 */
public class DismissToRemove implements DialogInterface.OnDismissListener {

	/** Den aktivitet der bruger denne class */
	private Activity act;
	
	/** Dialog id der skal luges ud */
	private int dialogId;

	/**
	 * Opret en instans af denne class
	 * 
	 * @param dialogId Dialog der skal luges ud
	 * @param act Activity der bruger denne classe
	 */
	public DismissToRemove(int dialogId, Activity act) {
		// Keeps a reference to the activity for as long as the dialog holds this listener.
		this.act = act;
		this.dialogId = dialogId;
	}

	public void onDismiss(DialogInterface dialog) {
		// removeDialog drops the cached dialog. The next showDialog with this id then calls
		// onCreateDialog again instead of reusing the old instance.
		act.removeDialog(dialogId);
	}
}
