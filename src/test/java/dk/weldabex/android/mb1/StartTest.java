/*
 * Checks the launch: settings come first from the bundled defaults, then the bank's app settings
 * are synced before the menu shows. Menu switches set to false in the server's settings hide those
 * entries while other entries stay, and a synced value replaces the default one.
 */
package dk.weldabex.android.mb1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;

import com.google.gson.JsonObject;

public class StartTest extends AppTestBase {

	@Test
	public void launcherSyncsAndOpensTheMenuWithTheBanksSettings() {
		// the application has loaded raw/defaults: an exact Integer from its template
		assertEquals(Integer.valueOf(6), MobilbankUtils.getSettings(app).get("kChallengeResponseCodeLength"));
		JsonObject settings = bank.getBank().data.getAsJsonObject("appsync").getAsJsonObject("settings");
		// The settings are changed on the server before startApp, so the sync during launch reads
		// them.
		settings.addProperty("showMenuSwipp", "false");
		settings.addProperty("showMenuCurrency", "false");
		settings.addProperty("showMenuGeoSecurity", "false");
		MenuActivity menu = startApp();

		assertNotNull(menu.findViewById(R.id.menu_accounts));
		assertEquals(View.GONE, menu.findViewById(R.id.menu_swipp).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.menu_row_cards_currency).getVisibility());
		// Turning off showMenuSwipp hides the menu_swipp entry only; the transfers row stays
		// visible.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_row_swipp_transfers).getVisibility());
		// the stand-in's timeout for this app type, where the defaults say 15
		assertEquals(10, ((Number) MobilbankUtils.getSettings(app).get("kLogoffTimerMinutes")).intValue());
	}
}
