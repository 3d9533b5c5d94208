/*
 * Drives the spending agents screens reached from My economy. The list shows each agent's spending
 * against its maximum, in the order the user stored. Details show the agent's postings and
 * settings. Edit, create and delete write through to the fake bank's agents. Tests wait for
 * asynchronous loads, read the bank's data under its lock, and compare the screens after they
 * reload.
 */
package dk.weldabex.android.mb1.forbrugsagenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import dk.weldabex.android.mb1.AppTestBase;
import dk.weldabex.android.mb1.DragNDropListView;
import dk.weldabex.android.mb1.MobilbankUtils;
import dk.weldabex.android.mb1.R;
import dk.weldabex.android.mb1.adapters.SortedAgentRecord;
import dk.weldabex.android.mb1.dao.forbrugsagenter.Forbrugsagent;
import dk.weldabex.android.mb1.dao.payment.MobileBankPayment;

public class ForbrugsagenterTest extends AppTestBase {

	private ForbrugsagenterOversigt agents() {
		MyEconomyActivity eco = (MyEconomyActivity) openLoggedIn(startApp(), R.id.menu_my_economy, "12345678", "1234");
		// The agents button needs the account group that the economy screen loads first.
		waitFor(() -> MyEconomyHelper.accountGroup != null);
		click(eco, R.id.expenditure_agents);
		ForbrugsagenterOversigt o = next(eco, ForbrugsagenterOversigt.class);
		waitFor(() -> list(o).getAdapter() != null);
		return o;
	}

	private static DragNDropListView list(ForbrugsagenterOversigt o) {
		return o.findViewById(R.id.list_agents);
	}

	private static List<String> names(ForbrugsagenterOversigt o) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list(o).getAdapter().getCount(); i++)
			l.add(((Forbrugsagent) list(o).getAdapter().getItem(i)).getAgentName());
		return l;
	}

	private JsonObject agent(String name) {
		// Holds the bank object's lock while walking its agents, so the walk does not interleave
		// with code synchronising on the same object.
		synchronized (bank.getBank()) {
			for (JsonElement e : bank.getBank().data.getAsJsonObject("forbrug").getAsJsonArray("agents"))
				if (e.getAsJsonObject().get("agentName").getAsString().equals(name))
					return e.getAsJsonObject();
		}
		return null;
	}

	private static void idle() {
		// Runs main-looper work due within the next 300 ms, such as layout after entering sort
		// mode or a spinner's listener.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	private static ForbrugsagentDetailsActivity details(ForbrugsagenterOversigt o, int position) {
		list(o).performItemClick(null, position, 0);
		ForbrugsagentDetailsActivity d = next(o, ForbrugsagentDetailsActivity.class);
		// Waits for more than one row, so the postings have arrived before the test reads them.
		waitFor(() -> ((ListView) d.findViewById(R.id.posteringerListView)).getAdapter().getCount() > 1);
		return d;
	}

	private static String texts(ForbrugsagentDetailsActivity d) {
		return collect(d.findViewById(R.id.details_view_container));
	}

	/**
	 * Depth first, each visible TextView's text is followed by "|"; only children of a
	 * LinearLayout are walked and hidden ones are skipped, so the string holds just what is shown.
	 */
	private static String collect(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder sb = new StringBuilder();
		if (v instanceof LinearLayout)
			for (int i = 0; i < ((LinearLayout) v).getChildCount(); i++)
				if (((LinearLayout) v).getChildAt(i).getVisibility() == View.VISIBLE)
					sb.append(collect(((LinearLayout) v).getChildAt(i)));
		return sb.toString();
	}

	@Test
	public void agentsShowTheirSpendingInTheUsersOrder() {
		ForbrugsagenterOversigt o = agents();
		assertEquals(List.of("Boligudgifter", "Indkøb"), names(o));
		// Each row shows spending against the maximum, e.g. 7.200,00 of 8.000,00 kr.
		View first = list(o).getAdapter().getView(0, null, list(o));
		assertEquals("Brugt 7.200,00 af 8.000,00 kr.", ((TextView) first.findViewById(R.id.amount)).getText().toString());
		o.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort));
		idle();
		// Drags the second row's sort handle: its centre is converted to list coordinates,
		// pressed, moved to y 2 at the list's top and released, which puts that agent first.
		View handle = list(o).getChildAt(1).findViewById(R.id.sort_indicator);
		Rect r = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		list(o).offsetDescendantRectToMyCoords(handle, r);
		touch(list(o), MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		touch(list(o), MotionEvent.ACTION_MOVE, r.centerX(), 2);
		touch(list(o), MotionEvent.ACTION_UP, r.centerX(), 2);
		// OK stores the new order locally as agent ids, here a2 before a1.
		click(o, R.id.ok);
		List<String> stored = new ArrayList<>();
		for (SortedAgentRecord s : MobilbankUtils.getDataHelper(o).getSortedAgentsDao().getAgents(MobilbankUtils.getMobileUser(o)))
			stored.add(s.getId());
		assertEquals(List.of("a2", "a1"), stored);
		// A refresh reloads the agents from the bank and shows them in the stored order.
		o.onOptionsItemSelected(new RoboMenuItem(R.id.menu_opdater));
		waitFor(() -> names(o).equals(List.of("Indkøb", "Boligudgifter")));
	}

	@Test
	public void detailsShowThePostingsAndAnEditChangesTheAgent() {
		ForbrugsagenterOversigt o = agents();
		ForbrugsagentDetailsActivity d = details(o, 0);
		assertEquals("Husleje december", ((MobileBankPayment) ((ListView) d.findViewById(R.id.posteringerListView)).getAdapter().getItem(1)).getText());
		assertEquals("Maksimumbeløb|8.000,00|Besked når maksimum nås|Besked også ved|7.000,00|Konto|Husstanden|Kategori|Bolig|", texts(d));
		d.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
		ForbrugsagentCreate edit = next(d, ForbrugsagentCreate.class);
		waitFor(() -> ((Spinner) edit.findViewById(R.id.forbrugsdetails_edit_category)).getAdapter() != null);
		// Runs the category spinner's queued work before the new maximum is typed.
		idle();
		((EditText) edit.findViewById(R.id.forbrugsdetails_edit_max)).setText("9000");
		edit.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
		// Saving writes the new maximum to the bank; the details screen shows it after the editor
		// returns.
		back(d, edit);
		assertEquals(9000.0, agent("Boligudgifter").get("maximumAmount").getAsDouble(), 0);
		waitFor(() -> texts(d).startsWith("Maksimumbeløb|9.000,00|"));
	}

	@Test
	public void createsAnAgentForACategory() {
		ForbrugsagenterOversigt o = agents();
		o.onOptionsItemSelected(new RoboMenuItem(R.id.menu_create));
		ForbrugsagentCreate create = next(o, ForbrugsagentCreate.class);
		Spinner category = create.findViewById(R.id.forbrugsdetails_edit_category);
		waitFor(() -> category.getAdapter() != null);
		// Selects category 103 by its id rather than by position.
		category.setSelection(((CategoryAdapter) category.getAdapter()).getIndexWithId("103"));
		idle();
		((EditText) create.findViewById(R.id.forbrugsdetails_edit_max)).setText("2000");
		create.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
		back(o, create);
		JsonObject a = agent("Transport");
		assertEquals("103", a.get("categoryId").getAsString());
		// The new agent is stored with account group g1 along with its category and maximum.
		assertEquals("g1", a.get("accountGroupId").getAsString());
		assertEquals(2000.0, a.get("maximumAmount").getAsDouble(), 0);
		waitFor(() -> names(o).size() == 3);
	}

	@Test
	public void deletesAnAgent() {
		ForbrugsagenterOversigt o = agents();
		ForbrugsagentDetailsActivity d = details(o, 1);
		// Delete asks for confirmation; the positive button removes the agent from the bank, and
		// the list keeps only the other one.
		d.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		back(o, d);
		assertEquals(null, agent("Indkøb"));
		waitFor(() -> names(o).equals(List.of("Boligudgifter")));
	}
}
