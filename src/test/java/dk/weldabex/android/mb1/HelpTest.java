/*
 * Checks the help screen opened from the menu's options. A feed is listed with one row per item of
 * the bank's help list, and a row opens its link with ACTION_VIEW. A supportUrl that points at a
 * page which is not a feed makes the screen show that page in its error WebView instead.
 */
package dk.weldabex.android.mb1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class HelpTest extends AppTestBase {

	@Test
	public void helpListsTheFeedAndOpensAnItemsLink() {
		MenuActivity menu = startApp();
		menu.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
		HelpActivity help = next(menu, HelpActivity.class);
		ListView list = help.getListView();
		waitFor(() -> list.getAdapter() != null);
		// Compares with the server's own help list, so the expected count follows the data rather
		// than a fixed number.
		assertEquals(bank.getBank().list("help").size(), list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertTrue(open.getDataString().endsWith("/mobilbank/support/side/1"));
	}

	@Test
	public void aFeedThatIsNotRssShowsInTheWebView() {
		MenuActivity menu = startApp();
		// Points supportUrl at a plain page before the help screen reads the setting.
		MobilbankUtils.getSettings(app).put("supportUrl", "http://127.0.0.1:" + bank.getPort() + "/mobilbank/support/side/0");
		menu.onOptionsItemSelected(new RoboMenuItem(R.id.menu_help));
		HelpActivity help = next(menu, HelpActivity.class);
		WebView web = help.findViewById(R.id.helperror);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("logger du p"));
		assertEquals(View.VISIBLE, web.getVisibility());
	}
}
