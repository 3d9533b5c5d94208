/*
 * Exercises the PIN memo screens reached from the main menu. These are a list screen, an edit
 * screen whose grid view takes one digit per tapped cell through a number dialog, and a view
 * screen with edit and delete. The tests act on the screens as a user would, then read the stored
 * sets back with PinkodeSettings to check names, digits and order. What they assert is what is
 * kept on the device, not only what the screens show.
 */
package dk.weldabex.android.mb1.pinkodehusker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import dk.weldabex.android.mb1.AppTestBase;
import dk.weldabex.android.mb1.MenuActivity;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.dao.pinkodehusker.PinkodeSet;
import dk.weldabex.android.mb1.dao.pinkodehusker.PinkodeSettings;
import dk.weldabex.android.view.PinkodeHuskerView;

public class PinkodeHuskerTest extends AppTestBase {

	/**
	 * Button ids of the digit dialog, indexed by digit, so NUMBERS[7] is the button for 7.
	 */
	private static final int[] NUMBERS = { R.id.number_0, R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4,
			R.id.number_5, R.id.number_6, R.id.number_7, R.id.number_8, R.id.number_9 };

	/**
	 * Opens the list through the menu's click handler, not through an options item.
	 */
	private PinkodeHuskerListActivity openFromMenu() {
		MenuActivity menu = startApp();
		menu.onClick(menu.findViewById(R.id.menu_pinkodehusker));
		return next(menu, PinkodeHuskerListActivity.class);
	}

	private PinkodeHuskerEditActivity add(PinkodeHuskerListActivity list) {
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pinkode_add));
		return next(list, PinkodeHuskerEditActivity.class);
	}

	/**
	 * Names of the stored sets in the order loadPinkodeSets returns them; the sort test compares
	 * against that order.
	 */
	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (PinkodeSet s : new PinkodeSettings(app).loadPinkodeSets())
			names.add(s.getName());
		return names;
	}

	/**
	 * Sends one touch event at the given position, relative to the view, with the down time equal
	 * to the event time.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Taps the grid's cell and picks the digit in the dialog that opens. */
	private static void pick(PinkodeHuskerView grid, int cell, int digit) throws Exception {
		// The grid is drawn onto an off-screen bitmap before its private buttonPositions array is
		// read by reflection. A down and an up at the centre of the cell's rectangle then open the
		// digit dialog, whose button for the digit is clicked.
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
		Field cells = PinkodeHuskerView.class.getDeclaredField("buttonPositions");
		cells.setAccessible(true);
		RectF r = ((RectF[]) cells.get(grid))[cell];
		touch(grid, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		touch(grid, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
		ShadowDialog.getLatestDialog().findViewById(NUMBERS[digit]).performClick();
	}

	@Test
	public void createsASetWithTheChosenDigitsInTheirCellsAndEachDigitFourTimes() throws Exception {
		PinkodeHuskerEditActivity edit = add(openFromMenu());
		type(edit, R.id.pinkode_navn, "Visa");
		PinkodeHuskerView grid = (PinkodeHuskerView) ((ViewGroup) edit.findViewById(R.id.pinkodehusker_view)).getChildAt(0);
		// Cells 3, 12, 21 and 38 get 7, 0, 7 and 5. After saving, every digit from 0 to 9 occurs
		// exactly four times among the set's digits, so the other cells are filled around the
		// chosen ones, and each chosen cell still holds its digit.
		int[] cells = { 3, 12, 21, 38 }, digits = { 7, 0, 7, 5 };
		for (int i = 0; i < 4; i++)
			pick(grid, cells[i], digits[i]);
		click(edit, R.id.gem);
		// Saving a valid set finishes the edit screen.
		assertTrue(edit.isFinishing());

		List<PinkodeSet> sets = new PinkodeSettings(app).loadPinkodeSets();
		assertEquals(1, sets.size());
		assertEquals("Visa", sets.get(0).getName());
		int[] count = new int[10];
		for (int d : sets.get(0).getDigits())
			count[d]++;
		for (int c : count)
			assertEquals(4, c);
		for (int i = 0; i < 4; i++)
			assertEquals(digits[i], sets.get(0).getDigit(cells[i]));
	}

	@Test
	public void refusesAnEmptyOrDuplicateName() {
		PinkodeHuskerListActivity list = openFromMenu();
		PinkodeHuskerEditActivity edit = add(list);
		// The first save stores Visa; a second edit screen is then opened from the same list.
		type(edit, R.id.pinkode_navn, "Visa");
		click(edit, R.id.gem);
		edit = add(list);
		// A blank name and the taken name each show a dialog that is closed with its positive
		// button. The latest dialog is the duplicate-name one, the edit screen stays open and only
		// Visa is stored.
		for (String name : new String[] { " ", "Visa" }) {
			type(edit, R.id.pinkode_navn, name);
			click(edit, R.id.gem);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Der findes allerede en kode med det navn", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(edit.isFinishing());
		assertEquals(List.of("Visa"), names());
	}

	@Test
	public void sortsByDragAndTheOrderSurvivesReloadRenameAndDelete() {
		PinkodeSettings settings = new PinkodeSettings(app);
		// Three sets are stored with the same order value 9999, each with an id taken from the
		// first letter of its name.
		for (String name : new String[] { "A", "B", "C" }) {
			PinkodeSet set = new PinkodeSet();
			set.setId(name.charAt(0));
			set.setName(name);
			set.setOrder(9999);
			settings.save(set);
		}
		PinkodeHuskerListActivity list = openFromMenu();
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort));
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// The third row's edit_mode handle is pressed at its centre, in coordinates relative to
		// the list, moved to y = 1 at the list's top and released there. After OK, the stored
		// order becomes C, A, B.
		View handle = rows.getChildAt(2).findViewById(R.id.edit_mode);
		int[] at = new int[2], origin = new int[2];
		handle.getLocationInWindow(at);
		rows.getLocationInWindow(origin);
		float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
		touch(rows, MotionEvent.ACTION_DOWN, x, y);
		touch(rows, MotionEvent.ACTION_MOVE, x, 1);
		touch(rows, MotionEvent.ACTION_UP, x, 1);
		click(list, R.id.ok);
		waitFor(() -> names().equals(List.of("C", "A", "B")));

		// reloaded, the set at the bottom is opened and renamed: it stays where it was sorted
		list = start(PinkodeHuskerListActivity.class, new Intent(app, PinkodeHuskerListActivity.class));
		rows = (ListView) list.findViewById(android.R.id.list);
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		PinkodeHuskerActivity view = next(list, PinkodeHuskerActivity.class);
		assertEquals("B", view.getTitle().toString());
		view.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pinkode_edit));
		PinkodeHuskerEditActivity edit = next(view, PinkodeHuskerEditActivity.class);
		// Renaming B to Bil keeps it last, so saving an edit does not reset the sorted order.
		type(edit, R.id.pinkode_navn, "Bil");
		click(edit, R.id.gem);
		assertEquals(List.of("C", "A", "Bil"), names());

		// Deleting from the view screen asks for confirmation; the positive button removes the set
		// and leaves C, A.
		view.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pinkode_delete));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("C", "A"), names());
	}
}
